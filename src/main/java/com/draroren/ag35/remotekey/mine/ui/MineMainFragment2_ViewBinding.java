/*
 * Wires a fragment's layout into its view fields and routes clicks on sixteen of those views to
 * the fragment's single onClick(View) handler. The constructor runs once against the inflated
 * root, looks up each view by its resource id, checks its type, stores it in the fragment, and
 * keeps a private reference to every clickable view. Each click listener captures the fragment, so
 * unbind must run when the views go away: it clears all twenty-two fragment fields and detaches
 * every listener. After that, the instance is spent, and a second unbind throws.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineMainFragment2_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; null here is the marker that bindings were
     * already released.
     */
    private MineMainFragment2 target;

    /**
     * These sixteen references exist only so that unbind can detach listeners from the same views
     * that received them, even after the fragment's own fields have been nulled.
     */
    private View ivChangePortraitView;
    private View tvSignInView;
    private View cvMineCollectView;
    private View cvRecentPlayView;
    private View layAreaUpgradeView;
    private View layThemeSetView;
    private View layMineOpinionView;
    private View layCheckVersionView;
    private View layQuestionsView;
    private View layAboutView;
    private View driverLogView;
    private View eleCorralView;
    private View mineWifiShareView;
    private View tvMineRauseView;
    private View tvMineDaoHangView;
    private View tvMineWeiXinView;

    /**
     * The source must be the inflated layout root (or any ancestor) that contains every listed id.
     * A missing id, or a view of the wrong class, throws IllegalStateException during
     * construction, naming the field from the description string. So a layout edit that drops or
     * retypes any of these views fails here, not later at use.
     */
    public MineMainFragment2_ViewBinding(final MineMainFragment2 target, View source) {
        this.target = target;

        // Reused scratch variable: each clickable view is first fetched untyped, then cast into
        // the fragment field, and the same object gets the listener.
        View view;
        // Views without a click handler are fetched and typed in one call. The six such views are
        // srFresh, tvUserName, tvMineCollectCount, tvRecentPlayName, carVp and ivMineUpdateTip.
        target.srFresh = Utils.findRequiredViewAsType(source, R.id.srFresh, "field 'srFresh'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.ivChangePortrait, "field 'ivChangePortrait' and method 'onClick'");
        // castView checks the found view against ImageView and throws with the given description
        // if the layout supplies a different class.
        target.ivChangePortrait = Utils.castView(view, R.id.ivChangePortrait, "field 'ivChangePortrait'", ImageView.class);
        // Saved separately because unbind nulls target.ivChangePortrait before it removes
        // listeners; this reference still reaches the view.
        ivChangePortraitView = view;
        // The debouncing listener ignores a repeated click until the main thread has handled the
        // previous one. So a fast double tap calls onClick once, not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view forwards to the same fragment method, which must tell them
                // apart by v.getId(); adding a view here means adding a branch there.
                target.onClick(v);
            }
        });
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvSignIn, "field 'tvSignIn' and method 'onClick'");
        target.tvSignIn = Utils.castView(view, R.id.tvSignIn, "field 'tvSignIn'", TextView.class);
        tvSignInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvMineCollectCount = Utils.findRequiredViewAsType(source, R.id.tvMineCollectCount, "field 'tvMineCollectCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cvMineCollect, "field 'cvMineCollect' and method 'onClick'");
        target.cvMineCollect = Utils.castView(view, R.id.cvMineCollect, "field 'cvMineCollect'", CardView.class);
        cvMineCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvRecentPlayName = Utils.findRequiredViewAsType(source, R.id.tvRecentPlayName, "field 'tvRecentPlayName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cvRecentPlay, "field 'cvRecentPlay' and method 'onClick'");
        target.cvRecentPlay = Utils.castView(view, R.id.cvRecentPlay, "field 'cvRecentPlay'", CardView.class);
        cvRecentPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layAreaUpgrade, "field 'layAreaUpgrade' and method 'onClick'");
        // Despite the lay prefix, this id must resolve to a TextView (or subclass), or the cast
        // throws. Layout containers such as LinearLayout would fail. The same holds for
        // layThemeSet, layMineOpinion, layCheckVersion, layQuestions and layAbout.
        target.layAreaUpgrade = Utils.castView(view, R.id.layAreaUpgrade, "field 'layAreaUpgrade'", TextView.class);
        layAreaUpgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layThemeSet, "field 'layThemeSet' and method 'onClick'");
        target.layThemeSet = Utils.castView(view, R.id.layThemeSet, "field 'layThemeSet'", TextView.class);
        layThemeSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layMineOpinion, "field 'layMineOpinion' and method 'onClick'");
        target.layMineOpinion = Utils.castView(view, R.id.layMineOpinion, "field 'layMineOpinion'", TextView.class);
        layMineOpinionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layCheckVersion, "field 'layCheckVersion' and method 'onClick'");
        target.layCheckVersion = Utils.castView(view, R.id.layCheckVersion, "field 'layCheckVersion'", TextView.class);
        layCheckVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layQuestions, "field 'layQuestions' and method 'onClick'");
        target.layQuestions = Utils.castView(view, R.id.layQuestions, "field 'layQuestions'", TextView.class);
        layQuestionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layAbout, "field 'layAbout' and method 'onClick'");
        target.layAbout = Utils.castView(view, R.id.layAbout, "field 'layAbout'", TextView.class);
        layAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The layout id tv_driver_log feeds the field driver_log. Renaming either one requires
        // updating this pairing and the matching line in unbind.
        view = Utils.findRequiredView(source, R.id.tv_driver_log, "field 'driver_log' and method 'onClick'");
        target.driver_log = Utils.castView(view, R.id.tv_driver_log, "field 'driver_log'", TextView.class);
        driverLogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same id-to-field split as above: tv_ele_corral fills ele_corral.
        view = Utils.findRequiredView(source, R.id.tv_ele_corral, "field 'ele_corral' and method 'onClick'");
        target.ele_corral = Utils.castView(view, R.id.tv_ele_corral, "field 'ele_corral'", TextView.class);
        eleCorralView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mineWifiShare, "field 'mineWifiShare' and method 'onClick'");
        target.mineWifiShare = Utils.castView(view, R.id.mineWifiShare, "field 'mineWifiShare'", TextView.class);
        mineWifiShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // carVp only gets its reference here; any pager adapter or page listener is the fragment's
        // job and is not cleared by unbind.
        target.carVp = Utils.findRequiredViewAsType(source, R.id.carVp, "field 'carVp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tvMineRause, "field 'tvMineRause' and method 'onClick'");
        target.tvMineRause = Utils.castView(view, R.id.tvMineRause, "field 'tvMineRause'", TextView.class);
        tvMineRauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMineDaoHang, "field 'tvMineDaoHang' and method 'onClick'");
        target.tvMineDaoHang = Utils.castView(view, R.id.tvMineDaoHang, "field 'tvMineDaoHang'", TextView.class);
        tvMineDaoHangView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMineWeiXin, "field 'tvMineWeiXin' and method 'onClick'");
        target.tvMineWeiXin = Utils.castView(view, R.id.tvMineWeiXin, "field 'tvMineWeiXin'", TextView.class);
        tvMineWeiXinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last lookup; if it throws, earlier fields have already been assigned on the fragment,
        // but no Unbinder instance is returned to clear them.
        target.ivMineUpdateTip = Utils.findRequiredViewAsType(source, R.id.ivMineUpdateTip, "field 'ivMineUpdateTip'", ImageView.class);
    }

    /**
     * Call exactly once, when the view hierarchy is torn down. For example, constructor then
     * unbind then unbind yields one clean release and then an IllegalStateException.
     */
    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled first, while the rest of the method still
        // reaches the fragment.
        MineMainFragment2 target = this.target;
        // Guards against double release. Without it, the second pass would fail with a
        // NullPointerException at the first field write instead of a clear message.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field writes, so even if a later step throws, a retry reports the
        // bindings as already cleared rather than repeating work.
        this.target = null;

        // Nulling the fragment's fields drops its references to views that may outlive, or be
        // outlived by, the fragment, so stale views are not touched after teardown.
        target.srFresh = null;
        target.ivChangePortrait = null;
        target.tvUserName = null;
        target.tvSignIn = null;
        target.tvMineCollectCount = null;
        target.cvMineCollect = null;
        target.tvRecentPlayName = null;
        target.cvRecentPlay = null;
        target.layAreaUpgrade = null;
        target.layThemeSet = null;
        target.layMineOpinion = null;
        target.layCheckVersion = null;
        target.layQuestions = null;
        target.layAbout = null;
        target.driver_log = null;
        target.ele_corral = null;
        target.mineWifiShare = null;
        target.carVp = null;
        target.tvMineRause = null;
        target.tvMineDaoHang = null;
        target.tvMineWeiXin = null;
        target.ivMineUpdateTip = null;

        // Detaching listeners breaks the path from each view back to the fragment through the
        // captured target. Without this, a view held elsewhere would keep the fragment reachable.
        // Each saved reference is then nulled, so this binding object holds no views either.
        ivChangePortraitView.setOnClickListener(null);
        ivChangePortraitView = null;
        tvSignInView.setOnClickListener(null);
        tvSignInView = null;
        cvMineCollectView.setOnClickListener(null);
        cvMineCollectView = null;
        cvRecentPlayView.setOnClickListener(null);
        cvRecentPlayView = null;
        layAreaUpgradeView.setOnClickListener(null);
        layAreaUpgradeView = null;
        layThemeSetView.setOnClickListener(null);
        layThemeSetView = null;
        layMineOpinionView.setOnClickListener(null);
        layMineOpinionView = null;
        layCheckVersionView.setOnClickListener(null);
        layCheckVersionView = null;
        layQuestionsView.setOnClickListener(null);
        layQuestionsView = null;
        layAboutView.setOnClickListener(null);
        layAboutView = null;
        driverLogView.setOnClickListener(null);
        driverLogView = null;
        eleCorralView.setOnClickListener(null);
        eleCorralView = null;
        mineWifiShareView.setOnClickListener(null);
        mineWifiShareView = null;
        tvMineRauseView.setOnClickListener(null);
        tvMineRauseView = null;
        tvMineDaoHangView.setOnClickListener(null);
        tvMineDaoHangView = null;
        tvMineWeiXinView.setOnClickListener(null);
        tvMineWeiXinView = null;
    }
}
