/*
 * Connects a FeedbackActivity to the views under a source view. Each of 26 activity fields is
 * looked up by resource id and cast to its widget type. Sixteen of those views also get a click
 * listener that forwards to the activity's onClick. The sixteen clickable views are also kept in
 * this object's own fields, so that unbind, which may run only once, can null every activity
 * field, detach every listener and drop the saved views.
 */
package com.draroren.ag35.remotekey.feedback.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.feedback.FeedbackResources;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is what makes a second unbind
   * throw.
   */
  private FeedbackActivity target;

  /**
   * Each saved view below gets a click listener in the constructor, and keeping it here is what
   * lets unbind remove that listener after the activity's own field has been nulled.
   */
  private View returnBackView;
  private View recordView;
  private View feedbackContentView;
  private View feedbackImag1View;
  private View feedbackImag2View;
  private View feedbackImag3View;
  private View feedbackVoiceView;
  private View feedbackDeleteView;
  private View photoView;
  private View voiceView;
  private View submissionBlueView;
  private View submissionGrayView;
  private View recordDisplayView;
  private View imagDelete1View;
  private View imagDelete2View;
  private View imagDelete3View;

  /**
   * Binds each view the same way: find the required view by id, cast it to the activity field's
   * widget type and store it. Clickable views are also saved and given a listener. An id missing
   * from source, or a view of the wrong type, stops construction with an exception whose message
   * uses the description string.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Reused for every clickable lookup, so each block must copy it into its saved field before
    // the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.return_back, "field 'returnBack' and method 'onClick'");
    target.returnBack = Utils.castView(view, FeedbackResources.FeedbackId.return_back, "field 'returnBack'", ImageView.class);
    returnBackView = view;
    // All sixteen listeners call the same target.onClick, so the activity has to tell the views
    // apart from the View it receives. ButterKnife's debouncing listener holds back rapid repeat
    // clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter captured by this anonymous class, not the
        // field, so clearing the field in unbind does not stop it; detaching the listener there
        // does.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.record, "field 'record' and method 'onClick'");
    target.record = Utils.castView(view, FeedbackResources.FeedbackId.record, "field 'record'", TextView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The text field also gets a click listener, so taps on it reach onClick as well.
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.feedback_content, "field 'feedbackContent' and method 'onClick'");
    target.feedbackContent = Utils.castView(view, FeedbackResources.FeedbackId.feedback_content, "field 'feedbackContent'", EditText.class);
    feedbackContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three photo slots bind alike, each with its own id, field and saved view; a further slot
    // would need all three plus matching lines in unbind.
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.feedback_imag1, "field 'feedbackImag1' and method 'onClick'");
    target.feedbackImag1 = Utils.castView(view, FeedbackResources.FeedbackId.feedback_imag1, "field 'feedbackImag1'", ImageView.class);
    feedbackImag1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.feedback_imag2, "field 'feedbackImag2' and method 'onClick'");
    target.feedbackImag2 = Utils.castView(view, FeedbackResources.FeedbackId.feedback_imag2, "field 'feedbackImag2'", ImageView.class);
    feedbackImag2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.feedback_imag3, "field 'feedbackImag3' and method 'onClick'");
    target.feedbackImag3 = Utils.castView(view, FeedbackResources.FeedbackId.feedback_imag3, "field 'feedbackImag3'", ImageView.class);
    feedbackImag3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.feedback_voice, "field 'feedbackVoice' and method 'onClick'");
    target.feedbackVoice = Utils.castView(view, FeedbackResources.FeedbackId.feedback_voice, "field 'feedbackVoice'", ImageView.class);
    feedbackVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.feedback_delete, "field 'feedbackDelete' and method 'onClick'");
    target.feedbackDelete = Utils.castView(view, FeedbackResources.FeedbackId.feedback_delete, "field 'feedbackDelete'", ImageView.class);
    feedbackDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.photo, "field 'photo' and method 'onClick'");
    target.photo = Utils.castView(view, FeedbackResources.FeedbackId.photo, "field 'photo'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.voice, "field 'voice' and method 'onClick'");
    target.voice = Utils.castView(view, FeedbackResources.FeedbackId.voice, "field 'voice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a listener, so findRequiredViewAsType does the lookup and cast in one call and
    // no saved view is kept for it.
    target.feedbackVoiceButton = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.feedback_voice_button, "field 'feedbackVoiceButton'", LinearLayout.class);
    // The blue and gray submit buttons are two separate Buttons, each bound with its own listener
    // to the same onClick.
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.submission_blue, "field 'submissionBlue' and method 'onClick'");
    target.submissionBlue = Utils.castView(view, FeedbackResources.FeedbackId.submission_blue, "field 'submissionBlue'", Button.class);
    submissionBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.submission_gray, "field 'submissionGray' and method 'onClick'");
    target.submissionGray = Utils.castView(view, FeedbackResources.FeedbackId.submission_gray, "field 'submissionGray'", Button.class);
    submissionGrayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Three more views bound without listeners, so unbind only nulls their activity fields.
    target.soungPlayback = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.soung_playback, "field 'soungPlayback'", ImageView.class);
    target.feedback = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.feedback, "field 'feedback'", ConstraintLayout.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.voice_time, "field 'voiceTime'", TextView.class);
    // The record display is a LinearLayout but still gets a listener, so clicks on the layout
    // reach onClick.
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.record_display, "field 'recordDisplay' and method 'onClick'");
    target.recordDisplay = Utils.castView(view, FeedbackResources.FeedbackId.record_display, "field 'recordDisplay'", LinearLayout.class);
    recordDisplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Three delete icons, numbered 1 to 3 like the photo slots, each forward their clicks to
    // onClick.
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.imag_delete1, "field 'imagDelete1' and method 'onClick'");
    target.imagDelete1 = Utils.castView(view, FeedbackResources.FeedbackId.imag_delete1, "field 'imagDelete1'", ImageView.class);
    imagDelete1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.imag_delete2, "field 'imagDelete2' and method 'onClick'");
    target.imagDelete2 = Utils.castView(view, FeedbackResources.FeedbackId.imag_delete2, "field 'imagDelete2'", ImageView.class);
    imagDelete2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.imag_delete3, "field 'imagDelete3' and method 'onClick'");
    target.imagDelete3 = Utils.castView(view, FeedbackResources.FeedbackId.imag_delete3, "field 'imagDelete3'", ImageView.class);
    imagDelete3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last six views have no listener, and this is where the lookups end, so a missing id here
    // fails only after every earlier binding and listener is already in place.
    target.tips = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.tips, "field 'tips'", TextView.class);
    target.rlPhotos1 = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.rl_photos_1, "field 'rlPhotos1'", RelativeLayout.class);
    target.rlPhotos2 = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.rl_photos_2, "field 'rlPhotos2'", RelativeLayout.class);
    target.rlPhotos3 = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.rl_photos_3, "field 'rlPhotos3'", RelativeLayout.class);
    target.tvRestSecond = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.tvRestSecond, "field 'tvRestSecond'", TextView.class);
    target.feedback_scrollview = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.feedback_scrollview, "field 'feedback_scrollview'", ScrollView.class);
  }

  /**
   * Detaches this binding; a second call throws IllegalStateException because target is already
   * null.
   */
  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the method keep using the activity
    // while any later call already sees null.
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 26 fields set in the constructor are nulled, so after unbinding the activity holds no
    // views from the layout, and any activity code that reads them then gets null.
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
    target.voiceTime = null;
    target.recordDisplay = null;
    target.imagDelete1 = null;
    target.imagDelete2 = null;
    target.imagDelete3 = null;
    target.tips = null;
    target.rlPhotos1 = null;
    target.rlPhotos2 = null;
    target.rlPhotos3 = null;
    target.tvRestSecond = null;
    target.feedback_scrollview = null;

    // Each of the sixteen saved views loses its listener before its reference is dropped; the
    // listener captured the activity, so leaving it attached would keep the activity reachable
    // from the view.
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    feedbackContentView.setOnClickListener(null);
    feedbackContentView = null;
    feedbackImag1View.setOnClickListener(null);
    feedbackImag1View = null;
    feedbackImag2View.setOnClickListener(null);
    feedbackImag2View = null;
    feedbackImag3View.setOnClickListener(null);
    feedbackImag3View = null;
    feedbackVoiceView.setOnClickListener(null);
    feedbackVoiceView = null;
    feedbackDeleteView.setOnClickListener(null);
    feedbackDeleteView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    submissionBlueView.setOnClickListener(null);
    submissionBlueView = null;
    submissionGrayView.setOnClickListener(null);
    submissionGrayView = null;
    recordDisplayView.setOnClickListener(null);
    recordDisplayView = null;
    imagDelete1View.setOnClickListener(null);
    imagDelete1View = null;
    imagDelete2View.setOnClickListener(null);
    imagDelete2View = null;
    imagDelete3View.setOnClickListener(null);
    imagDelete3View = null;
  }
}
