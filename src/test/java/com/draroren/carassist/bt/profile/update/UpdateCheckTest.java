package com.draroren.carassist.bt.profile.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draroren.carassist.bt.profile.AboutActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.zalsara.update.ApkInstaller;
import cn.com.zalsara.update.check.CheckListener;
import cn.com.zalsara.update.check.CheckResult;
import cn.com.zalsara.update.download.DownloadListener;

/** P6: the update check on the backend's version info, the download with progress, the install. */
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
            answers.add(result == null ? "none" : result);
        }

        @Override
        public void onCheckError(int code) {
            answers.add(code);
        }
    };

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ApkInstaller.UpdateListener checker = UpdateCheckerProvider.INSTANCE.getChecker(activity, activity);
        checker.registerListener(listener);
        host.waitFor(() -> !answers.isEmpty(), 5000);
        CheckResult result = (CheckResult) answers.get(0);
        assertEquals(2, result.getVersionCode());
        assertEquals("1.1", result.getVersionName());
        assertEquals(2048L, result.getSize());

        List<Float> progress = new ArrayList<>();
        String[] saved = new String[1];
        checker.download(activity, result.getDownloadUrl(), new DownloadListener() {
            public void onStart2() {
                progress.add(0f);
            }

            public void onProgress(float value) {
                progress.add(value);
            }

            public void onError(int code) {
                saved[0] = "error " + code;
            }

            public void onSuccess(String path) {
                saved[0] = path;
            }

            public void onConnected() {
            }
        });
        host.waitFor(() -> saved[0] != null, 5000);
        File apk = new File(saved[0]);
        assertEquals(2048L, apk.length());
        assertEquals(100f, progress.get(progress.size() - 1), 0f);

        ApkInstaller.INSTANCE.init(activity);
        ApkInstaller.INSTANCE.install(saved[0]);
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.draroren.carassist.bt.fileProvider/cache/app-1.1.apk", install.getDataString());
    }

    @Test
    public void onlyANewerBuildCountsForBothCheckers() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new BaiduUpdateChecker(activity).registerListener(listener);
        host.waitFor(() -> answers.size() == 1, 5000);
        assertEquals("1.1", ((CheckResult) answers.get(0)).getVersionName());

        backend.server.putVersion(1, "1.0", "同一版本", new byte[16]);
        UpdateCheckerProvider.INSTANCE.getChecker(activity, activity).registerListener(listener);
        new BaiduUpdateChecker(activity).registerListener(listener);
        host.waitFor(() -> answers.size() == 3, 5000);
        assertEquals("none", answers.get(1));
        assertEquals("none", answers.get(2));
    }
}
