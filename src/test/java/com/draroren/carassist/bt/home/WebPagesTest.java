/*
 * Checks the pages the home tab opens, each built directly with Robolectric rather than through
 * MainActivity. One test hands a code to BarCodeScanActivity through BarCodePreview.deliver and
 * expects the activity to finish with that code as its result. The other test checks four things:
 * that HomeWebActivity loads its URL and writes its storage map into localStorage once the page
 * finishes, that WebviewActivity.launch carries the URL, that both NativeHtmlActivity classes
 * render HTML with separately loaded images, and that the push notice screen shows and closes. The
 * two rules are independent, and no order is set between them.
 */
package com.draroren.carassist.bt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.draroren.carassist.bt.home.scan.BarCodeScanActivity;
import com.draroren.carassist.bt.voice.common.WebviewActivity;
import com.draroren.carrassit.bt.alipush.PlushInforDisplayActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;
import com.kdp.starbarcode.view.BarCodePreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Casts the tview text to Spanned, so the call throws if the page has set plain text, and
     * collects the ImageSpans over its whole length.
     */
    private static ImageSpan[] images(Activity page) {
        CharSequence shown = ((TextView) page.findViewById(com.draroren.carassist.bt.R.id.tview)).getText();
        return ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class);
    }

    @Test
    public void scannedCodeGoesBackToTheHomeTab() {
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<BarCodeScanActivity> scan = Robolectric.buildActivity(BarCodeScanActivity.class).setup();
        // Simulates a decoded barcode; the activity reacts by setting its result and finishing,
        // which happens asynchronously.
        BarCodePreview.deliver("https://h5.example/add?userId=1042");
        phone.waitFor(() -> scan.get().isFinishing(), 2000);
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        assertEquals("https://h5.example/add?userId=1042", shadowOf(scan.get()).getResultIntent().getStringExtra("result"));
        // Stops and destroys the activity so that its preview does not linger into the next test.
        scan.stop().destroy();
    }

    @Test
    public void webPagesShowTheirAddressOrTheirHtml() {
        // A bare Activity serves only to record the intents the start helpers fire.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> storage = new HashMap<>();
        storage.put("userId", "1042");
        String url = System.getProperty("carassist.server") + "/vfun_h5/temadd.html?userId=1042";
        HomeWebActivity.start(host, url, "体温测量", storage);
        // The intent recorded on the host is used to build the real HomeWebActivity, so extras
        // pass exactly as start packed them.
        HomeWebActivity home = Robolectric.buildActivity(HomeWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = home.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("体温测量", text(home, R.id.tvTitle));
        // Robolectric loads no page, so onPageFinished is called by hand. The single storage entry
        // then becomes one localStorage.setItem statement.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("window.localStorage.setItem(\"userId\",\"1042\");", shadowOf(web).getLastEvaluatedJavascript());

        WebviewActivity.launch(host, url, "积分商城");
        Intent mall = shadowOf(host).getNextStartedActivity();
        assertEquals(url, mall.getStringExtra("url"));

        String files = System.getProperty("carassist.server") + "/files/";
        String html = "<p>签到得积分</p><img src=\"" + files + "banner1.png\"/><img src=\"" + files + "banner2.png\"/>";
        // The same assertions run against two NativeHtmlActivity classes in different packages,
        // both of which use the resource ids of the bt module.
        for (Class<? extends Activity> type : java.util.Arrays.asList(NativeHtmlActivity.class,
                com.draroren.carrassit.bt.alipush.NativeHtmlActivity.class)) {
            Intent intent = new Intent(phone.app, type).putExtra("title", "活动").putExtra("value", html);
            Activity page = Robolectric.buildActivity(type, intent).setup().get();
            phone.waitFor(() -> text(page, com.draroren.carassist.bt.R.id.tview).startsWith("签到得积分"), 2000);
            assertEquals("活动", text(page, com.draroren.carassist.bt.R.id.tv_actionbar_title));
            // Each image has its own drawable, shown (level 1) once its bitmap arrives.
            phone.waitFor(() -> images(page).length == 2 && images(page)[0].getDrawable().getLevel() == 1
                    && images(page)[1].getDrawable().getLevel() == 1, 5000);
            // Each img tag must get its own drawable object; a shared one would show the same
            // bitmap twice.
            assertNotSame(images(page)[0].getDrawable(), images(page)[1].getDrawable());
        }

        Intent push = new Intent(phone.app, PlushInforDisplayActivity.class).putExtra("title", "通知").putExtra("content", "内容");
        PlushInforDisplayActivity notice = Robolectric.buildActivity(PlushInforDisplayActivity.class, push).setup().get();
        assertEquals("通知", text(notice, com.draroren.carassist.bt.R.id.tv_title));
        assertEquals("内容", text(notice, com.draroren.carassist.bt.R.id.tv_content));
        // The OK button closes the notice.
        notice.findViewById(com.draroren.carassist.bt.R.id.tv_ok).performClick();
        assertTrue(notice.isFinishing());
    }
}
