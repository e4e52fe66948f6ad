/*
 * Runs the login screen. onViewCreated binds the fields and sends every click to onClick, which
 * starts a phone login, opens registration or the password reset over the activity content, starts
 * WeChat sign-in, or toggles password visibility. A phone login checks the number, then the
 * password, then the agreement box. It then runs DataManager.loginByPhone on the io scheduler and
 * handles the answer on the main thread. A code of "1" saves the tokens and user details and opens
 * the app by its deep link; any other answer shows the backend message.
 */
package com.draroren.ag35.remotekey.user.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.PhoneLoginBean;
import com.draroren.ag35.remotekey.user.UserResourceIds.DrawableIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.LayoutIds;
import com.draroren.ag35.remotekey.user.UserResourceIds.ViewIds;
import com.draroren.ag35.remotekey.user.util.PhoneUtils;
import com.draroren.ag35.remotekey.user.wechat.WxApiHelper;
import com.google.android.material.snackbar.Snackbar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The login screen of UserActivity: phone and password, or WeChat; links to registration and to
 * the password reset. A login is kept as the other account screens keep it, then the app opens
 * through its deep link.
 */
public class MultimediaReleaseFragment extends Fragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private CheckBox agree;
    private View loginButton;
    private boolean passwordVisible;

    /** The login screen does the same whatever releaseMultimedia says. */
    public static MultimediaReleaseFragment newInstance(boolean releaseMultimedia) {
        // The flag is dropped, so each call returns a fresh fragment with no arguments.
        return new MultimediaReleaseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.user_login_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = view.findViewById(ViewIds.user_login_phone_content);
        passwordInput = view.findViewById(ViewIds.user_login_password_content);
        passwordToggle = view.findViewById(ViewIds.user_login_password_eye);
        agree = view.findViewById(ViewIds.check_agree);
        loginButton = view.findViewById(ViewIds.user_login_btn);
        passwordToggle.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        view.findViewById(ViewIds.user_login_register).setOnClickListener(this);
        view.findViewById(ViewIds.user_login_reset_password).setOnClickListener(this);
        view.findViewById(ViewIds.iv_weixin).setOnClickListener(this);
        // Reset together with the view, so the first tap on the eye always shows the password.
        passwordVisible = false;
        // The phone of the last login or registration (DataManager keeps it after a logout); the
        // view is made anew when registration or the reset goes back here.
        phoneInput.setText(DataManager.getInstance(null).getPhone());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.user_login_btn) {
            login();
        } else if (id == ViewIds.user_login_register) {
            open(new RegisterFragment());
        } else if (id == ViewIds.user_login_reset_password) {
            open(new ResetPasswordFragment());
        } else if (id == ViewIds.iv_weixin) {
            // WeChat sign-in needs the agreement box ticked, just like the phone login.
            if (agreed()) {
                WxApiHelper.login(requireActivity());
            }
        } else if (id == ViewIds.user_login_password_eye) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordToggle.setImageResource(DrawableIds.user_login_password_show);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setImageResource(DrawableIds.user_login_password_hide);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor after the last character once the text is shown in its new form.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    /**
     * Replaces the whole activity content and adds the change to the back stack, so Back returns
     * to this screen, whose view is then created anew.
     */
    private void open(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        manager.beginTransaction()
                .setCustomAnimations(BaseResourceIds.Anim.base_open_enter, BaseResourceIds.Anim.base_open_exit,
                        BaseResourceIds.Anim.base_close_enter, BaseResourceIds.Anim.base_close_exit)
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    private boolean agreed() {
        // When the box is unticked, shows a note and returns false; both callers stop on false.
        if (!agree.isChecked()) {
            showSnackbar("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        // The checks stop at the first failure. The number must be 11 digits starting with 1 (for
        // example, 13812345678 passes and 2381234567 fails), then the password must be non-empty,
        // then the box must be ticked.
        if (!PhoneUtils.isValidPhone(phone)) {
            showSnackbar("请填写正确的手机号码");
            return;
        }
        // The password was trimmed, so one made only of spaces counts as empty.
        if (TextUtils.isEmpty(pwd)) {
            showSnackbar("密码不能为空");
            return;
        }
        if (!agreed()) {
            return;
        }
        // The request starts only after every check passes; loading is shown when it is subscribed
        // on the clicking main thread.
        DataManager.getInstance(null)
                .loginByPhone(phone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading(true))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onLogin, throwable -> {
                    // A failure enables the button again and hides the loading view; an exception
                    // without a message shows nothing, because showSnackbar skips empty text.
                    showLoading(false);
                    showSnackbar(throwable.getMessage());
                });
    }

    private void onLogin(PhoneLoginBean bean) {
        // Any code other than "1", null included, is a failure, and the backend's msg is shown.
        if (!TextUtils.equals(bean.getCode(), "1")) {
            showLoading(false);
            showSnackbar(bean.getMsg());
            return;
        }
        // On success the loading view stays up, because the activity is finished right after.
        PhoneLoginBean.DatasBean datas = bean.getDatas();
        DataManager.getInstance(null).saveLoginInfo(datas.getToken(), datas.getServiceToken(),
                datas.getServiceRefreshToken(), datas.getPhone(), datas.getUserId(), datas.getNickName(),
                datas.getHeadImageUrl());
        // The deep link is the base scheme, separator, host and path prefix string resources
        // joined in that order.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(BaseResourceIds.DeepLink.base_scheme)
                + getString(BaseResourceIds.DeepLink.base_separator)
                + getString(BaseResourceIds.DeepLink.base_host)
                + getString(BaseResourceIds.DeepLink.base_path_prefix)));
        startActivity(intent);
        // Finishes the login activity, so it is left off the stack under the opened app.
        requireActivity().finish();
    }

    private void showLoading(boolean loading) {
        loginButton.setEnabled(!loading);
        // The loading view is looked up from the fragment's root each time; the callbacks that
        // reach here run only while that view exists.
        getView().findViewById(ViewIds.loading_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showSnackbar(String text) {
        // Null or empty text is skipped, for example a backend msg that is missing.
        if (!TextUtils.isEmpty(text)) {
            Snackbar.make(loginButton, text, Snackbar.LENGTH_SHORT).show();
        }
    }
}
