/*
 * Shows a sign-in dialog that, once its view is built, checks sign-in status with
 * fetchRadioStream. Only when that answer's code is "1" does it submit a sign-in with
 * fetchPlaylistStream, carrying the current local time. A successful submission fills in the
 * points text and loads a background image from the returned address; a failed one shows the
 * server message in a toast. Both requests read the stored user and app identifiers from
 * DataManager, run on the io scheduler, deliver on the main thread and are tied to the fragment's
 * lifecycle with AutoDispose.
 */
package com.draroren.ag35.remotekey.checkin.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.checkin.R;
import com.draroren.ag35.remotekey.checkin.util.BaseCheckinDialogFragment;
import com.draroren.ag35.remotekey.checkin.util.CheckinLog;
import com.draroren.ag35.remotekey.checkin.util.CheckinToast;
import com.draroren.ag35.remotekey.checkin.bean.SigninDay2Bean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.ObservableSubscribeProxy;

import retrofit2.Response;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 签到
 */
public class SigninDialog extends BaseCheckinDialogFragment {
    private static final String TAG = SigninDialog.class.getSimpleName();
    private View dialogView;
    private ImageView dismissIcon;
    private TextView integralText;
    private ImageView backgroundIcon;
    private TextView plusText;

    /**
     * 创建内容View
     *
     * @return
     */
    @Override
    public View createContentView() {
        // Inflate view to attach dialog
        dialogView = LayoutInflater.from(getContext())
            .inflate(R.layout.checkin_newsignin, null);
        // Views must be bound before querySigninStatus, whose callbacks write into them.
        bindViews();
        dismissIcon.setOnClickListener(this::onDismissClick);
        querySigninStatus();
        return dialogView;
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews() {
        dismissIcon = (ImageView) dialogView
            .findViewById(R.id.ivDismiss);
        integralText = (TextView) dialogView
            .findViewById(R.id.tvjifen);
        backgroundIcon = (ImageView) dialogView
            .findViewById(R.id.ivbackGroud);
        plusText = (TextView) dialogView.findViewById(R.id.plus);
    }

    private void querySigninStatus() {
        Map<String, String> map = new HashMap<>();
        // Status query carrying the stored user and app identifiers; the answer goes to
        // handleStatusResponse and an error to onStatusError.
        map.put("userId", DataManager.getInstance((Context) null).getUserId());
        map.put("appId", DataManager.getInstance((Context) null).getAppId());
        ((ObservableSubscribeProxy) DataManager.getInstance((Context) null).fetchRadioStream(map).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
            .subscribe((Consumer<Response>) this::handleStatusResponse, (Consumer<Throwable>) this::onStatusError);
    }

  private void handleStatusResponse(Response response) throws Exception {
      // The body is consumed here as one string and parsed as JSON.
      String result = ((ResponseBody) response.body()).string();
      JSONObject jsonObject = null;
      try {
          jsonObject = new JSONObject(result);
          String code = jsonObject.getString("code");
          String msg = jsonObject.getString("msg");
          // Only code "1" leads on to the sign-in submission; any other code ends the flow without
          // showing anything.
          if (code.equals("1")) {
              submitSignin();
          }
        } catch (Exception e) {
            // A body that is not JSON, or that lacks code or msg, throws from JSONObject and is
            // only logged, leaving the dialog open with no result.
            e.printStackTrace();
            CheckinLog.logDebug("赵","checkinSigninInit: error");
        }
    }

    private void onStatusError(Throwable throwable) throws Exception {
        Log.e(TAG, "querySigninStatus failed", throwable);
        // A failed status request logs the error and shows a generic sign-in failure toast.
        CheckinToast.showToast(getContext(),
            "签到失败");
    }


    private void submitSignin() {
        // sign_time is the device's local time as year-month-day and 24-hour
        // hours:minutes:seconds, formatted in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = sdf.format(new Date(System.currentTimeMillis()));
        Map<String, String> map = new HashMap<>();
        map.put("userId", DataManager.getInstance((Context) null).getUserId());
        map.put("appId", DataManager.getInstance((Context) null).getAppId());
        map.put("sign_time", time);
        ((ObservableSubscribeProxy) DataManager.getInstance((Context) null).fetchPlaylistStream(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
            .subscribe((Consumer<Response>) this::handleSigninResponse, (Consumer<Throwable>) this::onSigninError);
    }

    private void handleSigninResponse(Response response) throws Exception {
        Gson gson = new Gson();
        // The TypeToken gives Gson the concrete SigninDay2Bean type to deserialize into.
        Type type = new TypeToken<SigninDay2Bean>() {}.getType();
        String result = ((ResponseBody) response.body()).string();
        Log.d("赵1",result);

        SigninDay2Bean modelList = gson.fromJson(result, type);
        // On code "1" the points value is shown after a "+" sign; any other code shows the server
        // message in a failure toast.
        if (modelList.getCode().equals("1")) {
            Log.d("赵2",result);
            plusText.setText("+");
            integralText.setText(modelList.getDatas().getIntegral() + "");
            // The background image may be cached on disk under Glide's automatic strategy but is
            // not kept in the memory cache.
            final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);
            Glide.with(backgroundIcon.getContext())
                .load(modelList.getDatas().getBackdrop())
                .apply(options)
                .into(backgroundIcon);
        } else {
            CheckinToast.showToast(getContext(),
                "签到失败：" + modelList.getMsg());
        }
    }

    private void onSigninError(Throwable throwable) throws Exception {
        // Errors from the submission request show the same generic failure toast as the status
        // query.
        CheckinToast.showToast(getContext(),
            "签到失败");
    }
}
