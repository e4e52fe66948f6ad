/*
 * Each test signs up, opens the information screen and follows the screens it starts through
 * next(), which builds each target from its own intent. Results are checked on the backend's
 * DataManager and on the server's points and captchas. tearDown resets the photo picker so a
 * queued picture does not reach the next test.
 */
package com.draroren.ag35.remotekey.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.ag35.remotekey.mine.ui.MineModifyNicknameActivity;
import com.draroren.ag35.remotekey.mine.ui.MineMyInformationActivity;
import com.draroren.ag35.remotekey.mine.ui.MineReplacePhoneActivity;
import com.draroren.ag35.remotekey.user.UserActivity;
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;

import org.devio.takephoto.app.TakePhotoImpl;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** P2: my information: nickname, phone, avatar and logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationTest {
    private static final String PHONE = "13800000002";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public PhoneHost host = new PhoneHost();

    @After
    public void tearDown() {
        TakePhotoImpl.reset();
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the last action started the expected screen, then builds that screen with the
     * same intent. If nothing was started, the intent is null and the call throws.
     */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void changingTheNicknameShowsTheNewOne() {
        backend.signUp(PHONE, "pw123456");
        // The login type MainActivity reads at the start ("loginType", phone login by default).
        WeChatAppConfig.retryCount = 1;
        ActivityController<MineMyInformationActivity> controller = Robolectric.buildActivity(MineMyInformationActivity.class).setup();
        MineMyInformationActivity info = controller.get();
        TextView phone = info.findViewById(R.id.etPhoneNumber);
        // The phone number is shown with its middle four digits masked: 13800000002 becomes
        // 138****0002.
        assertEquals("138****0002", phone.getText().toString());

        info.findViewById(R.id.up_nick_name).performClick();
        MineModifyNicknameActivity modify = next(info, MineModifyNicknameActivity.class);
        ((EditText) modify.findViewById(R.id.nick_name)).setText("老");
        // With a one-character nickname, going back must leave the screen open. The idle lets the
        // click run before the check.
        modify.findViewById(R.id.mine_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!modify.isFinishing());
        ((EditText) modify.findViewById(R.id.nick_name)).setText("老司机");
        // A three-character nickname is accepted: the screen finishes, the profile holds the new
        // name, and the server's points read 5.
        modify.findViewById(R.id.mine_back).performClick();
        host.waitFor(modify::isFinishing, 5000);
        assertEquals("老司机", backend.dataManager.getUserProfile().first);
        assertEquals(5, backend.server.points(PHONE));

        // Running the information screen through stop and restart makes it show the new nickname,
        // which the wait checks.
        controller.pause().stop().restart().start().resume();
        TextView nick = info.findViewById(R.id.nick_name);
        host.waitFor(() -> "老司机".equals(nick.getText().toString()), 5000);
    }

    @Test
    public void leavingBeforeTheProfileArrives() {
        backend.signUp(PHONE, "pw123456");
        WeChatAppConfig.retryCount = 1;
        // The backend answers (its dispatch holds this lock) only after the user has left.
        synchronized (backend.server) {
            // The whole lifecycle, up to destroy, runs while the lock is held, so any profile
            // answer can only reach a destroyed screen.
            Robolectric.buildActivity(MineMyInformationActivity.class).setup().pause().stop().destroy();
        }
        long later = System.currentTimeMillis() + 1000;
        // The condition is only a one-second clock check, giving the late answer time to arrive.
        // The test passes if nothing fails during that time.
        host.waitFor(() -> System.currentTimeMillis() > later, 3000);
    }

    @Test
    public void avatarPhoneAndLogout() throws Exception {
        backend.signUp(PHONE, "pw123456");
        WeChatAppConfig.retryCount = 1;
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File shot = new File(host.app.getCacheDir(), "me.png");
        // A 64 by 48 PNG is queued as the camera's next picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", shot);
        TakePhotoImpl.givePictures(shot);
        MineMyInformationActivity info = Robolectric.buildActivity(MineMyInformationActivity.class).setup().get();

        info.findViewById(R.id.up_modify_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_my_info_head_portrait_camera).performClick();
        // The avatar counts as uploaded once the stored profile image URL contains /files/. The
        // server's points total then has to reach 10.
        host.waitFor(() -> backend.dataManager.getUserProfile().second.contains("/files/"), 5000);
        host.waitFor(() -> backend.server.points(PHONE) == 10, 5000);
        // The avatar is cropped square.
        BitmapFactory.Options avatar = new BitmapFactory.Options();
        avatar.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size of the saved file. Cropping 64 by 48 to a square
        // keeps the shorter side, giving 48 by 48.
        BitmapFactory.decodeFile(ReflectionHelpers.<File>getField(info, "photoFile").getPath(), avatar);
        assertEquals(48, avatar.outWidth);
        assertEquals(48, avatar.outHeight);

        info.findViewById(R.id.up_telephone_number).performClick();
        MineReplacePhoneActivity replace = next(info, MineReplacePhoneActivity.class);
        ((EditText) replace.findViewById(R.id.etPhoneNumber)).setText("13800000003");
        replace.findViewById(R.id.tvGetverifycode).performClick();
        // Requesting a code switches the button to its countdown text. The wait is for the server
        // to record the captcha sent to the new number.
        host.waitFor(() -> backend.server.sentCaptcha("13800000003") != null, 5000);
        assertEquals("120秒后可以重新获取", ((TextView) replace.findViewById(R.id.tvGetverifycode)).getText().toString());
        ((EditText) replace.findViewById(R.id.etVerifycode)).setText(backend.server.sentCaptcha("13800000003"));
        replace.findViewById(R.id.btConfirm).performClick();
        host.waitFor(replace::isFinishing, 5000);
        assertEquals("13800000003", backend.dataManager.getPhone());

        info.findViewById(R.id.mine_back).performClick();
        assertTrue(info.isFinishing());
        // Going back from the information screen logs out: it finishes, starts UserActivity and
        // broadcasts the close action, as the asserts check in order.
        assertEquals(UserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.draroren.carassist.closeMainActiivty", shadowOf(host.app).getBroadcastIntents().get(0).getAction());
        assertNull(backend.dataManager.getTokenPair().first);
        // Logout clears the access token but keeps the phone, which is now the replaced number.
        assertEquals("13800000003", backend.dataManager.getPhone());
    }
}
