/*
 * Drives the password-reset screen, where the phone, verification code and new password inputs
 * feed one click listener that requests a code, submits the reset or toggles password masking.
 * Requesting a code starts a 120-second countdown whose subscription fires the reset-code request
 * and hands it the countdown's disposable, so a failed or rejected request stops the countdown and
 * restores the button. Submitting validates phone, code and password and shows a loading view
 * while the request runs on the io scheduler. On success it saves the phone and offers to pop back
 * to login, and results are dropped at ON_DESTROY of the fragment or its view.
 */
package com.draroren.ag35.remotekey.user.account;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import io.reactivex.disposables.Disposable;

import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.GetValidCodeBean;
import com.draroren.ag35.remotekey.user.UserResourceIds.DrawableIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.LayoutIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.ViewIds;
import com.draroren.ag35.remotekey.user.util.PhoneUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText verificationInput;
    private TextView verificationButton;
    private ImageView passwordToggle;
    private Button confirmButton;

    /**
     * Masking state flipped by togglePasswordVisibility. It is false at each view creation, so the
     * first tap reveals the password.
     */
    private boolean passwordVisible;


    /**
     * Binds the views and sets this fragment as click listener for the code button, the eye icon
     * and the confirm button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = view.findViewById(ViewIds.user_reset_phone_content);
        passwordInput = view.findViewById(ViewIds.user_reset_password_content);
        verificationButton = view.findViewById(ViewIds.user_reset_get_verification);
        verificationButton.setOnClickListener(this);
        verificationInput = view.findViewById(ViewIds.user_reset_verification_content);
        passwordToggle = view.findViewById(ViewIds.user_reset_password_eye);
        passwordToggle.setOnClickListener(this);
        confirmButton = view.findViewById(ViewIds.use_reset_login_btn);
        confirmButton.setOnClickListener(this);

        passwordVisible = false;
    }

    /**
     * Dispatches by view id; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.user_reset_get_verification) {
            sendVerificationCode();
        } else if (id == ViewIds.use_reset_login_btn) {
            resetPassword();
        } else if (id == ViewIds.user_reset_password_eye) {
            togglePasswordVisibility();
        }
    }

    /**
     * Inflates without attaching, since the fragment manager adds the returned view to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.user_reset_frag, container, false);
    }

    /**
     * A bad phone number only shows a dialog. Otherwise intervalRange emits 0 to 119, the first at
     * once and then one per second. Subscribing fires requestCode, and each tick relabels the
     * button on the main thread until the fragment's ON_DESTROY.
     */
    @SuppressLint("CheckResult")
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
     * Disables the button before the first tick and calls the reset-code endpoint on io. The
     * disposable passed in belongs to the countdown, so the handlers can cancel it.
     */
    @SuppressLint("CheckResult")
    private void requestCode(String phone, final Disposable disposable) throws Exception {
        verificationButton.setEnabled(false);
        DataManager.getInstance(null)
                .requestResetCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> handleCodeResponse(disposable, bean),
                        throwable -> handleCodeError(disposable, throwable));
    }

    /**
     * Any code but "1" stops the countdown, restores the button and shows the server message. With
     * "1" the countdown keeps running and re-enables the button itself at the end.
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
     * Same recovery as a rejected response, but using the throwable's message.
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
     * For example, tick 0 gives c = 120 and a 120-second label. Tick 119 gives c = 1, which
     * restores the idle label and enables the button rather than showing 1 second.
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
     * Trims all three inputs, then checks phone, code and password in that order, stopping at the
     * first failure with a snackbar. The request is bound to the view lifecycle, and phone is
     * captured so the success handler can save it.
     */
    @SuppressLint("CheckResult")
    private void resetPassword() {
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
                .resetPassword(phone, pwd, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onResetStart(disposable))
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> handleResetResponse(phone, bean),
                        throwable -> handleResetError(throwable));
    }

    /**
     * Runs at subscribe time, before the response arrives. It disables confirm and shows the
     * loading view so repeated taps cannot submit twice.
     */
    private void onResetStart(Disposable disposable) throws Exception {
        confirmButton.setEnabled(false);
        getView().findViewById(ViewIds.loading_view).setVisibility(View.VISIBLE);
    }

    /**
     * The loading view is hidden whatever the outcome. On code "1" only the phone is saved, with
     * every other login field passed as null, and a dialog offers to go back to login while
     * confirm stays disabled. Otherwise confirm is re-enabled and the server message is shown.
     */
    private void handleResetResponse(String phone, CommonBean bean) throws Exception {
        getView().findViewById(ViewIds.loading_view).setVisibility(View.GONE);
        if (TextUtils.equals(bean.getCode(), "1")) {
            DataManager.getInstance(null)
                    .saveLoginInfo(null, null, null, phone, null, null, null);
            new AlertDialog.Builder(getContext())
                    .setMessage("新密码设置成功！返回登录界面？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            returnToLogin(dialog, which);
                        }
                    })
                    .show();
        } else {
            confirmButton.setEnabled(true);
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
     * Re-enables confirm and hides the loading view so the user can retry, then shows the error
     * message.
     */
    private void handleResetError(Throwable throwable) throws Exception {
        confirmButton.setEnabled(true);
        getView().findViewById(ViewIds.loading_view).setVisibility(View.GONE);
        showSnackbar(throwable.getMessage());
    }

    /**
     * Flips the flag, then picks the matching eye icon and transformation: hide-returns shows
     * plain text, and the password transformation masks it.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordToggle.setImageResource(DrawableIds.user_login_password_show);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setImageResource(DrawableIds.user_login_password_hide);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The cursor goes back to the end of the text after the transformation is swapped.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void showSnackbar(String text) {
        Snackbar.make(verificationInput, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Returns without a dialog when the fragment has no context, as can happen once it is
     * detached.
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
}
