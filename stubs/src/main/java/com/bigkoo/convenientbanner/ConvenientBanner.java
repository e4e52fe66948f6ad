// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.ConvenientBanner (com.bigkoo:
// convenientbanner 2.1.x, JCenter only, which no registry serves now). A working banner: a
// horizontal RecyclerView that shows one page per item with the Holders the app's
// CBViewHolderCreator makes, snaps page by page, loops (the items three times over, starting in the
// middle), turns the page by itself every autoTurningTime ms between startTurning and stopTurning
// (and not while a finger is down), shows one indicator dot per item, and reports a tap on a page
// with the position of its item. Only the members the app calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    /** With looping on, the pages hold the items this many times over. */
    private static final int LOOP_COPIES = 3;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PageAdapter adapter = new PageAdapter();
    private CBViewHolderCreator holderCreator;
    private List<T> datas;
    private int[] pageIndicatorId;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private long autoTurningTime = -1;
    private boolean turning;
    private boolean canTurn;
    /** The adapter position of the page shown. */
    private int current;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning) {
                turnPage();
                handler.postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            canLoop = attrs.getAttributeBooleanValue(APP_NS, "canLoop", true);
            autoTurningTime = attrs.getAttributeIntValue(APP_NS, "autoTurningTime", -1);
        }
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapped = snapHelper.findSnapView(layoutManager);
                    if (snapped != null) {
                        current = layoutManager.getPosition(snapped);
                        recenter();
                        updateIndicator();
                    }
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(indicator, indicatorParams);
    }

    /** Shows these items, one page each, with the holders of holderCreator. */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        adapter.notifyDataSetChanged();
        current = firstPosition();
        pager.scrollToPosition(current);
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        return this;
    }

    /** The dots under the pages: [0] for the other pages, [1] for the page shown. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        indicator.removeAllViews();
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicator.addView(dot);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
        return this;
    }

    /** The item list changed (the banner shows the list given to setPages, not a copy). */
    public void notifyDataSetChanged() {
        int item = currentItem();
        adapter.notifyDataSetChanged();
        current = firstPosition() + (size() == 0 ? 0 : item % size());
        pager.scrollToPosition(current);
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
    }

    /** Turns to the next page every autoTurningTime ms. */
    public ConvenientBanner startTurning(long autoTurningTime) {
        if (autoTurningTime < 0) {
            return this;
        }
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        turning = false;
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------------------- private

    private int size() {
        return datas == null ? 0 : datas.size();
    }

    private boolean looping() {
        return canLoop && size() > 1;
    }

    private int firstPosition() {
        return looping() ? size() : 0;
    }

    private int currentItem() {
        return size() == 0 ? 0 : current % size();
    }

    private void turnPage() {
        int n = size();
        if (n <= 1) {
            return;
        }
        int next;
        if (looping()) {
            if (current + 1 >= n * LOOP_COPIES) {
                current -= n;
                pager.scrollToPosition(current);
            }
            next = current + 1;
        } else {
            next = (current + 1) % n;
        }
        current = next;
        if (next == 0) {
            pager.scrollToPosition(next);
        } else {
            pager.smoothScrollToPosition(next);
        }
        updateIndicator();
    }

    /** Keeps a looping banner on the middle copy of the items, so it can go either way. */
    private void recenter() {
        int n = size();
        if (looping() && (current < n || current >= 2 * n)) {
            current = n + current % n;
            pager.scrollToPosition(current);
        }
    }

    private void updateIndicator() {
        if (pageIndicatorId == null || pageIndicatorId.length < 2) {
            return;
        }
        int selected = currentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(pageIndicatorId[i == selected ? 1 : 0]);
        }
    }

    private final class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(holderCreator.getLayoutId(), parent, false);
            ViewGroup.LayoutParams params = page.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            page.setLayoutParams(params);
            return holderCreator.createHolder(page);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(Holder holder, int position) {
            final int item = position % size();
            holder.updateUI(datas.get(item));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (holderCreator == null) {
                return 0;
            }
            return looping() ? size() * LOOP_COPIES : size();
        }
    }
}
