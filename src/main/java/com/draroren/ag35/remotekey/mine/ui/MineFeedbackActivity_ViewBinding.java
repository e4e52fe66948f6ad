/*
 * Binds the views of MineFeedbackActivity's layout to its fields and routes clicks to its onClick
 * method, then undoes all of it on request. The constructor looks up each view by id inside the
 * given root, casts it to the field's declared type and assigns it. Sixteen of the views also get
 * a click listener that forwards to target.onClick, and those views are kept in this object's own
 * fields. unbind clears the activity's twenty-two view fields, removes the sixteen listeners and
 * drops its own references, and may be called only once per instance.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineFeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that is how a second unbind call is
     * detected.
     */
    private MineFeedbackActivity target;

    /**
     * This and the following View fields hold each view that got a click listener, so unbind can
     * still reach it to remove the listener after the activity's own fields have been set to null.
     */
    private View viewReturnBack;

    private View viewRecord;

    private View viewFeedbackContent;

    private View viewFeedbackImag1;

    private View viewFeedbackImag2;

    private View viewFeedbackImag3;

    private View viewFeedbackVoice;

    private View viewFeedbackDelete;

    private View viewPhoto;

    private View viewVoice;

    private View viewSubmissionBlue;

    private View viewSubmissionGray;

    private View viewRecordDisplay;

    private View viewImagDelete1;

    private View viewImagDelete2;

    private View viewImagDelete3;

    /**
     * source is the root searched for every id. Each required view must exist and have the
     * expected type, or binding stops with an exception, and the activity fields assigned before
     * that point stay set.
     */
    public MineFeedbackActivity_ViewBinding(final MineFeedbackActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is absent under source; the
        // quoted description names the field and method in that message.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'returnBack' and method 'onClick'");
        // castView checks the found view against ImageView and throws if the layout declares a
        // different widget type for this id.
        target.returnBack = Utils.castView(view, R.id.return_back, "field 'returnBack'", ImageView.class);
        viewReturnBack = view;
        // The debouncing listener drops a repeat click that arrives before it re-enables itself on
        // the next main-thread pass, so a fast double tap reaches onClick once. doClick passes the
        // clicked view, which lets the single onClick tell the sixteen views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'onClick'");
        target.record = Utils.castView(view, R.id.record, "field 'record'", TextView.class);
        viewRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // feedbackContent is an EditText but is bound like the buttons, so a tap on the text field
        // also reaches target.onClick.
        view = Utils.findRequiredView(source, R.id.feedback_content, "field 'feedbackContent' and method 'onClick'");
        target.feedbackContent = Utils.castView(view, R.id.feedback_content, "field 'feedbackContent'", EditText.class);
        viewFeedbackContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_imag1, "field 'feedbackImag1' and method 'onClick'");
        target.feedbackImag1 = Utils.castView(view, R.id.feedback_imag1, "field 'feedbackImag1'", ImageView.class);
        viewFeedbackImag1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_imag2, "field 'feedbackImag2' and method 'onClick'");
        target.feedbackImag2 = Utils.castView(view, R.id.feedback_imag2, "field 'feedbackImag2'", ImageView.class);
        viewFeedbackImag2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_imag3, "field 'feedbackImag3' and method 'onClick'");
        target.feedbackImag3 = Utils.castView(view, R.id.feedback_imag3, "field 'feedbackImag3'", ImageView.class);
        viewFeedbackImag3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_voice, "field 'feedbackVoice' and method 'onClick'");
        target.feedbackVoice = Utils.castView(view, R.id.feedback_voice, "field 'feedbackVoice'", ImageView.class);
        viewFeedbackVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_delete, "field 'feedbackDelete' and method 'onClick'");
        target.feedbackDelete = Utils.castView(view, R.id.feedback_delete, "field 'feedbackDelete'", ImageView.class);
        viewFeedbackDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.photo, "field 'photo' and method 'onClick'");
        target.photo = Utils.castView(view, R.id.photo, "field 'photo'", ImageView.class);
        viewPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice, "field 'voice' and method 'onClick'");
        target.voice = Utils.castView(view, R.id.voice, "field 'voice'", ImageView.class);
        viewVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // feedbackVoiceButton is looked up and cast in one step with findRequiredViewAsType and
        // gets no listener, so it has no entry among this object's View fields.
        target.feedbackVoiceButton = Utils.findRequiredViewAsType(source, R.id.feedback_voice_button, "field 'feedbackVoiceButton'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.submission_blue, "field 'submissionBlue' and method 'onClick'");
        target.submissionBlue = Utils.castView(view, R.id.submission_blue, "field 'submissionBlue'", Button.class);
        viewSubmissionBlue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.submission_gray, "field 'submissionGray' and method 'onClick'");
        target.submissionGray = Utils.castView(view, R.id.submission_gray, "field 'submissionGray'", Button.class);
        viewSubmissionGray = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These four views are bound for display only. Like feedbackVoiceButton and tips, unbind
        // nulls them, but they have no listener to remove.
        target.soungPlayback = Utils.findRequiredViewAsType(source, R.id.soung_playback, "field 'soungPlayback'", ImageView.class);
        target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", LinearLayout.class);
        target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", LinearLayout.class);
        target.voiceTime = Utils.findRequiredViewAsType(source, R.id.voice_time, "field 'voiceTime'", TextView.class);
        // recordDisplay is a LinearLayout, so the whole layout, not a single child, is the click
        // target forwarded to onClick.
        view = Utils.findRequiredView(source, R.id.record_display, "field 'recordDisplay' and method 'onClick'");
        target.recordDisplay = Utils.castView(view, R.id.record_display, "field 'recordDisplay'", LinearLayout.class);
        viewRecordDisplay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three delete icons forward to the same onClick as the images, which must tell them
        // apart by the ids imag_delete1 to imag_delete3.
        view = Utils.findRequiredView(source, R.id.imag_delete1, "field 'imagDelete1' and method 'onClick'");
        target.imagDelete1 = Utils.castView(view, R.id.imag_delete1, "field 'imagDelete1'", ImageView.class);
        viewImagDelete1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imag_delete2, "field 'imagDelete2' and method 'onClick'");
        target.imagDelete2 = Utils.castView(view, R.id.imag_delete2, "field 'imagDelete2'", ImageView.class);
        viewImagDelete2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imag_delete3, "field 'imagDelete3' and method 'onClick'");
        target.imagDelete3 = Utils.castView(view, R.id.imag_delete3, "field 'imagDelete3'", ImageView.class);
        viewImagDelete3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    }

    /**
     * Releases every reference this binding created so the activity and its views can be
     * collected. Call it once; afterwards the activity's bound fields are null and must not be
     * used.
     */
    @Override
    public void unbind() {
        MineFeedbackActivity target = this.target;
        // A second call finds target already null and throws instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All twenty-two bound fields are nulled, including the six display-only views that never
        // had a listener.
        target.returnBack = null;
        target.record = null;
        target.feedbackContent = null;
        target.feedbackImag1 = null;
        target.feedbackImag2 = null;
        target.feedbackImag3 = null;
        target.feedbackVoice = null;
        target.feedbackDelete = null;
        target.photo = null;
        target.voice = null;
        target.feedbackVoiceButton = null;
        target.submissionBlue = null;
        target.submissionGray = null;
        target.soungPlayback = null;
        target.feedback = null;
        target.photos = null;
        target.voiceTime = null;
        target.recordDisplay = null;
        target.imagDelete1 = null;
        target.imagDelete2 = null;
        target.imagDelete3 = null;
        target.tips = null;

        // Listeners are removed through the saved View references, because the matching activity
        // fields were nulled just above; each View field is then dropped too.
        viewReturnBack.setOnClickListener(null);
        viewReturnBack = null;
        viewRecord.setOnClickListener(null);
        viewRecord = null;
        viewFeedbackContent.setOnClickListener(null);
        viewFeedbackContent = null;
        viewFeedbackImag1.setOnClickListener(null);
        viewFeedbackImag1 = null;
        viewFeedbackImag2.setOnClickListener(null);
        viewFeedbackImag2 = null;
        viewFeedbackImag3.setOnClickListener(null);
        viewFeedbackImag3 = null;
        viewFeedbackVoice.setOnClickListener(null);
        viewFeedbackVoice = null;
        viewFeedbackDelete.setOnClickListener(null);
        viewFeedbackDelete = null;
        viewPhoto.setOnClickListener(null);
        viewPhoto = null;
        viewVoice.setOnClickListener(null);
        viewVoice = null;
        viewSubmissionBlue.setOnClickListener(null);
        viewSubmissionBlue = null;
        viewSubmissionGray.setOnClickListener(null);
        viewSubmissionGray = null;
        viewRecordDisplay.setOnClickListener(null);
        viewRecordDisplay = null;
        viewImagDelete1.setOnClickListener(null);
        viewImagDelete1 = null;
        viewImagDelete2.setOnClickListener(null);
        viewImagDelete2 = null;
        viewImagDelete3.setOnClickListener(null);
        viewImagDelete3 = null;
    }
}
