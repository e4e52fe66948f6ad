/*
 * Profile screen that loads user info into a pull-to-refresh layout and opens child screens for
 * nickname, phone and password. It also runs an avatar flow: pick or shoot an image, crop it, then
 * upload it. The avatar flow is chained through startActivityForResult request codes 1 (camera), 2
 * (album) and 3 (crop), with avatarUri carrying the image between steps. The two temp files live
 * in the app's external files directory and are deleted after an upload or a cancelled result.
 * Network calls go through DataManager on the io scheduler, deliver on the main thread, and are
 * disposed by AutoDispose with the lifecycle.
 */
package com.draroren.ag35.remotekey.user.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.QueryUserInfoBean;
import com.draroren.ag35.remotekey.base.data.bean.UpdateBean;
import com.draroren.ag35.remotekey.user.UserResourceIds;
import com.draroren.ag35.remotekey.user.fingerprint.FingerprintAuth;
import com.draroren.ag35.remotekey.user.fingerprint.FingerprintDialogFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MyInfoFragment extends Fragment
        implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener
        , FingerprintDialogFragment.FingerprintCallback {
    // 头像选择对话框
    private Dialog portraitDialog;
    // 相机
    private Uri avatarUri;
    /**
     * Target the camera app writes the full photo into. It is deleted after an upload attempt or
     * when any result comes back not OK.
     */
    private File tempCameraFile;
    /**
     * Output of the crop step and the file that uploadAvatar sends.
     */
    private File clipFile;
    // UI
    private SwipeRefreshLayout refreshLayout;
    private ImageView avatarView;
    private Switch fingerprintSwitch;

    private FingerprintDialogFragment fingerprintDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both temp files share this directory, and mkdirs creates it on first use so the camera
        // and crop apps have somewhere to write.
        File tmp = getContext().getExternalFilesDir("tmp");
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
        tempCameraFile = new File(tmp, "camera.jpeg");
        clipFile = new File(tmp, "clip.jpeg");
        // avatarUri is restored here because the activity can be recreated while the camera or
        // crop app is in front. Without it, cropImage would get a null source when the result
        // arrives.
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable("avatarUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("avatarUri", avatarUri);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UserResourceIds.LayoutIds.user_my_info_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title = (TextView) view.findViewById(BaseResourceIds.Id.base_title);
        tv_title.setText("我的信息");
        fingerprintSwitch = (Switch) view.findViewById(UserResourceIds.ViewIds.fingerprint_switch);
        avatarView = (ImageView) view.findViewById(UserResourceIds.ViewIds.user_my_info_head_portrait);
        view.findViewById(BaseResourceIds.Id.base_back).setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_head_portrait_layout).setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_nickname_layout).setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_phone_layout).setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_control_password_txt).setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_fingerprint).setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_vmanagement).setOnClickListener(this);
        // The idle handler runs after the first layout pass, so the header height read in
        // initRefreshLayout is already measured instead of zero.
        Looper.myQueue().addIdleHandler(() -> initRefreshLayout());
    }

    /**
     * 初始化刷新控件
     */
    private boolean initRefreshLayout() {
        // The layout's root view must be the SwipeRefreshLayout itself, since getView() is cast
        // directly.
        refreshLayout = (SwipeRefreshLayout) getView();
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setColorSchemeResources(BaseResourceIds.Color2.base_colorAccent);
        View includeLayout = getView().findViewById(UserResourceIds.ViewIds.user_my_info_include);
        int start = includeLayout.getHeight();
        // The spinner is placed below the header and travels 96dp further. For example, a 150px
        // header on a density-2 screen gives start 150 and end 150 + 192 = 342.
        int end = (int) (start + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()));
        refreshLayout.setProgressViewOffset(false, start, end);
        loadUserInfo();
        // Returning false removes this idle handler, so the setup and the first loadUserInfo run
        // only once per created view.
        return false;
    }

    /**
     * 显示头像选择对话框
     */
    public void showPortraitDialog() {
        // The dialog is built once and reused. Its camera and album buttons route back into
        // onClick with this fragment as the listener.
        if (portraitDialog == null) {
            portraitDialog = new Dialog(getContext(), UserResourceIds.StyleIds.user_customdialog_style);
            portraitDialog.setContentView(UserResourceIds.LayoutIds.user_my_info_head_portrait_view);
            portraitDialog.findViewById(UserResourceIds.ViewIds.user_my_info_head_portrait_camera).setOnClickListener(this);
            portraitDialog.findViewById(UserResourceIds.ViewIds.user_my_info_head_portrait_photo_album).setOnClickListener(this);
            portraitDialog.setCanceledOnTouchOutside(true);
            // Making the window as wide as the screen and anchoring it to the bottom turns the
            // dialog into a bottom sheet.
            portraitDialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;
            portraitDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        if (!portraitDialog.isShowing()) {
            portraitDialog.show();
        }
    }

    /**
     * 关闭头像选择对话框
     */
    public void dismissPortraitDialog() {
        if (portraitDialog != null && portraitDialog.isShowing()) {
            portraitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == BaseResourceIds.Id.base_back) {
            // This is the root screen, so back closes the whole activity, whereas the child
            // screens pop the back stack.
            getActivity().finish();
        } else if (id == UserResourceIds.ViewIds.user_my_info_head_portrait_layout) {
            showPortraitDialog();
        } else if (id == UserResourceIds.ViewIds.user_my_info_nickname_layout) {
            // Replacing the content view destroys this fragment's view. When the back stack pops,
            // onViewCreated runs again and its idle handler reloads the user info, showing the
            // edited value.
            startFragmentTransaction()
                    .replace(android.R.id.content, new NicknameFragment())
                    .addToBackStack((String) null)
                    .commit();
        } else if (id == UserResourceIds.ViewIds.user_my_info_phone_layout) {
            startFragmentTransaction()
                    .replace(android.R.id.content, new PhoneFragment())
                    .addToBackStack((String) null)
                    .commit();
        } else if (id == UserResourceIds.ViewIds.user_my_info_control_password_txt) {
            startFragmentTransaction()
                    .replace(android.R.id.content, new AccountFragment())
                    .addToBackStack((String) null)
                    .commit();

        } else if (id == UserResourceIds.ViewIds.user_my_info_head_portrait_camera) {
            dismissPortraitDialog();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = getCameraImageUri();
            // The URI is kept in a field because the camera result intent is not read. Case 1 of
            // onActivityResult crops whatever avatarUri holds.
            avatarUri = imageUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 1);
        } else if (id == UserResourceIds.ViewIds.user_my_info_head_portrait_photo_album) {
            dismissPortraitDialog();
            //打开相册
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 2 makes onActivityResult take the picked image's URI from the result
            // data before cropping.
            startActivityForResult(intent, 2);
        } else if (id == UserResourceIds.ViewIds.user_my_info_fingerprint) {
            showFingerprintDialog();
        }else if (id == UserResourceIds.ViewIds.user_my_info_vmanagement){
        }
    }

    /**
     * 显示指纹认证对话框
     */
    private void showFingerprintDialog() {
        if(fingerprintDialog == null){
            // The dialog is created lazily. beginFingerprintAuth may return null, which the next
            // check handles by showing nothing.
            fingerprintDialog = FingerprintAuth.beginFingerprintAuth(getContext(), refreshLayout);
        }
        // isVisible stops a second tap from showing the same dialog twice.
        if(fingerprintDialog == null || fingerprintDialog.isVisible()){
            return;
        }
        fingerprintDialog.setCallback(this::onAuthenticated);
        fingerprintDialog.show(getFragmentManager(), "fingerprintdlgfrag");
    }

    /**
     * 创建Fragment事务
     */
    private FragmentTransaction startFragmentTransaction() {
        return getFragmentManager().beginTransaction()
                .setCustomAnimations(BaseResourceIds.Anim.base_open_enter, BaseResourceIds.Anim.base_open_exit
                        , BaseResourceIds.Anim.base_close_enter, BaseResourceIds.Anim.base_close_exit);
    }

    /**
     * 获取相机Uri
     */
    private Uri getCameraImageUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", tempCameraFile);
        } else {
            return Uri.fromFile(tempCameraFile);
        }
    }

    /**
     * 裁剪图片
     */
    private void cropImage() {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(avatarUri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect ratio and a fixed 128x128 output give a square avatar of constant size
        // whatever the source image was.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", false);
        // The crop output goes to clipFile through a file URI, and uploadAvatar reads that file
        // when request code 3 returns OK.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(clipFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("noFaceDetection", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later the source may be a FileProvider content URI, so these grants let the
            // crop app read it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            showSnackbar("无法裁剪图片");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 相机拍摄的图片
                    cropImage();
                    break;
                case 2:
                    // 相册图片
                    avatarUri = data.getData();
                    cropImage();
                    break;
                case 3:
                    // 裁剪后的图片
                    uploadAvatar();
                    break;
            }
        } else {
            // Any result other than OK, whether cancelled or failed at any step, removes the
            // camera photo so no stale image stays behind.
            if (tempCameraFile.exists()) {
                tempCameraFile.delete();
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        ProgressDialog pd = ProgressDialog.show(getContext(), null, "正在上传头像");
        // The temp files are deleted on the io thread on both success and error, before switching
        // to the main thread. doFinally dismisses the progress dialog on every ending, including
        // disposal. The subscription is tied to the view lifecycle's ON_DESTROY, so leaving the
        // screen cancels delivery.
        DataManager.getInstance((Context) null)
                .uploadAvatar(clipFile)
                .subscribeOn(Schedulers.io())
                .doOnNext(this::clearTempFiles)
                .doOnError(this::clearTempFiles)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(pd::dismiss)
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> handleUploadResult(pd, bean)
                        , throwable -> handleUploadError(pd, throwable)
                );
    }

    /**
     * The two overloads exist to fit the doOnNext and doOnError consumer types, and both do the
     * same cleanup.
     */
    private void clearTempFiles(UpdateBean bean) throws Exception {
        clipFile.delete();
        tempCameraFile.delete();
    }

    private void clearTempFiles(Throwable throwable) throws Exception {
        clipFile.delete();
        tempCameraFile.delete();
    }

    private void handleUploadResult(ProgressDialog pd, UpdateBean bean) throws Exception {
        pd.dismiss();
        // A code of "1" means success. The returned head image address gets a scheme prefix, is
        // stored as the seventh argument of saveLoginInfo with null in every other position, and
        // is then shown at once.
        if (TextUtils.equals(bean.getCode(), "1")) {
            // 上传成功
            String imageUrl = "http://" + bean.getDatas().getHeadImageUrl();
            // 保存头像url到本地
            DataManager.getInstance((Context) null).saveLoginInfo(null, null, null, null, null, null, imageUrl);
            loadAvatar(imageUrl);
            showSnackbar("上传头像成功");
        } else {
            // 上传失败
            showSnackbar(bean.getMsg());
        }
    }

    /**
     * Shows the throwable's message as text, so an error without a message gives an empty
     * snackbar.
     */
    private void handleUploadError(ProgressDialog pd, Throwable throwable) throws Exception {
        pd.dismiss();
        showSnackbar(throwable.getMessage());
    }

    /**
     * 加载头像
     *
     * @param headImageUrl 头像链接
     */
    private void loadAvatar(String headImageUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(BaseResourceIds.Drawable2.base_default_head_portrait)
                .error(BaseResourceIds.Drawable2.base_default_head_portrait);
        Glide.with(getContext())
                .load(headImageUrl)
                .apply(options)
                .into(avatarView);
    }

    @Override
    public void onRefresh() {
        loadUserInfo();
    }

    @Override
    public void onAuthenticated() {
        // Only the local switch is flipped after authentication. The server value is reapplied by
        // the next showUserInfo.
        fingerprintSwitch.toggle();
        showSnackbar("指纹认证成功");
    }

    private void showSnackbar(String text) {
        Snackbar.make(refreshLayout, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls
        // subscribe. That is the main thread, since the idle handler and onRefresh both call this
        // from there. AutoDispose ends the request at the fragment's matching lifecycle event.
        DataManager.getInstance((Context) null)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> showUserInfo(bean), throwable -> showLoadError(throwable));
    }

    private void showLoading(Disposable disposable) throws Exception {
        refreshLayout.setRefreshing(true);
    }

    private void showUserInfo(QueryUserInfoBean bean) throws Exception {
        refreshLayout.setRefreshing(false);
        if (TextUtils.equals(bean.getCode(), "1")) {
            // 成功
            QueryUserInfoBean.DatasBean datas = bean.getDatas();
            // 头像
            loadAvatar("http://" + datas.getHeadImageUrl());
            // 昵称
            String name = datas.getName();
            // An empty or null name shows the placeholder text instead of a blank line.
            String nickname = "未设置";
            if (!TextUtils.isEmpty(name)) {
                nickname = name;
            }
            ((TextView) getView().findViewById(UserResourceIds.ViewIds.user_my_info_nickname_content)).setText(nickname);
            // 手机号
            String phone = datas.getPhone();
            // Masks the middle four digits. For example, "12345678901" keeps "123", adds "****"
            // and then takes from index 7, giving "123****8901". The value must have at least
            // seven characters.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            ((TextView) getView().findViewById(UserResourceIds.ViewIds.user_my_info_phone_content)).setText(phone);
            // 是否启用指纹
            fingerprintSwitch.setChecked(datas.isFingerEnable());
        } else {
            // 失败
            showSnackbar(bean.getMsg());
        }
    }

    private void showLoadError(Throwable throwable) throws Exception {
        refreshLayout.setRefreshing(false);
        showSnackbar(throwable.getMessage());
    }
}
