/*
 * Collects feedback made of typed text, one hold-to-record voice clip and up to three camera
 * photos, then sends it through DataManager. onCreate binds the views and builds the slot arrays,
 * setupViews wires the press-and-hold recorder and playback, onClick routes the bound buttons, and
 * onActivityResult places each returned camera image into the slot named by pendingPhotoSlot.
 * photoCount, pendingPhotoSlot and bitmaps are shared by the photo button, the three delete
 * buttons and the camera result, so they must change together. Submitting uploads the file the
 * camera last wrote and reports the outcome in a Snackbar.
 */
package com.draroren.ag35.remotekey.mine.ui;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.UpdateBean;
import com.draroren.ag35.remotekey.mine.MineR;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineFeedbackActivity extends AppCompatActivity {
    String[] photoNames;
    /**
     * Fixed three-entry list prefilled with nulls so set(0..2) works before any photo arrives;
     * index n holds the bitmap shown in feedback_imag(n+1), and a delete puts null back.
     */
    List<Bitmap> bitmaps = new ArrayList<>(Arrays.asList(new Bitmap[3]));
    /**
     * Number of photos currently shown; the photo button opens the camera only while this is below
     * 3, each stored camera result adds one and each delete subtracts one.
     */
    int photoCount;
    /**
     * The same path is used for every capture, so each new shot replaces the previous file, and
     * submitFeedback uploads whatever file this points to.
     */
    File outputImageFile; // 存储拍照照片的file对象
    private String logTag;
    private Uri photoUri;
    private AudioRecorder voiceRecorder;
    /**
     * Whole seconds of the last hold, capped at 30 to match the auto-stop delay.
     */
    private int voiceSeconds;
    /**
     * True from startRecording until the recorder is stopped and released, so the timeout and the
     * release handler never both stop the same recording.
     */
    private boolean voiceRecording;
    /**
     * One-based slot the next camera result fills; a delete sets it to the freed slot and each
     * stored result advances it by one.
     */
    private int pendingPhotoSlot = 1;
    ImageView[] photoViews;
    ImageView[] imageDeleteViews;
    /**
     * Posted when a press starts; if the finger is still down after 30 s it stops and releases the
     * recorder, and the later ACTION_UP then only updates the label.
     */
    Runnable voiceTimeoutRunnable;

    @BindView(MineR.MineIds.feedback_content)
    EditText feedbackContent;
    @BindView(MineR.MineIds.voice)
    ImageView voice;
    @BindView(MineR.MineIds.feedback_voice)
    ImageView feedbackVoice;
    @BindView(MineR.MineIds.photo)
    ImageView photo;
    @BindView(MineR.MineIds.submission_blue)
    Button submissionBlue;
    @BindView(MineR.MineIds.submission_gray)
    Button submissionGray;
    @BindView(MineR.MineIds.feedback)
    LinearLayout feedback;
    @BindView(MineR.MineIds.voice_time)
    TextView voiceTime;
    @BindView(MineR.MineIds.record)
    TextView record;
    @BindView(MineR.MineIds.sound_playback)
    ImageView soungPlayback;
    @BindView(MineR.MineIds.feedback_delete)
    ImageView feedbackDelete;
    @BindView(MineR.MineIds.record_display)
    LinearLayout recordDisplay;
    @BindView(MineR.MineIds.photos)
    LinearLayout photos;
    @BindView(MineR.MineIds.tips)
    TextView tips;
    @BindView(MineR.MineIds.feedback_voice_button)
    LinearLayout feedbackVoiceButton;
    @BindView(MineR.MineIds.return_back)
    ImageView returnBack;
    @BindView(MineR.MineIds.imag_delete1)
    ImageView imagDelete1;
    @BindView(MineR.MineIds.feedback_imag1)
    ImageView feedbackImag1;
    @BindView(MineR.MineIds.imag_delete2)
    ImageView imagDelete2;
    @BindView(MineR.MineIds.feedback_imag2)
    ImageView feedbackImag2;
    @BindView(MineR.MineIds.imag_delete3)
    ImageView imagDelete3;
    @BindView(MineR.MineIds.feedback_imag3)
    ImageView feedbackImag3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MineR.MineLayouts.mine_activity_feedback);
        // Binding must happen before the arrays below are built, otherwise they would hold null
        // views.
        ButterKnife.bind(this);
        // 初始化数组
        photoViews = new ImageView[]{feedbackImag1, feedbackImag2, feedbackImag3};
        imageDeleteViews = new ImageView[]{imagDelete1, imagDelete2, imagDelete2};
        photoNames =  new String[]{"", "", ""};
        setupViews();
    }

    public void setupViews() {
        voiceRecorder = new AudioRecorder();
        // Checks voiceRecording first because ACTION_UP may already have stopped and released the
        // recorder.
        voiceTimeoutRunnable = () -> {
            if (voiceRecording) {
                voiceRecorder.stopRecording();
                voiceRecorder.release();
                voiceRecording = false;
            }
        };

        feedbackVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            private long pressStartTime = 0, pressDuration = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.e(logTag, "onTouch:feedback ");
                // On API 23 and above a missing permission triggers the request and returns false,
                // so this gesture is not consumed, no ACTION_UP follows for it, and recording only
                // starts on a later press.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    for (String str : permissions) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(MineFeedbackActivity.this, str) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 123);
                            return false;
                        }
                    }
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        // Clears any timeout left from an earlier press so it cannot cut this new
                        // recording short.
                        feedbackVoiceButton.removeCallbacks(voiceTimeoutRunnable);
                        voiceRecorder.startRecording();
                        voiceRecording = true;
                        // Posts the timeout 30 seconds after recording starts; it is removed again
                        // on release.
                        feedbackVoiceButton.postDelayed(voiceTimeoutRunnable, 30 * 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: a 12 700 ms hold gives voiceSeconds 12; a 45 000 ms hold gives
                        // 45, capped to 30, and the timeout had already stopped the recorder at 30
                        // s.
                        pressDuration = System.currentTimeMillis() - pressStartTime;
                        voiceSeconds = (int) (pressDuration / 1000);
                        if (voiceSeconds >30){
                            voiceSeconds = 30;
                        }
                        // release() ends a recording in any state; stop() throws when no audio came yet.
                        if (voiceRecording) {
                            // A 400 ms hold only releases the recorder; a 600 ms hold stops and
                            // then releases it.
                            if (pressDuration > 500) {
                                voiceRecorder.stopRecording();
                            }
                            voiceRecorder.release();
                            voiceRecording = false;
                        }
                        // Removes the pending timeout so it cannot fire after this release.
                        feedbackVoiceButton.removeCallbacks(voiceTimeoutRunnable);
                        // A release of 500 ms or less leaves the views as they are.
                        if (pressDuration > 500){
                            ((LinearLayout) findViewById(MineR.MineIds.record_display)).setVisibility(View.VISIBLE);
                            // Shows the length as, for example, 12" with the quote mark as the
                            // seconds sign.
                            voiceTime.setText(voiceSeconds + "\"");
                            ((LinearLayout) findViewById(MineR.MineIds.feedback_voice_button)).setVisibility(View.GONE);
                            ((TextView) findViewById(MineR.MineIds.tips)).setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the later ACTION_UP
                // reach this listener.
                return true;
            }
        });

        findViewById(MineR.MineIds.feedback_voice).setOnClickListener(view -> playVoice(view));
    }

    /**
     * Each click builds a new player that reads the recorder's file from the start; the completion
     * listener releases it after playback, and an IOException releases it at once without playing.
     */
    private void playVoice(View view) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(mp -> mp.release());
        try {
            mediaPlayer.setDataSource(voiceRecorder.getFilePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(logTag, "onClick: 播放失败");
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    @OnClick({MineR.MineIds.return_back, MineR.MineIds.feedback_content, MineR.MineIds.record, MineR.MineIds.voice,
            MineR.MineIds.submission_blue, MineR.MineIds.feedback_delete, MineR.MineIds.imag_delete1, MineR.MineIds.imag_delete2, MineR.MineIds.imag_delete3,
            MineR.MineIds.photo, MineR.MineIds.feedback_imag1, MineR.MineIds.feedback_imag2, MineR.MineIds.feedback_imag3})
    public void onClick(View v) {
        // Each branch matches one of the view ids registered in the annotation above.
        if (v.getId() == MineR.MineIds.return_back) {
            finish();
        } else if (v.getId() == MineR.MineIds.record) {
            startActivity(new Intent(this, MineRecordActivity.class));
        } else if (v.getId() == MineR.MineIds.feedback_content) {
            ((Button) findViewById(MineR.MineIds.submission_gray)).setVisibility(View.GONE);
            ((Button) findViewById(MineR.MineIds.submission_blue)).setVisibility(View.VISIBLE);
            // Limits the text to 100 characters; the filter is set when the field is clicked.
            feedbackContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else if (v.getId() == MineR.MineIds.feedback_imag1) {
            // Passes the slot's stored bitmap, which is null after that slot was deleted.
            MinePhotoDialogFragment dialogFragment = new MinePhotoDialogFragment(bitmaps.get(0));
            dialogFragment.show(getSupportFragmentManager(), "MinePhotoDialogFragment");
        } else if (v.getId() == MineR.MineIds.feedback_imag2) {
            MinePhotoDialogFragment dialogFragment = new MinePhotoDialogFragment(bitmaps.get(1));
            dialogFragment.show(getSupportFragmentManager(), "MinePhotoDialogFragment");
        } else if (v.getId() == MineR.MineIds.feedback_imag3) {
            MinePhotoDialogFragment dialogFragment = new MinePhotoDialogFragment(bitmaps.get(2));
            dialogFragment.show(getSupportFragmentManager(), "MinePhotoDialogFragment");
        } else if (v.getId() == MineR.MineIds.feedback_delete) {
            ((LinearLayout) findViewById(MineR.MineIds.record_display)).setVisibility(View.GONE);
        } else if (v.getId() == MineR.MineIds.photo) {
            // With three photos shown the click does nothing.
            if (photoCount < 3) {
                // 创建File对象，用于存储拍照后的照片,存放的路径为手机SD卡应用关联缓存目录中
                outputImageFile = new File(getExternalCacheDir(), "output_image.jpg");
                try {
                    // Deleting and recreating leaves an empty file at the fixed path for the
                    // camera to write into.
                    if (outputImageFile.exists()) {
                        outputImageFile.delete();
                    }
                    outputImageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 将File对象转换成Uri对象，Uri对象标识着output_image.jpg这张图片的本地真实路径
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(this, "com.example.cameraalbumtest.fileprovider", outputImageFile);
                } else {
                    photoUri = Uri.fromFile(outputImageFile);
                }
                // 启动相机程序
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 注意！！！MediaStore.EXTRA_OUTPUT为关键代码，用来将图像输出到指定uri位置
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == MineR.MineIds.imag_delete1) {
            ((RelativeLayout) findViewById(MineR.MineIds.rl_photos_1)).setVisibility(View.INVISIBLE);
            // Pointing pendingPhotoSlot at the freed slot makes the next capture refill it, and
            // lowering photoCount lets the photo button open the camera again.
            pendingPhotoSlot = 1;
            photoCount--;
            bitmaps.set(0, null);
            Log.d(logTag, "imag1.delete");
        } else if (v.getId() == MineR.MineIds.imag_delete2) {
            ((RelativeLayout) findViewById(MineR.MineIds.rl_photos_2)).setVisibility(View.INVISIBLE);
            pendingPhotoSlot = 2;
            photoCount--;
            bitmaps.set(1, null);
            Log.d(logTag, "imag2.delete");
        } else if (v.getId() == MineR.MineIds.imag_delete3) {
            ((RelativeLayout) findViewById(MineR.MineIds.rl_photos_3)).setVisibility(View.INVISIBLE);
            pendingPhotoSlot = 3;
            photoCount--;
            bitmaps.set(2, null);
            Log.d(logTag, "imag3.delete");
        } else if (v.getId() == MineR.MineIds.voice) {
            ((Button) findViewById(MineR.MineIds.submission_gray)).setVisibility(View.GONE);
            ((Button) findViewById(MineR.MineIds.submission_blue)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(MineR.MineIds.feedback_voice_button)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(MineR.MineIds.tips)).setVisibility(View.VISIBLE);
        } else if (v.getId() == MineR.MineIds.submission_blue) {
            submitFeedback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled capture or any other request code changes nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        // 将拍摄的照片显示出来
                        ((Button) findViewById(MineR.MineIds.submission_gray)).setVisibility(View.GONE);
                        ((Button) findViewById(MineR.MineIds.submission_blue)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(MineR.MineIds.photos)).setVisibility(View.VISIBLE);
                        // Reads the photo back through the same URI handed to the camera.
                        InputStream inputStream = getContentResolver().openInputStream(photoUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            // Closing in finally keeps the stream from staying open when decoding
                            // throws.
                            inputStream.close();
                        }
                        // Example: with all three slots full, deleting slot 2 leaves
                        // pendingPhotoSlot 2 and photoCount 2; the next capture stores into index
                        // 1, then pendingPhotoSlot becomes 3 and photoCount 3.
                        switch (pendingPhotoSlot) {
                            case 1:
                                // Stores at the slot's index, so bitmaps.get(n) is what
                                // feedback_imag(n+1) opens in the dialog.
                                bitmaps.set(0, bitmap);
                                ((RelativeLayout) findViewById(MineR.MineIds.rl_photos_1)).setVisibility(View.VISIBLE);
                                // Skips the Glide load once the activity is finishing; the slot's
                                // bitmap and counters are still updated.
                                if(!isFinishing()) {
                                    Glide.with(this)
                                            .load(bitmap)
                                            .into(feedbackImag1);
                                }
                                pendingPhotoSlot++;
                                photoCount++;
                                break;
                            case 2:
                                bitmaps.set(1, bitmap);
                                ((RelativeLayout) findViewById(MineR.MineIds.rl_photos_2)).setVisibility(View.VISIBLE);
                                if(!isFinishing()) {
                                    Glide.with(this)
                                            .load(bitmap)
                                            .into(feedbackImag2);
                                }
                                pendingPhotoSlot++;
                                photoCount++;
                                break;
                            case 3:
                                bitmaps.set(2, bitmap);
                                ((RelativeLayout) findViewById(MineR.MineIds.rl_photos_3)).setVisibility(View.VISIBLE);
                                if(!isFinishing()) {
                                    Glide.with(this)
                                            .load(bitmap)
                                            .into(feedbackImag3);
                                }
                                pendingPhotoSlot++;
                                photoCount++;
                                break;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Anchors the message to the root feedback layout and shows it for the long duration.
     */
    private void showSnackbar(String s) {
        Snackbar.make(feedback, s, Snackbar.LENGTH_LONG).show();
    }

    private void submitFeedback() {
        // The dialog is shown before subscribing, and both the success and the error callback
        // dismiss it.
        ProgressDialog dialog = ProgressDialog.show(this, null, "反馈意见");
        // The upload runs on the io scheduler, results arrive on the main thread,
        // onTerminateDetach drops references once the stream ends, and AutoDispose disposes the
        // subscription at the matching lifecycle event so the callbacks do not run after the
        // activity is gone.
        DataManager.getInstance(null)
                .uploadAvatar(outputImageFile)
                .subscribeOn(Schedulers.io())
                .doOnNext(updateBean -> {
                })
                .doOnError(throwable -> {
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe( updateBean -> { // onNext
                    dialog.dismiss();
                    // Only the code "1" counts as success; any other code shows the server's
                    // message instead.
                    if(TextUtils.equals(updateBean.getCode(), "1")){
                        String url = "http://" + updateBean.getDatas().getHeadImageUrl();
                        DataManager.getInstance(null)
                                .saveLoginInfo(null, null, null, null, null, null, url);
                        showSnackbar("反馈成功");
                        ((LinearLayout) findViewById(MineR.MineIds.record_display)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(MineR.MineIds.photos)).setVisibility(View.GONE);
                    } else {
                        showSnackbar(updateBean.getMsg());
                    }
                } , (Throwable e) -> { // onError
                    dialog.dismiss();
                    // Shows the throwable's message, for example a network error text, after the
                    // dialog is dismissed.
                    showSnackbar(e.getMessage());
                });
    }
}
