/*
 * Drives the phone-number sign-up screen. It binds the inputs, builds an agreement line with two
 * tappable names that each open an agreement page, and routes clicks through one listener.
 * Requesting a code starts a 120-second countdown whose subscription fires the captcha request and
 * hands it the countdown's disposable, so a rejected or failed request can stop the countdown.
 * Registering checks phone, code and password in that order and shows a loading view while the
 * request runs on the io scheduler. On success it stores the phone and user id and offers to pop
 * back to login, and results arriving after ON_DESTROY of the fragment or its view are dropped.
 */
package com.draroren.ag35.remotekey.user.account;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import io.reactivex.disposables.Disposable;

import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.base.BaseResourceIds.Anim;
import com.draroren.ag35.remotekey.base.BaseResourceIds.Color2;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.GetValidCodeBean;
import com.draroren.ag35.remotekey.base.data.bean.RegisterBean;
import com.draroren.ag35.remotekey.user.UserResourceIds.DrawableIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.LayoutIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.StringIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.ViewIds;
import com.draroren.ag35.remotekey.user.util.PhoneUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText verificationInput;
    private TextView verificationButton;
    private ImageView passwordToggle;
    private View registerButton;

    /**
     * True while the password shows as plain text. Each eye tap flips it, and it is reset to false
     * whenever the view is rebuilt, so the first tap reveals the password.
     */
    private boolean passwordVisible;

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.user_register_frag, container, false);
    }

    /**
     * Looks up every view field and sets this fragment as listener for the code, eye, register and
     * login views, so all fields are set before any click handler can run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = view.findViewById(ViewIds.user_register_phone_content);
        passwordInput = view.findViewById(ViewIds.user_register_password_content);
        verificationButton = view.findViewById(ViewIds.user_register_get_verification);
        verificationButton.setOnClickListener(this);
        verificationInput = view.findViewById(ViewIds.user_register_verification_content);
        passwordToggle = view.findViewById(ViewIds.user_register_password_eye);
        passwordToggle.setOnClickListener(this);
        registerButton = view.findViewById(ViewIds.user_register_btn);
        registerButton.setOnClickListener(this);
        view.findViewById(ViewIds.user_register_login).setOnClickListener(this);

        passwordVisible = false;

        String disclaim = getString(StringIds.user_disclaimer_agreement);
        String privacy = getString(StringIds.user_privacy_agreement);
        // The whole sentence comes from a format string with both agreement names inserted, so the
        // span offsets below depend on that template's wording.
        String ret = getString(StringIds.user_whole_agreement, disclaim, privacy);
        SpannableString spanText = new SpannableString(ret);

        int color = ContextCompat.getColor(getContext(), Color2.base_colorAccent);
        // the disclaimer name starts at a fixed offset in the combined agreement text
        int diaStart = 8;
        int diaEnd = diaStart + disclaim.length();
        // Tapping the disclaimer name replaces the whole content area with
        // UserAgreementFragment.newInstance(0), on the back stack so Back returns to this screen.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(Anim.base_open_enter, Anim.base_open_exit
                                , Anim.base_close_enter, Anim.base_close_exit)
                        .replace(android.R.id.content, UserAgreementFragment.newInstance(0))
                        .addToBackStack((String) null).commit();
            }

            // Drops the underline and paints the name in the accent colour instead of the default
            // link style.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, diaStart, diaEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Assumes exactly one character separates the two names in the template. For example, a
        // disclaimer of length 6 covers offsets 8 to 14, and the privacy span then starts at 15.
        int priStart = diaEnd + 1;
        int priEnd = priStart + privacy.length();
        // Same navigation as the disclaimer span, but with argument 1 for the privacy page.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(Anim.base_open_enter, Anim.base_open_exit
                                , Anim.base_close_enter, Anim.base_close_exit)
                        .replace(android.R.id.content, UserAgreementFragment.newInstance(1))
                        .addToBackStack((String) null).commit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, priStart, priEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView agree = view.findViewById(ViewIds.txt_agree);
        agree.setText(spanText);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An invalid phone only shows a dialog. Otherwise intervalRange emits 0 to 119, the first at
     * once and then one per second. Subscribing triggers requestCode with the interval's own
     * disposable, and each tick updates the button label on the main thread until the fragment
     * reaches ON_DESTROY.
     */
    @SuppressLint({"CheckResult"})
    private void sendVerificationCode() {
        final String phone = phoneInput.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            showDialog("请填写正确的手机号码");
            return;
        }
        final long countdown = 120L;
        Observable.intervalRange(0L, countdown
                , 0L, 1L, TimeUnit.SECONDS)
                .doOnSubscribe(disposable -> requestCode(phone, disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> updateCountdown(countdown, aLong));
    }

    /**
     * Runs from doOnSubscribe, so the button is disabled before the first countdown tick. The
     * captcha request runs on io and reports on the main thread. The disposable received belongs
     * to the countdown, which lets both handlers stop it.
     */
    @SuppressLint("CheckResult")
    private void requestCode(String phone, final Disposable disposable) throws Exception {
        verificationButton.setEnabled(false);
        DataManager.getInstance(null)
                .requestRegisterCaptcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> handleCodeResponse(disposable, bean),
                        throwable -> handleCodeError(disposable, throwable));
    }

    /**
     * Any code other than "1" counts as failure: the countdown is stopped, the button is restored
     * to its idle label and the server message is shown. On "1" nothing changes, and the countdown
     * keeps the button disabled until it ends.
     */
    private void handleCodeResponse(Disposable disposable, GetValidCodeBean bean) throws Exception {
        if (!TextUtils.equals(bean.getCode(), "1")) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            verificationButton.setEnabled(true);
            verificationButton.setText("获取验证码");
            showDialog(bean.getMsg());
        }
    }

    /**
     * A failed request gets the same recovery as a rejected one, but shows the throwable's message
     * instead of the server's.
     */
    private void handleCodeError(Disposable disposable, Throwable throwable) throws Exception {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        verificationButton.setEnabled(true);
        verificationButton.setText("获取验证码");
        showDialog(throwable.getMessage());
    }

    /**
     * aLong runs from 0 to 119, so c counts down from 120 to 1. Ticks 0 to 118 show 120 down to 2
     * seconds. The last tick, c == 1, re-enables the button and restores the plain label instead
     * of showing 1 second.
     */
    private void updateCountdown(long countdown, Long aLong) throws Exception {
        int c = (int) (countdown - aLong);
        if (c == 1) {
            verificationButton.setEnabled(true);
            verificationButton.setText("获取验证码");
        } else {
            verificationButton.setText("获取验证码（" + c + "秒）");
        }
    }

    /**
     * Anchored on the verification input, which Snackbar uses to find a parent to show in.
     */
    private void showSnackbar(String text) {
        Snackbar.make(verificationInput, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Skips the dialog when the fragment has no context, for example when a late result arrives
     * after it was detached.
     */
    private void showDialog(String comment) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(comment)
                .show();
    }

    /**
     * Inputs are trimmed, so surrounding spaces never reach the server, including in the password.
     * Checks stop at the first failure in the order phone, code, password, each reported in a
     * snackbar. The request is bound to the view lifecycle, so it is dropped when the view is
     * destroyed.
     */
    @SuppressLint({"CheckResult"})
    private void register() {
        final String phone = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        String code = verificationInput.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            showSnackbar("请填写正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showSnackbar("验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showSnackbar("密码不能为空");
            return;
        }

        DataManager.getInstance(null)
                .register(phone, pwd, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onRegisterStart(disposable))
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> handleRegisterResponse(bean),
                        throwable -> handleRegisterError(throwable));
    }

    /**
     * Runs when the request is subscribed, before any response arrives. It disables the register
     * button and shows the loading view, so a second tap cannot send a duplicate request.
     */
    private void onRegisterStart(Disposable disposable) throws Exception {
        registerButton.setEnabled(false);
        getView().findViewById(ViewIds.loading_view).setVisibility(View.VISIBLE);
    }

    /**
     * Only code "1" is success. In that case the phone and user id from the response are saved,
     * with every other login field passed as null, and a dialog offers to return to login; the
     * button stays disabled and the loading view stays visible. On any other code both are
     * restored and the server message is shown.
     */
    private void handleRegisterResponse(RegisterBean bean) throws Exception {
        if (TextUtils.equals(bean.getCode(), "1")) {
            RegisterBean.DatasBean datas = bean.getDatas();
            DataManager.getInstance(null)
                    .saveLoginInfo(null, null, null, datas.getPhone(), datas.getUserId(), null, null);
            new AlertDialog.Builder(getContext())
                    .setMessage("注册成功！返回登录界面？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            returnToLogin(dialog, which);
                        }
                    })
                    .show();
        } else {
            registerButton.setEnabled(true);
            getView().findViewById(ViewIds.loading_view).setVisibility(View.GONE);
            showSnackbar(bean.getMsg());
        }
    }

    /**
     * Pops the top entry of the fragment back stack.
     */
    private void returnToLogin(DialogInterface dialog, int which) {
        getFragmentManager().popBackStack();
    }

    /**
     * Restores the button and hides the loading view so the user can retry, then shows the error
     * message.
     */
    private void handleRegisterError(Throwable throwable) throws Exception {
        registerButton.setEnabled(true);
        getView().findViewById(ViewIds.loading_view).setVisibility(View.GONE);
        showSnackbar(throwable.getMessage());
    }

    /**
     * One listener serves all four clickable views. The login link pops back, and the eye swaps
     * both the icon and the password transformation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.user_register_login) {
            getFragmentManager().popBackStack();
        } else if (id == ViewIds.user_register_btn) {
            register();
        } else if (id == ViewIds.user_register_get_verification) {
            sendVerificationCode();
        } else if (id == ViewIds.user_register_password_eye) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordToggle.setImageResource(DrawableIds.user_login_password_show);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setImageResource(DrawableIds.user_login_password_hide);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }
}
