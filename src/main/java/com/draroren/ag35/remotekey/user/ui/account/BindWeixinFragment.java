/*
 * Lets a user who signed in with WeChat bind a phone number and finish login. It pre-fills the
 * last cached phone and requests an SMS code, showing a 120-second countdown on the code button.
 * It then posts the phone, the code and values from WeChatAppConfig to the server. The code
 * request is fired when the countdown is subscribed, and the countdown's Disposable is kept in a
 * field so a rejected code request can stop it early. A successful bind saves the returned login
 * data in DataManager, opens the app's deep link and finishes the hosting activity; other results
 * re-enable the login button and show a message.
 */
package com.draroren.ag35.remotekey.user.ui.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.user.UserResourceIds;
import com.draroren.ag35.remotekey.user.bean.WxLoginBean;
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig;
import com.draroren.ag35.remotekey.user.util.PhoneUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class BindWeixinFragment extends Fragment implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private TextView getCodeView;
    private ContentLoadingProgressBar loadingView;
    /**
     * Set in onCodeRequestStart. onCodeResponse disposes it when the server refuses to send a code
     * for a reason other than the 120-second limit, which stops the ticks so the button can be
     * reset.
     */
    private Disposable countdownDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(UserResourceIds.LayoutIds.user_bindweixin_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(UserResourceIds.ViewIds.loading_view);
        phoneEdit = view.findViewById(UserResourceIds.ViewIds.user_reset_phone_content);
        getCodeView = view.findViewById(UserResourceIds.ViewIds.user_reset_get_verification);
        getCodeView.setOnClickListener(this);
        codeEdit = view.findViewById(UserResourceIds.ViewIds.user_reset_verification_content);
        loginButton = view.findViewById(UserResourceIds.ViewIds.use_reset_login_btn);
        loginButton.setOnClickListener(this);
        fillCachedPhone();

    }
    //显示上次登录成功的手机号
    private void fillCachedPhone() {

        String cachedPhone = DataManager.getInstance(null).getPhone();
        if (!TextUtils.isEmpty(cachedPhone)) {
            // The text is set through post, so it runs on a later pass of the main thread's
            // message loop rather than during onViewCreated.
            phoneEdit.post(() -> setPhone(cachedPhone));
        }
    }
    //文本框赋值
    private void setPhone(String text) {
        phoneEdit.setText(text);
    }

    //微信绑定手机号并登录
    private void submitBind(){
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Validation order matters: a bad phone is reported first, and no request is built until
        // both checks pass.
        if (!PhoneUtils.isPhoneNumber(phone)) {
            showSnackbar("请填写正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showSnackbar("验证码不能为空");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("appId", DataManager.getInstance(null).getAppId());
        // The WeChat fields take the static values held in WeChatAppConfig, so they must be filled
        // before this runs.
        param.put("openId", WeChatAppConfig.emptyText);
        param.put("type", "0");
        param.put("deviceId", DataManager.getInstance(null).getDeviceSn());
        param.put("phone", phone);
        param.put("validCode", code);
        param.put("accessToken", WeChatAppConfig.nonceText);
        param.put("refreshToken", WeChatAppConfig.signatureText);
        Map<String, String> content = new HashMap<>();
        content.put("wxNickname", WeChatAppConfig.openIdText);
        content.put("wxHeadimgurl", WeChatAppConfig.wxHeadImageUrl);
        // The nickname and head image URL go to the server as one JSON string nested under
        // "content", not as separate form fields.
        param.put("content", new Gson().toJson(content));

        Observable<Response<ResponseBody>> exportObserver =
                DataManager.getInstance(null).fetchExport(param);
        // The bind ends when the fragment's view is destroyed, so a pause keeps it running.
        exportObserver.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onBindStart)
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBindResponse, this::onBindError);

    }

    /**
     * Runs on subscription, before the request is sent. Disabling the button stops a second bind
     * from starting while this one is in flight.
     */
    private void onBindStart(Disposable disposable) throws Exception {
        loginButton.setEnabled(false);
        getView().findViewById(UserResourceIds.ViewIds.loading_view).setVisibility(View.VISIBLE);
    }

    private void onBindResponse(Response response) throws Exception {
        String json = ((ResponseBody) response.body()).string();
        WxLoginBean mBean = new Gson().fromJson(json, WxLoginBean.class);
        // Result codes: "1" is success, "11" means the phone is already bound to another WeChat
        // account, "13" is a generic bind error, and any other code shows the server's msg.
        if (mBean.getCode().equals("1") || mBean.getCode().equals("11")) {
            if (mBean.getCode().equals("11")) {
                Snackbar.make(loadingView, "该手机号码已被其他微信号绑定,请更换手机号", Snackbar.LENGTH_SHORT).show();
                getView().findViewById(UserResourceIds.ViewIds.loading_view).setVisibility(View.GONE);
                loginButton.setEnabled(true);
            } else {
                // All login fields come from getDatas(), and jobNum is stored separately as the
                // cached key before leaving the screen.
                DataManager.getInstance(null).saveLoginInfo(mBean.getDatas().getToken(), mBean.getDatas().getServiceToken(), mBean.getDatas().getServiceRefreshToken(), mBean.getDatas().getPhone(), mBean.getDatas().getUserId(), mBean.getDatas().getNickName(), mBean.getDatas().getHeadImageUrl());
                DataManager.getInstance(null).setCachedKey(mBean.getDatas().getJobNum());
                openAppAndFinish();
            }
        } else {
            // The loading view is hidden in both branches, and the button is re-enabled after
            // them, so every failure code returns the form to an editable state.
            if (mBean.getCode().equals("13")) {
                Snackbar.make(loadingView, "绑定手机号码未知错误", Snackbar.LENGTH_SHORT).show();
                getView().findViewById(UserResourceIds.ViewIds.loading_view).setVisibility(View.GONE);
            } else {
                Snackbar.make(loadingView, mBean.getMsg(), Snackbar.LENGTH_SHORT).show();
                getView().findViewById(UserResourceIds.ViewIds.loading_view).setVisibility(View.GONE);

            }
            loginButton.setEnabled(true);
        }
    }

    /**
     * showSnackbar skips a null or empty message, so an error without a message only restores the
     * button and hides the loading view.
     */
    private void onBindError(Throwable throwable) throws Exception {
        loginButton.setEnabled(true);
        getView().findViewById(UserResourceIds.ViewIds.loading_view).setVisibility(View.GONE);
        showSnackbar(throwable.getMessage());
    }
    //120秒倒计时，订阅时发送验证码请求
    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!PhoneUtils.isPhoneNumber(phone)) {
            showDialog("请填写正确的手机号码");
            return;
        }
        int total = 120;
        // intervalRange emits 0 through 119, the first one immediately and then one per second, so
        // the countdown lasts 120 ticks.
        Observable.intervalRange(0, total, 0, 1, TimeUnit.SECONDS)
                .doOnSubscribe(disposable -> onCodeRequestStart(phone, disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(second -> onCountdownTick(total, second));
    }
    private void onCodeRequestStart(String phone, Disposable disposable) throws Exception {
        // The button stays disabled until the countdown's last tick or until the code request
        // fails.
        getCodeView.setEnabled(false);
        // Keeping the disposable lets onCodeResponse cancel the countdown from outside the chain
        // that owns it.
        countdownDisposable = disposable;
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("wxAppId", DataManager.getInstance(null).getAppId());
        param.put("appId", "");
        param.put("isVehicle", "");
        Observable<Response<ResponseBody>> fetchCodeObserver =
                DataManager.getInstance(null).fetchArchive(param);
        fetchCodeObserver.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> onCodeResponse(response),
                        throwable -> onCodeError(disposable, throwable));
    }

    private void onCodeResponse(Response response) throws Exception {
        String json = ((ResponseBody) response.body()).string();
        Log.d("微信短信", "短信:" + json);
        Map<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // Any code other than "1" is a failure. The snackbar appears even when msg is missing, but
        // the countdown is only stopped when msg is present.
        if (!map.get("code").equals("1")) {
            Snackbar.make(loadingView, "获取验证码失败" + map.get("msg"), Snackbar.LENGTH_SHORT).show();
            if (map.get("msg") != null)
                if (!map.get("msg").contains("120秒")) {
                    if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                        countdownDisposable.dispose();
                    }
                    getCodeView.setEnabled(true);
                    getCodeView.setText("获取验证码");
                }
        }
    }

    /**
     * Stops the countdown, resets the button and shows the error in a dialog instead of a
     * snackbar.
     */
    private void onCodeError(Disposable disposable, Throwable throwable) throws Exception {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        getCodeView.setEnabled(true);
        getCodeView.setText("获取验证码");
        showDialog(throwable.getMessage());
    }

    private void onCountdownTick(long total, Long countdown) throws Exception {
        // The label shows the seconds left, for example second 0 gives 120 and second 118 gives 2.
        // On second 119, the last emission, diff is 1 and the button resets.
        int diff = (int) (total - countdown);
        if (diff == 1) {
            getCodeView.setEnabled(true);
            getCodeView.setText("获取验证码");
        } else {
            getCodeView.setText("获取验证码（" + diff + "秒）");
        }
    }
    private void showDialog(String message) {
        Context context = getContext();
        // There is no context once the fragment is detached, so the message is dropped instead of
        // building a dialog.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .show();
    }

    private void showSnackbar(String message) {
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(loadingView, message, Snackbar.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the action of the intent that started the hosting activity, or null when it has no
     * intent.
     */
    private String getSourceAction() {
        String action = null;
        if (getActivity().getIntent() != null) {
            action = getActivity().getIntent().getAction();
        }
        return action;
    }
    private void openAppAndFinish() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The deep-link URI is the concatenation of four string resources: scheme, separator, host
        // and path prefix, in that order.
        intent.setData(Uri.parse(getString(BaseResourceIds.DeepLink.base_scheme)
                + getString(BaseResourceIds.DeepLink.base_separator)
                + getString(BaseResourceIds.DeepLink.base_host)
                + getString(BaseResourceIds.DeepLink.base_path_prefix)));
        String action = getSourceAction();
        // The source action is forwarded under "hsae_action" only when it is non-empty.
        if (!TextUtils.isEmpty(action)){
            intent.putExtra("hsae_action", action);
        }
        startActivity(intent);
        // Finishing the hosting activity keeps this screen off the back stack once login succeeds.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id: the login button starts the bind, and the code view starts
        // the countdown and SMS request.
        int id = view.getId();
        if (id == UserResourceIds.ViewIds.use_reset_login_btn) {
            submitBind();
        } else if (id == UserResourceIds.ViewIds.user_reset_get_verification) {
            requestCode();
        }
    }
}
