/*
 * Shows and edits the signed-in user's profile: avatar, nickname, masked phone, name, job number
 * and an optional WeChat binding row. onResume reloads the profile through
 * DataManager.findByUserId, and WeChatAppConfig.retryCount (persisted under "loginType") decides
 * whether the nickname and avatar come from the server profile or from WeChat. Avatar changes go
 * through TakePhoto: pick or capture, crop square into imageUri, compress, then
 * PhotoResultListener uploads the file and the screen reloads. WeChat state lives in
 * WeChatAppConfig's static fields: queryWxInfo fills them and the bind and unbind calls read or
 * clear them. Login events arrive through a subject that the screen observes on the main thread.
 */
package com.draroren.ag35.remotekey.mine.ui;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import retrofit2.Callback;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.mine.R;
import com.draroren.ag35.remotekey.mine.ui.dialog.LoadingDialog;
import com.draroren.ag35.remotekey.mine.util.SpUtils;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterLegacy;
import com.draroren.ag35.remotekey.user.UserActivity;
import com.draroren.ag35.remotekey.user.advert.PreferenceUtils;
import com.draroren.ag35.remotekey.user.bean.WxInfoBean;
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig;
import com.draroren.ag35.remotekey.user.wechat.WxApiHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.vdurmont.emoji.EmojiParser;

import retrofit2.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * 个人资料界面
 */
public class MineMyInformationActivity extends AppCompatActivity {

