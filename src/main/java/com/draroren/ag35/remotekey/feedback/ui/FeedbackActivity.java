/*
 * Runs a feedback screen where the user writes up to 100 characters of text, attaches up to three
 * photos taken with the camera or picked from the album through the TakePhoto library, and records
 * one voice clip of up to 30 seconds by holding a button. On submit, each photo and the voice file
 * are uploaded in parallel through DataManager on an io thread. Every upload callback runs on the
 * main thread, updates shared counters and calls checkUploadFinished, which posts the feedback
 * form once all uploads are done. The field uploadState is shared by all of these: while it is 0,
 * most edit actions are refused. After a successful post the screen opens the feedback history and
 * closes.
 */
package com.draroren.ag35.remotekey.feedback.ui;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.feedback.FeedbackResources;
import com.draroren.ag35.remotekey.feedback.audio.AudioRecorder;
import com.draroren.ag35.remotekey.feedback.bean.UploadFileBean;
import com.draroren.ag35.remotekey.feedback.ui.record.FeedBackRecordActivity;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONObject;

//意见反馈界面
public class FeedbackActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {

    @BindView(FeedbackResources.FeedbackId.tips)
    TextView tips;
    @BindView(FeedbackResources.FeedbackId.record_display)
    LinearLayout recordDisplay;
    @BindView(FeedbackResources.FeedbackId.feedback_voice_button)
    LinearLayout feedbackVoiceButton;
    @BindView(FeedbackResources.FeedbackId.feedback_voice)
    ImageView feedbackVoice;
    @BindView(FeedbackResources.FeedbackId.feedback_delete)
    ImageView feedbackDelete;
    @BindView(FeedbackResources.FeedbackId.feedback_imag1)
    ImageView feedbackImag1;
    @BindView(FeedbackResources.FeedbackId.feedback_imag2)
    ImageView feedbackImag2;
    @BindView(FeedbackResources.FeedbackId.feedback_imag3)
    ImageView feedbackImag3;
    @BindView(FeedbackResources.FeedbackId.feedback_scrollview)
    ScrollView feedback_scrollview;
    @BindView(FeedbackResources.FeedbackId.voice_time)
    TextView voiceTime;
    @BindView(FeedbackResources.FeedbackId.tvRestSecond)
    TextView tvRestSecond;
    @BindView(FeedbackResources.FeedbackId.soung_playback)
    ImageView soungPlayback;
    @BindView(FeedbackResources.FeedbackId.imag_delete1)
    ImageView imagDelete1;
    @BindView(FeedbackResources.FeedbackId.imag_delete2)
    ImageView imagDelete2;
    @BindView(FeedbackResources.FeedbackId.imag_delete3)
    ImageView imagDelete3;
    @BindView(FeedbackResources.FeedbackId.return_back)
    ImageView returnBack;
    @BindView(FeedbackResources.FeedbackId.record)
    TextView record;
    @BindView(FeedbackResources.FeedbackId.submission_blue)
    Button submissionBlue;
    @BindView(FeedbackResources.FeedbackId.submission_gray)
    Button submissionGray;
    @BindView(FeedbackResources.FeedbackId.feedback)
    ConstraintLayout feedback;
    @BindView(FeedbackResources.FeedbackId.photo)
    ImageView photo;
    @BindView(FeedbackResources.FeedbackId.voice)
    ImageView voice;
    @BindView(FeedbackResources.FeedbackId.feedback_content)
    EditText feedbackContent;
    @BindView(FeedbackResources.FeedbackId.rl_photos_1)
    RelativeLayout rlPhotos1;
    @BindView(FeedbackResources.FeedbackId.rl_photos_2)
    RelativeLayout rlPhotos2;
    @BindView(FeedbackResources.FeedbackId.rl_photos_3)
    RelativeLayout rlPhotos3;
    /**
     * These three arrays run in parallel, and index i (0 to 2) means the same photo slot in each.
     * onCreate fills them from the bound views, so they only hold views after ButterKnife.bind has
     * run.
     */
    RelativeLayout[] photoLayouts;
    ImageView[] feedbackImages;
    ImageView[] imageDeleteButtons;
    /**
     * An empty string marks a free photo slot. takeSuccess fills slots with compressed image
     * paths, the delete buttons reset them to "", and the counting, upload and button-state loops
     * all test slots against "".
     */
    String[] imagePaths = new String[]{"", "", ""};
    /**
     * Holds the recorder's output path once a clip is kept, or "" when there is no clip. The
     * submit button state and uploadVoice both read it.
     */
    String voicePath = "";
    TakePhoto takePhoto;
    /**
     * Set only when the permission check inside getTakePhoto answers WAIT.
     * onRequestPermissionsResult passes it back to PermissionManager so the paused TakePhoto call
     * can resume.
     */
    InvokeParam invokeParam;
    TakeListener takeListener;
    Uri outputUri;
    String tempPath;
    File cacheFile;
    private String logTag = "MineFeedbackActivity.class";
    private AudioRecorder voiceRecorder;
    /**
     * These two are reset on each submit. Every image callback raises exactly one of them, so when
     * their sum equals totalUploadCount, every image upload has answered.
     */
    int uploadedImageCount = 0;
    int failedImageCount = 0;
    /**
     * Holds the comma-joined URLs of the images that uploaded successfully, for example "u1,u3"
     * when the second of three failed.
     */
    private String imageUrls = "";
    /**
     * Stays "" until the voice upload answers. It then holds the returned URL, or "failuoLoad",
     * which checkUploadFinished treats as a failure.
     */
    String voiceUrl = "";
    /**
     * Takes the value -1 when idle, 0 once submit starts uploading, and the value
     * checkUploadFinished returns after each callback: 0 while still waiting, 1 on failure, 2 once
     * the form is posted. A submit response sets it back to -1.
     */
    int uploadState = -1;
    /**
     * Number of non-empty photo slots, counted once when submit is pressed.
     */
    int totalUploadCount = 0;
    ProgressDialog progressDialog;
    /**
     * Seconds left in the current recording. A press sets it to 30 and each countdown tick
     * subtracts one, so 30 - countdownSeconds is the clip length shown to the user.
     */
    int countdownSeconds = 0;
    /**
     * Cleared on release or when the countdown hits zero. A pending countdown tick that finds it
     * false stops without doing anything.
     */
    boolean recording = false;
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(logTag, "delayRunnable run()");
            voiceRecorder.stop();
            voiceRecorder.release();
        }
    };
    /**
     * Created on first use in startCountdown. onDestroy clears its queue so no tick runs after the
     * screen is gone.
     */
    private Handler mainHandler;
    AudioManager audioManager;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TakePhoto is set up from the saved state before the layout is inflated, so a capture
        // that was running when the activity was recreated can still report its result.
        setupTakePhoto(savedInstanceState);
        setContentView(FeedbackResources.FeedbackLayout.feedback_activity_feedbackmain);
        // Binding has to happen before the arrays below are built, because they copy the bound
        // view references.
        ButterKnife.bind(this);
        feedbackImages = new ImageView[]{feedbackImag1, feedbackImag2, feedbackImag3};
        imageDeleteButtons = new ImageView[]{imagDelete1, imagDelete2, imagDelete3};
        bitmaps = new Bitmap[3];
        photoLayouts = new RelativeLayout[]{rlPhotos1, rlPhotos2, rlPhotos3};
        tempPath = "";
        setupTextWatcher();
        initVoiceRecording();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @OnClick
    public void onClick(final View view) {
        if (view.getId() == FeedbackResources.FeedbackId.return_back) {
            hideKeyboard();
            finish();
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.record) {
            Intent intent = new Intent(this, FeedBackRecordActivity.class);
            startActivity(intent);
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.feedback_content) {
            // Tapping the text field shows the blue submit button even before anything is typed.
            // It also installs a 100-character limit, replacing any filters already on the field.
            submissionGray.setVisibility(View.GONE);
            submissionBlue.setVisibility(View.VISIBLE);
            InputFilter[] filters = {new InputFilter.LengthFilter(100)};
            feedbackContent.setFilters(filters);
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.feedback_imag1) {
            // Opens a preview of the bitmap cached for slot 0 when the image was added. The next
            // two branches do the same for slots 1 and 2.
            new PhotoDialogFragment(bitmaps[0]).show(getSupportFragmentManager(), "MinePhotoDialogFragment");
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.feedback_imag2) {
            new PhotoDialogFragment(bitmaps[1]).show(getSupportFragmentManager(), "MinePhotoDialogFragment");
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.feedback_imag3) {
            new PhotoDialogFragment(bitmaps[2]).show(getSupportFragmentManager(), "MinePhotoDialogFragment");
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.feedback_delete) {
            // This guard appears in every edit branch. It stops the user from changing files while
            // an upload started by submit is still running.
            if (uploadState == 0) {
                showSnackbar("图片/语音正在上传中...");
                return;
            }
            // Dropping the path hides the clip from the button-state check and from submit. The
            // recorded file itself is left as it is.
            voicePath = "";
            findViewById(FeedbackResources.FeedbackId.record_display).setVisibility(View.GONE);
            updateSubmitButtons();
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.photo) {
            if (uploadState == 0) {
                showSnackbar("图片/语音正在上传中...");
                return;
            }
            // Counts the free slots. That count caps how many images the album picker may return,
            // so one filled slot allows two picks.
            int emptyCount = 0;
            for (int i = 0; i < imagePaths.length; ++i) {
                if (imagePaths[i].equals("")) {
                    ++emptyCount;
                }
            }
            if (emptyCount == 0) {
                showSnackbar("已经有三张图片了");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
            View mView = LayoutInflater.from(FeedbackActivity.this).inflate(FeedbackResources.FeedbackLayout.user_my_info_head_portrait_view, null);
            FrameLayout capturePhoto = mView.findViewById(FeedbackResources.FeedbackId.user_my_info_head_portrait_camera);
            FrameLayout pickMultiple = mView.findViewById(FeedbackResources.FeedbackId.user_my_info_head_portrait_photo_album);
            builder.setView(mView);
            final AlertDialog pickDialog = builder.create();
            // Places the chooser dialog at the bottom of the screen with a transparent background
            // behind its own layout.
            WindowManager.LayoutParams layoutParams = pickDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            pickDialog.getWindow().setAttributes(layoutParams);
            pickDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            pickDialog.show();
            // The lambda below needs an effectively final copy of the count.
            final int finalEmptyCount = emptyCount;
            pickMultiple.setOnClickListener(v -> pickMultipleFromDialog(finalEmptyCount, pickDialog, v));
            capturePhoto.setOnClickListener(v -> captureFromDialog(pickDialog, v));
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.imag_delete1) {
            if (uploadState == 0) {
                showSnackbar("图片/语音正在上传中...");
                return;
            }
            // Hiding the layout and emptying the path frees slot 0 for the next capture or pick.
            // The bitmap cached for this slot is not cleared.
            photoLayouts[0].setVisibility(View.GONE);
            imagePaths[0] = "";
            updateSubmitButtons();
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.imag_delete2) {
            if (uploadState == 0) {
                showSnackbar("图片/语音正在上传中...");
                return;
            }
            photoLayouts[1].setVisibility(View.GONE);
            imagePaths[1] = "";
            updateSubmitButtons();
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.imag_delete3) {
            if (uploadState == 0) {
                showSnackbar("图片/语音正在上传中...");
                return;
            }
            photoLayouts[2].setVisibility(View.GONE);
            imagePaths[2] = "";
            updateSubmitButtons();
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.voice) {
            if (uploadState == 0) {
                showSnackbar("图片/语音正在上传中...");
                return;
            }
            // Shows the hold-to-record button and its hint. The scroll to the bottom waits 100 ms,
            // so it runs after the views that were just shown have had a chance to lay out.
            findViewById(FeedbackResources.FeedbackId.feedback_voice_button).setVisibility(View.VISIBLE);
            findViewById(FeedbackResources.FeedbackId.tips).setVisibility(View.VISIBLE);
            feedback_scrollview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    feedback_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
            return;
        }
        if (view.getId() == FeedbackResources.FeedbackId.submission_blue) {
            // Every submit starts from clean counters and an empty result, so URLs from an earlier
            // failed attempt are not sent again.
            uploadState = 0;
            uploadedImageCount = 0;
            failedImageCount = 0;
            imageUrls = "";
            voiceUrl = "";
            progressDialog = ProgressDialog.show(FeedbackActivity.this, null, "文件上传中");
            // The back key can close the progress dialog, but a touch outside it cannot. Closing
            // it does not stop the uploads.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            totalUploadCount = countImagePaths();
            // With no images and no clip there is nothing to upload, so the form is posted at once
            // with an empty voice URL and empty image URLs.
            if (totalUploadCount == 0 && voicePath.length() == 0) {
                submitFeedback();
            } else {
                if (totalUploadCount > 0) {
                    // Starts one upload per filled slot. They run at the same time and can finish
                    // in any order; only the counters tie them together.
                    for (int i = 0; i < imagePaths.length; i++) {
                        if (!imagePaths[i].equals("") && imagePaths[i].length() > 0) {
                            uploadImage(imagePaths[i]);
                        }
                    }
                }
                // uploadVoice returns early on its own when no clip is held, so this call is
                // harmless when voicePath is "".
                if (voicePath != null) {
                    uploadVoice(voicePath);
                }
            }
            return;
        }
    }

    /**
     * Starts the album picker limited to the free slot count, then closes the chooser.
     */
    private void pickMultipleFromDialog(int emptyCount, AlertDialog pickDialog, View v) {
        pickMultiple(emptyCount);
        pickDialog.dismiss();
    }

    /**
     * Starts a camera capture into a file for the first free slot, then closes the chooser.
     */
    private void captureFromDialog(AlertDialog pickDialog, View v) {
        capturePhoto();
        pickDialog.dismiss();
    }

    /**
     * Messages are attached to the root layout, so they appear at the bottom of the screen.
     */
    private void showSnackbar(String text) {
        Snackbar.make(feedback, text, Snackbar.LENGTH_LONG).show();
    }

    // 获取TakePhoto实例

    public void setupTakePhoto(Bundle savedInstanceState) {
        takeListener = new TakeListener();
        getTakePhoto().onCreate(savedInstanceState);
    }

    /**
     * Built on the first call as a proxy that checks permissions before each TakePhoto call. A
     * WAIT answer stores the call so it can be resumed later. The compression setting (max size
     * 512 * 1000) is applied again on every call, so each image is returned with a compressed
     * path.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(new InvokeListener() {
                @Override
                public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
                    PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(FeedbackActivity.this),
                            invokeParam.getMethod());
                    if (PermissionManager.TPermissionType.WAIT.equals(type)) {
                        FeedbackActivity.this.invokeParam = invokeParam;
                    }

                    return type;
                }
            }).bind(new TakePhotoImpl(this, takeListener));
        }
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(512 * 1000)
                .create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission outcome, together with the call stored in invokeParam, back to the
        // library, which then continues or reports through takeListener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.
                onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.handlePermissionsResult(this, type, invokeParam, takeListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its pending state, such as the capture in progress, before the
        // activity's own state is saved.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results come back here and are passed to the library, which decodes and
        // compresses them and calls takeListener.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void pickMultiple(int emptyCount) {
        // Uses the takePhoto field directly. It is already set because onCreate calls
        // setupTakePhoto.
        takePhoto.onPickMultiple(emptyCount);
    }

    public void capturePhoto() {
        // Names the capture file after the first free slot, so with slot 0 filled it is
        // output_image1.jpg in the external cache directory. onClick only opens the chooser when a
        // slot is free, so the loop always assigns cacheFile.
        for (int i = 0; i < imagePaths.length; i++) {
            if (imagePaths[i].equals("")) {
                cacheFile = new File(getExternalCacheDir(), "output_image" + i + ".jpg");
                break;
            }
        }
        try {
            // Deleting and recreating the file makes sure the camera writes into an empty file
            // rather than one left over from an earlier capture.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputUri = Uri.fromFile(cacheFile);
        Log.d("Lin", outputUri.getPath() + "||");
        takePhoto.onPickFromCapture(outputUri);
    }

    public void setupTextWatcher() {
        // Each edit recomputes which submit button is shown, so clearing the text can grey the
        // button out again.
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButtons();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Shows the blue button when there is any non-blank text, any image, or a clip; otherwise
     * shows the grey one. The two are never visible together. Typing only spaces with no image and
     * no clip gives grey, because the text is trimmed.
     */
    public void updateSubmitButtons() {
        boolean feedbackButton = true;
        boolean hasText = false;
        if (feedbackContent.getText().toString().trim().length() > 0) {
            hasText = true;
        }
        boolean hasImage = false;
        for (int i = 0; i < imagePaths.length; ++i) {
            if (!imagePaths[i].equals("")) {
                hasImage = true;
                break;
            }
        }
        if ((voicePath == null || voicePath.length() <= 0) && !hasImage && !hasText) {
            feedbackButton = false;
        }
        if (feedbackButton) {
            submissionGray.setVisibility(View.GONE);
            submissionBlue.setVisibility(View.VISIBLE);
        } else {
            submissionGray.setVisibility(View.VISIBLE);
            submissionBlue.setVisibility(View.GONE);
        }
    }

    public void uploadImage(String imagePath) {
        if (imagePath == null || imagePath.length() <= 0) {
            return;
        }
        // Only starts while idle or during a submit. The request runs on an io thread, results
        // come back on the main thread, and AutoDispose ends the subscription with the activity
        // lifecycle: one made while the activity is resumed is disposed at pause.
        if (uploadState == 0 || uploadState == -1) {
            DataManager.getInstance(FeedbackActivity.this).uploadFile(new File(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FeedbackActivity.this)))
                    .subscribe(response -> onImageUploadResponse(response), error -> onImageUploadFailure(error));
        }
    }

    /**
     * Reads the body as an UploadFileBean. Code "1" counts as a success and its URL is added; any
     * other code counts as a failure. Either way the completion check runs again.
     */
    private void onImageUploadResponse(Response response) throws Exception {
        Gson gson = new Gson();
        UploadFileBean bean = gson.fromJson(((ResponseBody) response.body()).string(), UploadFileBean.class);
        if (bean.getCode().equals("1")) {
            ++uploadedImageCount;
            String imageUrl = bean.getDatas().getUrl();
            // Puts a comma before every URL except the first one. With 3 images the result is
            // "u1,u2,u3".
            if (imageUrls.length() > 0) {
                imageUrls += ",";
            }
            imageUrls += imageUrl;
        } else {
            ++failedImageCount;
        }
        uploadState = checkUploadFinished();
    }

    /**
     * A network or parse error counts the same as a non-"1" answer: one failed image, then the
     * completion check.
     */
    private void onImageUploadFailure(Throwable error) throws Exception {
        showSnackbar("上传图片失败：" + error.getMessage());
        ++failedImageCount;
        uploadState = checkUploadFinished();
    }

    // 上传语音
    public void uploadVoice(String voicePath) {
        if (this.voicePath.length() <= 0) {
            return;
        }
        if (uploadState == 0 || uploadState == -1) {
            DataManager.getInstance(FeedbackActivity.this).uploadFile(new File(voicePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FeedbackActivity.this)))
                    .subscribe(response -> onVoiceUploadResponse(response), error -> onVoiceUploadFailure(error));
        }
    }

    /**
     * A successful answer stores the clip URL. Any other code stores "failuoLoad", so
     * checkUploadFinished reports the submit as failed.
     */
    private void onVoiceUploadResponse(Response response) throws Exception {
        Gson gson = new Gson();
        UploadFileBean bean = gson.fromJson(((ResponseBody) response.body()).string(), UploadFileBean.class);
        if (bean.getCode().equals("1")) {
            voiceUrl = bean.getDatas().getUrl();
        } else {
            voiceUrl = "failuoLoad";
        }
        uploadState = checkUploadFinished();
    }

    private void onVoiceUploadFailure(Throwable error) throws Exception {
        voiceUrl = "failuoLoad";
        showSnackbar("上传声音：" + error.getMessage());
        uploadState = checkUploadFinished();
    }

    /**
     * Counts the filled photo slots. The result is the number of image callbacks that submit will
     * wait for.
     */
    public int countImagePaths() {
        int count = 0;
        for (int i = 0; i < imagePaths.length; ++i) {
            if (!imagePaths[i].equals("") && imagePaths[i].length() > 0) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The voice part counts as done if there is no clip or a real URL came back. The images count
     * as done if none were sent, or if all answered with at least one success. Example with 3
     * images and a clip: after 2 successes and 1 failure with the voice still pending, the result
     * is 0; once the voice URL arrives, the form is posted with the two image URLs and the result
     * is 2.
     */
    public int checkUploadFinished() {
        boolean voiceFinished = false;
        if (voicePath == null || voicePath.length() <= 0 || (voiceUrl.length() > 0 && !voiceUrl.equals("failuoLoad"))) {
            voiceFinished = true;
        }
        boolean imageFinished = false;
        if (totalUploadCount > 0) {

            if (uploadedImageCount + failedImageCount == totalUploadCount && uploadedImageCount > 0) {
                imageFinished = true;
            }
        } else {
            imageFinished = true;
        }

        if (imageFinished && voiceFinished) {
            // 如果两者皆完成了，执行意见提交，并返回2
            submitFeedback();
            return 2;
        }
        // A voice failure ends the attempt even while images are still pending.
        if (!voiceFinished) {
            if (voiceUrl.equals("failuoLoad")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showSnackbar("提交失败请稍后再试");
                return 1;
            }
        } else if (!imageFinished && uploadedImageCount + failedImageCount == totalUploadCount && uploadedImageCount == 0) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showSnackbar("提交失败请稍后再试");
            return 1;
        }
        return 0;
    }

    public void submitFeedback() {
        // Sends the text exactly as typed, without trimming. imageUrls[] carries the single
        // comma-joined string, and videoUrl carries the clip URL or "" when there is no clip.
        String str = feedbackContent.getText().toString() == null ? "" : feedbackContent.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", DataManager.getInstance(FeedbackActivity.this).getUserId());
        map.put("appId", DataManager.getInstance(FeedbackActivity.this).getAppId());
        map.put("content", str);
        map.put("videoUrl", voiceUrl);
        map.put("imageUrls[]", imageUrls);
        map.put("deviceId", DataManager.getInstance(FeedbackActivity.this).getDeviceSn());
        map.put("type", "0");

        // The filled form is sent through DataManager on an io thread, with the answer handled on
        // the main thread and tied to the lifecycle like the uploads.
        DataManager.getInstance(FeedbackActivity.this).downloadSummary(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FeedbackActivity.this)))
                .subscribe(response -> onSubmitResponse(response), error -> onSubmitFailure(error));
    }

    private void onSubmitResponse(Response response) throws Exception {
        // The body is parsed as JSON and its "code" field decides the outcome. A missing field
        // makes getString throw, which goes to the error callback.
        String responseStr = ((ResponseBody) response.body()).string();
        JSONObject json = new JSONObject(responseStr);
        if (json.getString("code").equals("1")) {
            // 成功提交意见，跳转到意见历史列表。
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showSnackbar("提交成功");
            // Resetting the state here lets the user edit or submit again if they come back.
            uploadState = -1;
            Intent intent = new Intent(FeedbackActivity.this, FeedBackRecordActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 意见提交失败了，提示用户再试一次
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showSnackbar("提交失败：" + json.getString("msg"));
            // Back to idle, so the user can fix the input and press submit again. The uploaded
            // URLs are discarded, because the next submit resets them.
            uploadState = -1;
        }
    }

    private void onSubmitFailure(Throwable error) throws Exception {
        // Handles a network or parse error on the final post. It shows the error text and closes
        // the progress dialog.
        showSnackbar("提交意见失败：" + error.getMessage());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // uploadState is set to -1, so the user can press submit again.
        uploadState = -1;
    }

    // 初始化声音录制器
    public void initVoiceRecording() {
        // One recorder serves the whole screen. The touch handler below starts and stops it, and
        // playback reads its output path.
        voiceRecorder = new AudioRecorder();

        // 为录音按钮设置一个任意触摸回调，在用户按住时开始录音，松手时停止录音。
        feedbackVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            private long touchTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.e(logTag, "onTouch:feedback ");
                // From API 23 on, both recording and storage permission are needed. If either is
                // missing, both are requested and false is returned, so this press records nothing
                // and the user has to press again once access is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS_STORAGE = {Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    for (String str : PERMISSIONS_STORAGE) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(FeedbackActivity.this, str) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(PERMISSIONS_STORAGE, 123);
                            return false;
                        }
                    }
                }
                switch (event.getAction()) {

                    // 在用户手指按下时，开始录音。
                    case MotionEvent.ACTION_DOWN:
                        // Pressing during an upload only shows the message. recording stays false,
                        // so the release below will not touch the recorder.
                        if (uploadState == 0) {
                            showSnackbar("图片/语音正在上传中...");
                            break;
                        }
                        // Arms a 30-second limit. The countdown ends the recording itself if the
                        // finger is still down at zero.
                        countdownSeconds = 30;
                        recording = true;
                        voiceRecorder.start();
                        tvRestSecond.setVisibility(View.VISIBLE);
                        startCountdown();
                        // Keeps the ScrollView from taking over the gesture, so the matching UP
                        // event still reaches this button.
                        feedback_scrollview.requestDisallowInterceptTouchEvent(true);
                        break;

                    // 在用户手指按下移动时，让ScrollView不要截获触摸事件。
                    case MotionEvent.ACTION_MOVE:
                        feedback_scrollview.requestDisallowInterceptTouchEvent(true);
                        break;

                    // 在用户手指抬起时，停止录音。
                    case MotionEvent.ACTION_UP:
                        // The flag is copied before it is cleared, so the short-press branch can
                        // tell whether this press actually started the recorder.
                        boolean wasRecording = recording;
                        recording = false;
                        feedbackVoiceButton.setVisibility(View.GONE);
                        tips.setVisibility(View.GONE);
                        tvRestSecond.setVisibility(View.GONE);

                        // 检查是否有仍在上传中的图片或语音
                        if (uploadState == 0 || countdownSeconds > 28) {
                            Toast.makeText(FeedbackActivity.this, "录音时间过短", Toast.LENGTH_LONG).show();
                            // release() ends a recording in any state; stop() throws when no audio came yet.
                            if (wasRecording) {
                                voiceRecorder.release();
                            }
                            break;
                        }
                        voiceRecorder.stop();
                        voiceRecorder.release();
                        recordDisplay.setVisibility(View.VISIBLE);
                        // Shows the length as 30 minus the seconds left. With 27 left this shows
                        // 3".
                        voiceTime.setText(30 - countdownSeconds + "\"");
                        // A null output path is stored as "", which the rest of the code reads as
                        // no clip.
                        voicePath = voiceRecorder.getOutputPath() == null ? "" : voiceRecorder.getOutputPath();
                        updateSubmitButtons();
                        feedback_scrollview.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the DOWN event, so this listener also receives the MOVE
                // and UP events that follow.
                return true;
            }
        });

        // Tapping the clip's icon plays it back.
        findViewById(FeedbackResources.FeedbackId.feedback_voice).setOnClickListener(view -> {
            playVoice(view);
        });
    }

    /**
     * Every tap plays from the start: any previous player is stopped, released and replaced.
     * Preparation runs synchronously on the main thread, and failures are only logged.
     */
    private void playVoice(View view) {
        if (voicePath == null || voicePath.length() == 0) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(voiceRecorder.getOutputPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Asks for short-lived focus once playback has started. The completion listener gives
            // focus back when the clip ends.
            requestAudioFocus();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            abandonAudioFocus();
                        }
                    }
            );
        } catch (IOException e) {
            Log.e(logTag, "onClick: 播放失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks so none of them runs against the views or recorder after
        // the screen is gone.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Any tick left from an earlier press is removed first. The first tick is then posted to run
     * at once, and each later tick re-posts itself after 1000 ms until recording ends or the count
     * reaches zero.
     */
    private void startCountdown() {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        // A tick still pending from the previous press would run a second countdown.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After a release, recording is false, so the pending tick returns here and the
                // chain stops.
                if (countdownSeconds == 0 || !recording) {
                    return;
                }
                countdownSeconds -= 1;
                tvRestSecond.setText(countdownSeconds + "S");
                // Hitting zero ends the recording the same way a normal release does, so a
                // full-length clip shows 30".
                if (countdownSeconds == 0) {
                    recording = false;
                    voiceRecorder.stop();
                    voiceRecorder.release();
                    feedbackVoiceButton.setVisibility(View.GONE);
                    tips.setVisibility(View.GONE);
                    tvRestSecond.setVisibility(View.GONE);
                    recordDisplay.setVisibility(View.VISIBLE);
                    voiceTime.setText(30 - countdownSeconds + "\"");
                    voicePath = voiceRecorder.getOutputPath() == null ? "" : voiceRecorder.getOutputPath();
                    updateSubmitButtons();
                    return;
                }
                mainHandler.postDelayed(this, 1000);
            }
        });
    }

    private void requestAudioFocus() {
        // Asks for transient focus on the music stream. The result is only logged, and playback
        // has already started whatever it is.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        Log.d("Lin ", "requestAudioFocus->" + result);

    }

    private void abandonAudioFocus() {
        // Gives focus back after playback. The result code is only logged.
        int resultCode = audioManager.abandonAudioFocus(this);
        Log.d("Lin", "abandonAudioFocusRequest->" + resultCode);
    }

    /**
     * Receives TakePhoto results for both camera capture and album picks, and writes them into
     * free photo slots.
     */
    class TakeListener implements TakePhoto.TakeResultListener {
        @Override
        public void takeSuccess(TResult result) {
            Log.d("Lin", "takeSuccess");
            ArrayList<TImage> images = result.getImages();
            // pos is the index of the last image used, so each image fills at most one slot. With
            // slots ["a", "", ""] and two images, slot 1 gets image 0 and slot 2 gets image 1; any
            // extra images are dropped.
            int pos = -1;
            for (int j = 0; j < imagePaths.length; j++) {
                for (int i = 0; i < images.size(); i++) {
                    if (imagePaths[j].equals("") && i > pos) {
                        imagePaths[j] = images.get(i).getCompressPath();
                        Log.d("Lin", imagePaths[j]);
                        // The compressed file is decoded at full size, shown in the slot, and
                        // cached for the preview dialog that onClick opens.
                        Bitmap mBitmap = BitmapFactory.decodeFile(imagePaths[j]);
                        photoLayouts[j].setVisibility(View.VISIBLE);
                        feedbackImages[j].setImageBitmap(mBitmap);
                        bitmaps[j] = mBitmap;
                        pos = i;
                    }
                }
            }
            // Runs once after all slots are filled, so the submit button turns blue when images
            // were added.
            updateSubmitButtons();
        }

        @Override
        public void takeFail(TResult result, String msg) {
            Log.i(logTag, "takeFail:" + msg);
        }

        @Override
        public void takeCancel() {
            Log.i(logTag, "take photo Cancel");
        }
    }


    // 隐藏用户界面键盘
    protected void hideKeyboard() {
        // Uses the focused view's window token. When nothing has focus, it falls back to a new
        // view that was never attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = getCurrentFocus();
        if (currentView == null) {
            currentView = new View(this);
        }
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    /**
     * Slot i holds the bitmap shown in feedbackImages[i], for the preview dialog. It is allocated
     * in onCreate and written only by takeSuccess.
     */
    private Bitmap[] bitmaps;

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_LOSS:

                Log.d("Lin", "AUDIOFOCUS_LOSS");

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                Log.d("Lin", "AUDIOFOCUS_LOSS_TRANSIENT");

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                Log.d("Lin", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                break;

            case AudioManager.AUDIOFOCUS_GAIN:

                Log.d("Lin", "AUDIOFOCUS_GAIN");

                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:

                Log.d("Lin", "AUDIOFOCUS_GAIN_TRANSIENT");

                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:

                Log.d("Lin", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");

                break;
        }
    }
}
