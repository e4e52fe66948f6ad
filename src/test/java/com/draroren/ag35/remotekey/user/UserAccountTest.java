/*
 * Drives UserActivity through login and through registration with an SMS captcha. BackendRule
 * supplies a backend whose server records sent captchas and a data manager holding phone and
 * token, and PhoneHost supplies waitFor polling. The helpers open the activity, read the fragment
 * in android.R.id.content, type into an EditText, and read the snackbar text after advancing the
 * main looper. One test goes register, dialog, prefilled login, deep link. The other checks that
 * each form's validation messages appear in turn and that invalid input yields no captcha and no
 * token.
 */
package com.draroren.ag35.remotekey.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draroren.ag35.remotekey.user.UserResourceIds.ViewIds;
import com.draroren.ag35.remotekey.user.account.MultimediaReleaseFragment;
import com.draroren.ag35.remotekey.user.account.RegisterFragment;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P3: login, registration with the SMS captcha, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * This is an eleven-digit number. The checks test derives a seven-digit prefix ("1391234") and
     * a twelve-digit extension ("139123456789") from it as invalid inputs.
     */
    private static final String PHONE = "13912345678";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public PhoneHost host = new PhoneHost();

    private UserActivity open() {
        // setup() runs create through resume. Idling the main looper afterwards lets posted
        // fragment transactions commit before shown() is read.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(FragmentActivity activity) {
        // Screens are placed in the activity's content view, so this returns whichever one is
        // current, or null if none is.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String snackbar(Activity activity) {
        // A snackbar replaces the one showing once that one has animated away.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar view is in the hierarchy, so an equals comparison in a
        // wait gives false instead of throwing.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void registerWithTheCaptchaThenLogIn() {
        UserActivity activity = open();
        assertTrue(shown(activity) instanceof MultimediaReleaseFragment);
        activity.findViewById(ViewIds.user_login_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof RegisterFragment);

        type(activity, ViewIds.user_register_phone_content, PHONE);
        TextView getCode = activity.findViewById(ViewIds.user_register_get_verification);
        getCode.performClick();
        // The captcha request completes asynchronously. The wait ends only once the server has
        // recorded a code for PHONE and the button label shows the 120-second countdown.
        host.waitFor(() -> backend.server.sentCaptcha(PHONE) != null && getCode.getText().toString().contains("120"), 5000);
        // The button stays disabled during the countdown, so a second code cannot be requested.
        assertFalse(getCode.isEnabled());
        // One tick later the label reads 119 seconds, which shows the countdown advances.
        host.waitFor(() -> getCode.getText().toString().equals("获取验证码（119秒）"), 3000);

        // Types the code the server actually sent, so registration passes only if the captcha
        // round trip worked.
        type(activity, ViewIds.user_register_verification_content, backend.server.sentCaptcha(PHONE));
        type(activity, ViewIds.user_register_password_content, "secret88");
        activity.findViewById(ViewIds.user_register_btn).performClick();
        // A successful registration shows an AlertDialog. Its positive button leads back to the
        // login screen.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof MultimediaReleaseFragment);
        // The login form comes back prefilled with the phone just registered.
        assertEquals(PHONE, ((EditText) activity.findViewById(ViewIds.user_login_phone_content)).getText().toString());
        type(activity, ViewIds.user_login_password_content, "secret88");
        ((CheckBox) activity.findViewById(ViewIds.check_agree)).setChecked(true);
        activity.findViewById(ViewIds.user_login_btn).performClick();
        // A successful login finishes the activity after starting a VIEW intent for the deep link
        // and storing the phone and a non-empty token.
        host.waitFor(activity::isFinishing, 5000);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("carassist://carassist.example/open", opened.getDataString());
        assertEquals(PHONE, backend.dataManager.getPhone());
        assertTrue(backend.dataManager.getTokenPair().first.length() > 0);
    }

    @Test
    public void checksComeBeforeAnyRequest() {
        // The account is created and then logged out, so the last login attempt reaches an
        // existing account with a wrong password.
        backend.signUp(PHONE, "secret88");
        backend.dataManager.logout();
        UserActivity activity = open();
        View login = activity.findViewById(ViewIds.user_login_btn);

        // Each click stops at one check, with its own snackbar and before any request. The order
        // is: the seven-digit phone, then the empty password, then the unticked agreement.
        type(activity, ViewIds.user_login_phone_content, "1391234");
        login.performClick();
        assertEquals("请填写正确的手机号码", snackbar(activity));
        type(activity, ViewIds.user_login_phone_content, PHONE);
        login.performClick();
        assertEquals("密码不能为空", snackbar(activity));
        type(activity, ViewIds.user_login_password_content, "wrong");
        login.performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", snackbar(activity));
        ((CheckBox) activity.findViewById(ViewIds.check_agree)).setChecked(true);
        login.performClick();
        // Only this click sends a request. It fails with the server's password message, leaves the
        // token null and re-enables the button.
        host.waitFor(() -> "密码错误".equals(snackbar(activity)), 5000);
        assertNull(backend.dataManager.getTokenPair().first);
        assertTrue(login.isEnabled());

        activity.findViewById(ViewIds.user_login_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Twelve digits fail the phone check. On the register screen this shows a dialog instead
        // of a snackbar.
        type(activity, ViewIds.user_register_phone_content, "139123456789");
        activity.findViewById(ViewIds.user_register_get_verification).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(activity, ViewIds.user_register_phone_content, PHONE);
        // With a valid phone, the register button checks the captcha field first and the password
        // second.
        activity.findViewById(ViewIds.user_register_btn).performClick();
        assertEquals("验证码不能为空", snackbar(activity));
        type(activity, ViewIds.user_register_verification_content, "1234");
        activity.findViewById(ViewIds.user_register_btn).performClick();
        assertEquals("密码不能为空", snackbar(activity));
        // No captcha was sent, because get-code was clicked only with the invalid number.
        assertNull(backend.server.sentCaptcha(PHONE));
    }
}