    @BindView(R.id.Fragment_back)
    ImageView FragmentBack;
    @BindView(R.id.up_telephone_number)
    LinearLayout UpTelephoneNumber;
    @BindView(R.id.up_employee_number)
    LinearLayout UpEmployeeNumber;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.information)
    LinearLayout information;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.etPhoneNumber)
    TextView telephoneNumber;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.job_number)
    TextView jobNumber;

    @BindView(R.id.mine_back)
    Button mineBack;
    @BindView(R.id.up_modify_head)
    LinearLayout upModifyHead;
    @BindView(R.id.up_nick_name)
    LinearLayout upNickName;
    @BindView(R.id.up_name)
    LinearLayout upName;
    @BindView(R.id.upWx)
    LinearLayout upWx;
    @BindView(R.id.wxName)
    TextView wxName;
    @BindView(R.id.upWxAction)
    TextView upWxAction;
    /**
     * Set when the WeChat action is tapped and dismissed by the bind, unbind, login-state and
     * query-error handlers, so one field covers whichever request is running.
     */
    private Dialog loadingDialog;

    /**
     * Crop target that both the gallery and the camera paths write into; built in onCreate, so
     * neither picker may run before it.
     */
    private Uri imageUri;
    /**
     * Created lazily by getTakePhoto as a permission-checking proxy; every photo call must go
     * through getTakePhoto instead of this field.
     */
    TakePhoto takePhoto;
    /**
     * Kept only when a permission check answers WAIT, so onRequestPermissionsResult can resume the
     * pending photo call after the system dialog.
     */
    InvokeParam invokeParam;
    File photoFile;
    /**
     * One listener shared by the TakePhoto instance and the permission result handler, so results
     * from either path reach the same upload code.
     */
    PhotoResultListener photoListener = new PhotoResultListener();
    CropOptions cropOptions;
    /**
     * Server avatar URL from the last profile load; loadUserInfo reuses it for the head view, and
     * the unbind handler restores it.
     */
    String headImageUrl;
    /**
     * Subscribed in onCreate to WeChatAppConfig's integer subject; AutoDispose ends the
     * subscription with this activity's lifecycle.
     */
    Observer<Integer> loginObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_my_information);
        ButterKnife.bind(this);
        upWx.setVisibility(View.GONE);
        // The WeChat row stays hidden, and no query or login wiring happens, unless this app-id
        // check passes.
        if (DataManager.getInstance(null).getAppId().equals("")) {
            queryWxInfo();
            // The WeChat API is set up before any login can start from the upWxAction tap.
            WxApiHelper.init(this);
            loginObserver = createLoginObserver();
            // Events are observed on the main thread because onResult touches views and dialogs
            // directly.
            WeChatAppConfig.getIntSubject().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(loginObserver);
        }
        // Shows the locally stored phone at once; loadUserInfo later overwrites it with the server
        // value.
        showMaskedPhone(DataManager.getInstance(this).getPhone());
        // Where the picked or taken picture is cropped to.
        imageUri = Uri.fromFile(new File(getExternalCacheDir(), "head_portrait.jpg"));
        // The avatar is cropped square.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, so edits made in the nickname or phone screens show
        // up without extra wiring.
        loadUserInfo();
    }

    /**
     * Keeps the first three and everything from the eighth character on; for example "13812345678"
     * becomes "138****5678".
     */
    public void showMaskedPhone(String phoneNum) {
        // 号码过短时无法打码，直接显示
        if (phoneNum == null || phoneNum.length() < 7) {
            // Null or short numbers are shown unmasked, because substring(7) needs at least seven
            // characters.
            telephoneNumber.setText(phoneNum);
            return;
        }
        String maskedNumber = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        telephoneNumber.setText(maskedNumber);

    }

    @OnClick({R.id.Fragment_back, R.id.up_nick_name, R.id.up_telephone_number, R.id.mine_back, R.id.up_modify_head, R.id.upWxAction})
    public void onClick(View view) {
        // One handler serves every bound click target; the view id chooses the branch.
        if (view.getId() == R.id.Fragment_back) {
            finish();
        } else if (view.getId() == R.id.up_modify_head) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.user_my_info_head_portrait_view, null);
            FrameLayout userMyInfoHeadPortraitCamera = (FrameLayout) inflate.findViewById(R.id.user_my_info_head_portrait_camera);
            FrameLayout userMyInfoHeadPortraitPhotoAlbum = (FrameLayout) inflate.findViewById(R.id.user_my_info_head_portrait_photo_album);
            builder.setView(inflate);
            final AlertDialog dialog = builder.create();
            // Moves the chooser to the bottom of the screen with a transparent window background;
            // the window is only adjusted after create() has built it.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // Each tile starts its own picker and then closes the chooser.
            userMyInfoHeadPortraitPhotoAlbum.setOnClickListener(view1 -> onGalleryClick(dialog, view1));
            userMyInfoHeadPortraitCamera.setOnClickListener(view1 -> onCaptureClick(dialog, view1));
        } else if (view.getId() == R.id.up_nick_name) {
            Intent intent = new Intent(this, MineModifyNicknameActivity.class);
            startActivity(intent);
            // Marks that the user set their own nickname, so the profile load shows the server
            // nickname: state 2 becomes 4 and 3 becomes 5. Any other state is left as it is.
            if (WeChatAppConfig.retryCount == 2) {
                WeChatAppConfig.retryCount = 4;
                SpUtils.putValue(this, "loginType", WeChatAppConfig.retryCount);
            } else if (WeChatAppConfig.retryCount == 3) {
                WeChatAppConfig.retryCount = 5;
                SpUtils.putValue(this, "loginType", WeChatAppConfig.retryCount);
            }
        } else if (view.getId() == R.id.up_telephone_number) {
            Intent intent = new Intent(this, MineReplacePhoneActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.mine_back) {
            // With a RouterLegacy service registered, logout goes through carService with code 6.
            // Otherwise the session is cleared here, the user screen opens, and a package-limited
            // broadcast asks the main screen to close.
            if (Router.get(RouterLegacy.class) != null) {
                Router.get(RouterLegacy.class).carService(this, 6);
            } else {
                DataManager.getInstance(null).logout();
                Intent intent = new Intent(this, UserActivity.class);
                startActivity(intent);
                Intent closeIntent = new Intent();
                closeIntent.setAction("com.draroren.carassist.closeMainActiivty");
                closeIntent.setPackage(getPackageName());
                sendBroadcast(closeIntent);
            }
            // Both logout branches end by closing this screen.
            finish();
        } else if (view.getId() == R.id.upWxAction) {
            // An empty action label starts a WeChat login; any other text starts an unbind. Both
            // show the loading dialog first, and the result handlers dismiss it.
            if (upWxAction.getText().toString().trim().equals("")) {
                loadingDialog = LoadingDialog.show(this, "");
                WxApiHelper.login(this);
            } else {
                loadingDialog = LoadingDialog.show(this, "");
                unbindWx();
            }
        }
    }

    /**
     * 从相册选择照片
     *
     * @param dialog 弹窗
     * @param view   布局
     */
    private void onGalleryClick(AlertDialog dialog, View view) {
        // The result comes back through onActivityResult to photoListener, cropped into imageUri.
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
        dialog.dismiss();
    }

    /**
     * 拍摄照片
     *
     * @param dialog 弹窗
     * @param view   布局
     */
    private void onCaptureClick(AlertDialog dialog, View view) {
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to TakePhoto, which does the crop and compression and then calls
        // photoListener.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the profile, normalizes empty fields to "", then uses WeChatAppConfig.retryCount to
     * choose the sources for the nickname and avatar before filling the name, job-number and phone
     * rows.
     */
    private void loadUserInfo() {
        DataManager.getInstance(null).findByUserId().enqueue(new Callback<FindByUserIdBean>() {
            @Override
            public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {
                // A reply after the screen is gone has no views to load into.
                if (isDestroyed()) return;
                // A null body (for example on an HTTP error status) changes nothing and shows no
                // message.
                if (response.body() != null) {
                    // Only code "1" counts as success; any other code shows the server's msg.
                    if (TextUtils.equals(response.body().getCode(), "1")) {
                        FindByUserIdBean.DatasBean datasBean = response.body().getDatas();
                        headImageUrl = datasBean.getHeadImageUrl();
                        String userName = datasBean.getUserName();
                        String nickName = datasBean.getNickName();
                        String phoneNumber = datasBean.getPhone();
                        String number = datasBean.getJobNum();
                        Log.d("MineMyInformationActivi", "onResponse: datas.getHeadImageUrl()=" + datasBean.getHeadImageUrl());
                        Log.d("MineMyInformationActivi", "onResponse: datas.getUserName()=" + datasBean.getUserName());
                        Log.d("MineMyInformationActivi", "onResponse: datas.getNickName()=" + datasBean.getNickName());
                        Log.d("MineMyInformationActivi", "onResponse: datas.getPhone()=" + datasBean.getPhone());
                        Log.d("MineMyInformationActivi", "onResponse: datas.getJobNum()=" + datasBean.getJobNum());


                        // Empty or null fields become "" so later setText calls and the job-number
                        // check see a string.
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = "";
                        }
                        if (TextUtils.isEmpty(userName)) {
                            userName = "";
                        }
                        if (TextUtils.isEmpty(phoneNumber)) {
                            phoneNumber = "";
                        }
                        if (TextUtils.isEmpty(number)) {
                            number = "";
                        }

                        // Emoji aliases in the server nickname and in the stored WeChat nickname
                        // are both turned into Unicode characters before display.
                        String userNick = EmojiParser.parseToUnicode(nickName);
                        String userNick1 = EmojiParser.parseToUnicode(WeChatAppConfig.openIdText);

                        // Picks the first candidate charset from findCharset that round-trips the
                        // nickname; states 1, 4 and 5 re-encode through it.
                        String code = findCharset(userNick);
                        // State 1: server nickname and server avatar. State 2: WeChat nickname and
                        // the WeChatAppConfig.qrBitmap image. State 3: WeChat nickname and server
                        // avatar. State 4: server nickname and qrBitmap image. State 5: server
                        // nickname and server avatar. Any other value leaves both views untouched.
                        switch (WeChatAppConfig.retryCount){
                            case 1:

                                try {
                                    TextView textView = MineMyInformationActivity.this.nickName;
                                    textView.setText(userNick);
                                    // Overwrites the plain text set just above with the charset
                                    // round-tripped copy.
                                    MineMyInformationActivity.this.nickName.setText(new String(userNick.getBytes(code), code));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Glide.with(MineMyInformationActivity.this)
                                        .load(headImageUrl)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.mine_portrait)
                                                .circleCrop())
                                        .into(head);

                                break;
                            case 2:
                                try {
                                    TextView textView = MineMyInformationActivity.this.nickName;
                                    // Reads the WeChat nickname's characters as ISO-8859-1 bytes
                                    // and decodes those bytes as UTF-8.
                                    textView.setText(new String(userNick1.getBytes("ISO-8859-1"), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // The placeholder shows while loading, and circleCrop makes the
                                // avatar round.
                                Glide.with(MineMyInformationActivity.this)
                                        .load(WeChatAppConfig.qrBitmap)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.mine_portrait)
                                                .circleCrop())
                                        .into(head);
                                break;

                            case 3:
                                try {
                                    TextView textView2 = MineMyInformationActivity.this.nickName;
                                    textView2.setText(new String(userNick1.getBytes("ISO-8859-1"), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Glide.with(MineMyInformationActivity.this)
                                        .load(headImageUrl)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.mine_portrait)
                                                .circleCrop())
                                        .into(head);
                                break;

                            case 4:
                                try {
                                    TextView textView2 = MineMyInformationActivity.this.nickName;
                                    textView2.setText(userNick);
                                    MineMyInformationActivity.this.nickName.setText(new String(userNick.getBytes(code), code));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Glide.with(MineMyInformationActivity.this)
                                        .load(WeChatAppConfig.qrBitmap)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.mine_portrait)
                                                .circleCrop())
                                        .into(head);
                                break;
                            case  5:
                                try {
                                    TextView textView3 = MineMyInformationActivity.this.nickName;
                                    textView3.setText(userNick);
                                    MineMyInformationActivity.this.nickName.setText(new String(userNick.getBytes(code), code));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Glide.with(MineMyInformationActivity.this)
                                        .load(headImageUrl)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.mine_portrait)
                                                .circleCrop())
                                        .into(head);

                                break;

                        }


                        // Without a job number, both the employee-number and name rows are hidden;
                        // otherwise both are filled.
                        if (number == null || number.equals("")) {
                            UpEmployeeNumber.setVisibility(View.GONE);
                            upName.setVisibility(View.GONE);

                        } else {
                            MineMyInformationActivity.this.userName.setText(userName);
                            MineMyInformationActivity.this.jobNumber.setText(number);

                        }

                        // Sets the job number again whichever branch ran above, so an empty value
                        // also clears the text.
                        jobNumber.setText(number);



                        // Server phone replaces the local value shown in onCreate, masked by the
                        // same rule.
                        showMaskedPhone(phoneNumber);
                    } else {
                        showMessage(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
                // Network failures only show a fixed text; the old values stay on screen.
                showMessage("onFailure");
            }
        });
    }

    /**
     * Shows some text in front of user
     *
     * @param msg some text about some event happened
     */
    private void showMessage(String msg) {
        // Anchored on the information row, so it needs a bound layout and must run after
        // ButterKnife.bind.
        Snackbar.make(information, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Receives TakePhoto results; only success acts, while failure and cancel are just logged.
     */
    class PhotoResultListener implements TakePhoto.TakeResultListener {
        MineMyInformationActivity activity = MineMyInformationActivity.this;

        @Override
        public void takeSuccess(TResult result) {
            Log.i("MineMyInformationActivi", "takeSuccess：" + result.getImage().getCompressPath());
            // Uses the compressed output path, which TakePhoto fills because getTakePhoto enables
            // compression before each call.
            activity.photoFile = new File(result.getImage().getCompressPath());
            if (activity.photoFile.exists()) {
                // Shows the local image at once as a preview; it is not round until the reload
                // after the upload.
                Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
                activity.head.setImageBitmap(bitmap);
            }
            // Uploads even when the file check above fails; the upload then reports any error
            // through its own callbacks.
            activity.uploadHeadImage(result.getImage().getCompressPath());
        }

        @Override
        public void takeFail(TResult result, String msg) {
            Log.i("MineMyInformationActivi", "takeFail:" + msg);
        }

        @Override
        public void takeCancel() {
            Log.i("MineMyInformationActivi", "take photo Cancel");
        }
    }

    /**
     * Sends the image as a JPEG. On success it stores the new URL, moves retryCount to a state
     * that uses the server avatar, reloads the profile and claims the avatar points.
     */
    private void uploadHeadImage(String pathname) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在上传头像");
        DataManager.getInstance(this).uploadUserImage(new File(pathname), Bitmap.CompressFormat.JPEG.name()).enqueue(new Callback<FindByUserIdBean>() {
            @Override
            public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {
                Log.d("updateUserInfo", "onResponse: response.toString()" + response.toString());
                // The progress dialog is only dismissed while the activity is alive, and this is
                // checked on both the success and failure paths.
                if (!isDestroyed()) progressDialog.dismiss();

                if (response.body() != null) {
                    if (TextUtils.equals(response.body().getCode(), "1")) {

                        String portrait = response.body().getDatas().getHeadImageUrl();
                        Log.d("updateUserInfo", "onResponse: portrait" + portrait);
                        // Only the last argument is given, so saveLoginInfo gets just the portrait
                        // URL and nulls for the rest.
                        DataManager.getInstance(null).saveLoginInfo(null, null, null, null, null, null, portrait);
                        showMessage("上传头像成功");

                        // Marks that the user set their own avatar: 2 becomes 3 and 4 becomes 5,
                        // matching the branches in loadUserInfo that load headImageUrl.
                        if (WeChatAppConfig.retryCount == 2) {
                            WeChatAppConfig.retryCount = 3;
                            SpUtils.putValue(MineMyInformationActivity.this, "loginType", WeChatAppConfig.retryCount);
                        } else if (WeChatAppConfig.retryCount == 4) {
                            WeChatAppConfig.retryCount = 5;
                            SpUtils.putValue(MineMyInformationActivity.this, "loginType", WeChatAppConfig.retryCount);
                        }

                        // Reloads the profile so the head view shows the server copy through the
                        // newly chosen branch.
                        loadUserInfo();
                        uploadAvatarPoints();
                    } else {
                        showMessage(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
                Log.d("updateUserInfo", "onResponse: onFailure");
                if (!isDestroyed()) progressDialog.dismiss();
                showMessage(t.getMessage());
            }
        });
    }

    /**
     * Each call applies the compression setting again, capped at 500*1024 = 512000 bytes;
     * onEnableCompress's true argument is passed on every call.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler
                    .of(new InvokeListener() {
                        @Override
                        public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
                            // Runs before every proxied TakePhoto call. A WAIT answer means the
                            // system permission dialog is up, so the call is parked in
                            // invokeParam.
                            PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(MineMyInformationActivity.this), invokeParam.getMethod());
                            if (PermissionManager.TPermissionType.WAIT.equals(type)) {
                                MineMyInformationActivity.this.invokeParam = invokeParam;
                            }
                            return type;
                        }
                    }).bind(new TakePhotoImpl(this, photoListener));

        }

        //图片压缩设置
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(500 * 1024)
                .create();
        takePhoto.onEnableCompress(config, true);

        return takePhoto;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system answer into a TakePhoto permission type, then lets PermissionManager
        // resume or report the parked call through photoListener.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, photoListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto's pending state is saved first, so a capture that outlives the activity can be
        // restored.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports the avatar upload to the server with type "UPLOADAVATAR". The outcome is only
     * logged, and errors are dropped, so it never changes the UI.
     */
    public void uploadAvatarPoints() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", DataManager.getInstance(null).getAppId());
        params.put("userId", DataManager.getInstance(null).getUserId());
        params.put("type", "UPLOADAVATAR");
        DataManager.getInstance(null).postFeedback(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommonBean commonBean) {
                onResult(commonBean);
            }

            public void onResult(CommonBean commonBean) {
                Log.d("", "" + new Gson().toJson(commonBean));
                // Code "1" means the points were granted; anything else is logged as a failure.
                if (commonBean.getCode().equals("1")) {
                    Log.d("", "获取头像积分成功");
                } else {
                    Log.d("", "获取头像积分失败");
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }

    /**
     * 获取用户的微信信息
     */
    public void queryWxInfo() {
        // Requests the stored WeChat binding with type "0". handleWxInfo runs on the main thread,
        // and AutoDispose ends the request with the screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", DataManager.getInstance(null).getAppId());
        params.put("userId", DataManager.getInstance(null).getUserId());
        params.put("type", "0");
        DataManager.getInstance(null).fetchStatistics(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(this::handleWxInfo, this::handleWxInfoError);
    }

    /**
     * Needs code "1" and a non-empty access token. It then copies the tokens into WeChatAppConfig,
     * parses the content JSON into a string map, and shows the row with the openid, nickname and
     * avatar URL it finds. bindWx later reads these fields.
     */
    private void handleWxInfo(Response response) throws Exception {
        Gson gson = new Gson();
        // The raw body is read as a string and parsed here instead of by a converter, so a null
        // body fails inside this handler.
        WxInfoBean wxInfoBean = gson.fromJson(((ResponseBody) response.body()).string(), WxInfoBean.class);
        if (wxInfoBean.getCode().equals("1")) {
            if (wxInfoBean.getDatas() != null && wxInfoBean.getDatas().getAccessToken() != null && wxInfoBean.getDatas().getAccessToken().length() > 0) {
                WeChatAppConfig.nonceText = wxInfoBean.getDatas().getAccessToken();


                Gson gsonNew = new Gson();
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> ret = gsonNew.fromJson(wxInfoBean.getDatas().getContent(), type);

                WeChatAppConfig.signatureText = wxInfoBean.getDatas().getRefreshToken();
                WeChatAppConfig.tokenText = wxInfoBean.getDatas().getScope();
                // The WeChat row is shown only when the content map has an openid.
                if (ret.containsKey("openid")) {
                    WeChatAppConfig.emptyText = ret.get("openid");
                    upWx.setVisibility(View.VISIBLE);
                    upWxAction.setText("");
                }

                if (ret.containsKey("wxNickname") && ret.get("wxNickname") != null && ret.get("wxNickname").length() > 0) {
                    WeChatAppConfig.openIdText = ret.get("wxNickname");
                    String userNick = EmojiParser.parseToUnicode(WeChatAppConfig.openIdText);
                    // The return value is ignored; the nickname shown below always goes through
                    // the ISO-8859-1-to-UTF-8 decode.
                    findCharset(userNick);

                    wxName.setText(new String(userNick.getBytes("ISO-8859-1"), "UTF-8"));
                }

                if (ret.containsKey("wxHeadimgurl") && ret.get("wxHeadimgurl") != null && ret.get("wxHeadimgurl").length() > 0) {
                    WeChatAppConfig.wxHeadImageUrl = ret.get("wxHeadimgurl");
                }


            } else {
                // Code "1" with no token shows an empty row, ready for a login tap; any other code
                // changes nothing.
                upWx.setVisibility(View.VISIBLE);

                wxName.setText("");
                upWxAction.setText("");
            }
        }
    }

    private void handleWxInfoError(Throwable e) throws Exception {
        // Also closes any loading dialog, since this handler may run while one is showing.
        LoadingDialog.dismiss(loadingDialog);
        Log.d("", e.getMessage());
    }

    /**
     * 绑定微信
     */
    public void bindWx() {
        // Builds the bind request from the WeChatAppConfig fields, packing the WeChat nickname and
        // avatar URL into a JSON "content" string. handleBindResult gets the reply on the main
        // thread.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", DataManager.getInstance(null).getAppId());
        params.put("openId", WeChatAppConfig.emptyText);
        params.put("type", "0");
        params.put("phone", DataManager.getInstance(null).getPhone());
        params.put("accessToken", WeChatAppConfig.nonceText);
        params.put("refreshToken", WeChatAppConfig.signatureText);
        params.put("scope", WeChatAppConfig.tokenText);
        HashMap<String, String> mapS = new HashMap<String, String>();
        mapS.put("wxNickname", WeChatAppConfig.openIdText);
        mapS.put("wxHeadimgurl", WeChatAppConfig.wxHeadImageUrl);
        params.put("content", new Gson().toJson(mapS));
        params.put("deviceId",DataManager.getInstance(null).getDeviceSn());
        DataManager.getInstance(null).fetchBackup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(this::handleBindResult, this::handleBindError);
    }

    private void handleBindResult(Response response) throws Exception {
        Gson gsonNew = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Parses the raw reply into a string map and reads its "code". A reply without a code
        // makes codeNew null, and the next line then throws.
        HashMap<String, String> retNew = gsonNew.fromJson(((ResponseBody) response.body()).string(), type);
        String codeNew = retNew.get("code");
        // On success the row shows the WeChat nickname; on any other code the snackbar shows the
        // code itself. The dialog closes in both cases.
        if (codeNew.equals("1")) {
            LoadingDialog.dismiss(loadingDialog);
            upWx.setVisibility(View.VISIBLE);
            upWxAction.setText("");
            String userNick = EmojiParser.parseToUnicode(WeChatAppConfig.openIdText);
            wxName.setText(new String(userNick.getBytes("ISO-8859-1"), "UTF-8"));
        } else {
            LoadingDialog.dismiss(loadingDialog);
            Snackbar.make(mineBack,""+retNew.get("code"),Snackbar.LENGTH_SHORT).show();
        }

    }

    private void handleBindError(Throwable e) throws Exception {
        LoadingDialog.dismiss(loadingDialog);
        // The message is prefixed with "" so a null message still shows as text.
        Snackbar.make(mineBack,""+e.getMessage(),Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 解除微信绑定
     */
    public void unbindWx() {
        // Sends the unbind with the openid, phone and user id. handleUnbindResult then clears the
        // local WeChat state.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", DataManager.getInstance(null).getAppId());
        params.put("openId", WeChatAppConfig.emptyText);
        params.put("type", "0");
        params.put("phone", DataManager.getInstance(null).getPhone());
        params.put("userId", DataManager.getInstance(null).getUserId());
        DataManager.getInstance(null).fetchLogsByQuery(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(this::handleUnbindResult, this::handleUnbindError);
    }

    private void handleUnbindResult(Response response) throws Exception {
        Gson gsonNew = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> retNew = gsonNew.fromJson(((ResponseBody) response.body()).string(), type);
        String codeNew = retNew.get("code");
        // On code "1" every WeChat field in WeChatAppConfig is cleared and retryCount returns to 1
        // and is persisted. The head view then reloads headImageUrl and the nickname is restored
        // from getUserProfile's first value.
        if (codeNew.equals("1")) {
            LoadingDialog.dismiss(loadingDialog);
            upWx.setVisibility(View.VISIBLE);
            wxName.setText("");
            upWxAction.setText("");
            WeChatAppConfig.emptyText = "";
            WeChatAppConfig.nonceText = "";
            WeChatAppConfig.signatureText = "";
            WeChatAppConfig.tokenText = "";
            WeChatAppConfig.openIdText = "";
            WeChatAppConfig.wxHeadImageUrl = "";
            WeChatAppConfig.retryCount = 1;
            SpUtils.putValue(this, "loginType", WeChatAppConfig.retryCount);
            RequestOptions glideOptions = new RequestOptions();
            // Loads without circleCrop, unlike the profile load; the next onResume restores the
            // round avatar.
            Glide.with(this).load(headImageUrl).apply(glideOptions).into(head);
            Pair pair = DataManager.getInstance(null).getUserProfile();
            // Without a stored nickname the nickname view keeps its current text.
            if (pair.first != null) {
                String userNick = EmojiParser.parseToUnicode((String) pair.first);
                String code = findCharset((String) pair.first);

                try {
                    TextView textView = MineMyInformationActivity.this.nickName;
                    textView.setText(userNick);
                    MineMyInformationActivity.this.nickName.setText(new String(userNick.getBytes(code), code));

                    // The result of this decode is discarded; only the setText above changes the
                    // view.
                    new String(userNick.getBytes(code), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            LoadingDialog.dismiss(loadingDialog);
            Snackbar.make(mineBack,""+retNew.get("code"),Snackbar.LENGTH_SHORT).show();
        }

    }

    private void handleUnbindError(Throwable e) throws Exception {
        LoadingDialog.dismiss(loadingDialog);
        Snackbar.make(mineBack,""+e.getMessage(),Snackbar.LENGTH_SHORT).show();
    }

    private Observer<Integer> createLoginObserver() {
        return new Observer<Integer>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer state) {
                onResult(state);
            }

            public void onResult(Integer state) {
                // State 1000 closes the loading dialog and shows a toast. States 1001 and 4 call
                // bindWx, and 4 also loads the "wxheadimgurl" preference into the head view when
                // the profile's second value is empty. Other values are ignored.
                switch(state) {
                    case 1000:
                        LoadingDialog.dismiss(loadingDialog);
                        Toast.makeText( MineMyInformationActivity.this.getBaseContext(), "" , Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        bindWx();
                        break;
                    case 4:
                        bindWx();
                        if (DataManager.getInstance(null).getUserProfile().second == null || ((String) DataManager.getInstance(null).getUserProfile().second).length() == 0) {
                            String headImgUrl = (String) PreferenceUtils.getValue( MineMyInformationActivity.this.getBaseContext(), "wxheadimgurl", "");
                            RequestOptions glideOptions = new RequestOptions();
                            // Skips the Glide load once the activity is finishing.
                            if (!isFinishing()) {
                                Glide.with( MineMyInformationActivity.this).load(headImgUrl).apply(glideOptions).into( MineMyInformationActivity.this.head);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        };
    }
    //查找能使字符串编码再解码后保持不变的字符集
    private static String findCharset(String text){
        // Tries each candidate in order and returns the first one that gets the same text back
        // after encoding and decoding. Unsupported names throw and are skipped, and when none
        // matches the result is "".
        String[] charsets={"","","","","","","",""};
        for(int index=0;index<charsets.length;index++){
            try{
                if(text.equals(new String(text.getBytes(charsets[index]),charsets[index]))){
                    return charsets[index];
                }
            }catch(Exception e){
            }
        }
        return "";
    }

}
