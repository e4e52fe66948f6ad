/*
 * Asserts that the update checkers report a result only when the backend's version is newer than
 * the app. One shared listener collects the answers from both checks, in the order they arrive.
 */
package com.draroren.carassist.bt.profile.update;

import static org.junit.Assert.assertEquals;

import com.draroren.carassist.bt.profile.AboutActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.zalsara.update.check.CheckListener;
import cn.com.zalsara.update.check.CheckResult;

/**
 * P6: the update check on the backend's version info (the offer, download and install go through
 * the mine tab: MineTabTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public PhoneHost host = new PhoneHost();

    private final List<Object> answers = new ArrayList<>();
    private final CheckListener listener = new CheckListener() {
        @Override
        public void onCheckSuccess(CheckResult result) {
            // A null result, meaning nothing newer, is recorded as none; error codes are stored as
            // integers.
            answers.add(result == null ? "none" : result);
        }

        @Override
        public void onCheckError(int code) {
            answers.add(code);
        }
    };

    @Test
    public void onlyANewerBuildCountsForBothCheckers() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new BaiduUpdateChecker(activity).registerListener(listener);
        host.waitFor(() -> answers.size() == 1, 5000);
        // With the backend's starting version info, the answer is a result naming version 1.1.
        assertEquals("1.1", ((CheckResult) answers.get(0)).getVersionName());

        // Build 1 named 1.0 matches the app, so both checkers must answer with a null result.
        backend.server.putVersion(1, "1.0", "同一版本", new byte[16]);
        UpdateCheckerProvider.INSTANCE.getChecker(activity, activity).registerListener(listener);
        new BaiduUpdateChecker(activity).registerListener(listener);
        // The count includes the earlier answer, so three in total. Both new answers must be none,
        // so their order does not matter.
        host.waitFor(() -> answers.size() == 3, 5000);
        assertEquals("none", answers.get(1));
        assertEquals("none", answers.get(2));
    }
}
