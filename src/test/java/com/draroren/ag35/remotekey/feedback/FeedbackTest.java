/*
 * A generated PNG is handed to the photo picker through TakePhotoImpl.givePictures, then the form
 * is filled and sent. The records screen is built from the intent that the submission starts.
 * tearDown resets the picker so a queued picture does not leak into later tests.
 */
package com.draroren.ag35.remotekey.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.feedback.FeedbackResources.FeedbackId;
import com.draroren.ag35.remotekey.feedback.ui.FeedbackActivity;
import com.draroren.ag35.remotekey.feedback.ui.record.FeedBackRecordActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;

import org.devio.takephoto.app.TakePhotoImpl;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** P4: feedback with text and a photo is submitted and shows in the records. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public PhoneHost host = new PhoneHost();

    @After
    public void tearDown() {
        TakePhotoImpl.reset();
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the view at a fixed 1080 by 1920. A RecyclerView adds its row views
     * only during layout, so without this step getChildAt(0) stays null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void textAndPhotoAreSubmittedAndListed() throws Exception {
        backend.signUp("13700000001", "pw123456");
        // Camera and storage permissions are granted up front so the picker does not stop to ask
        // for them.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(host.app.getCacheDir(), "road.png");
        // A blank 40 by 30 PNG is written to the cache directory and queued as the next picked
        // picture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        TakePhotoImpl.givePictures(picture);

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(FeedbackId.feedback_content)).setText("导航声音太小");
        activity.findViewById(FeedbackId.photo).performClick();
        // The photo button opens a chooser dialog. The album entry takes the queued picture, and
        // the wait ends when the first photo slot turns visible.
        ShadowDialog.getLatestDialog().findViewById(FeedbackId.user_my_info_head_portrait_photo_album).performClick();
        host.waitFor(() -> activity.findViewById(FeedbackId.rl_photos_1).getVisibility() == View.VISIBLE, 5000);
        // With both text and a photo in place, the submit button is shown.
        assertEquals(View.VISIBLE, activity.findViewById(FeedbackId.submission_blue).getVisibility());

        activity.findViewById(FeedbackId.submission_blue).performClick();
        // The wait allows 10 seconds for the submission to finish the activity. The records screen
        // is the activity it starts.
        host.waitFor(activity::isFinishing, 10000);
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackRecordActivity.class.getName(), records.getComponent().getClassName());

        FeedBackRecordActivity list = Robolectric.buildActivity(FeedBackRecordActivity.class, records).setup().get();
        RecyclerView recycler = list.findViewById(FeedbackId.recyclerList);
        host.waitFor(() -> {
            // Layout runs again on every poll, because rows only appear after the list's data has
            // arrived.
            layout(recycler);
            View row = recycler.getChildAt(0);
            return row != null && row.findViewById(FeedbackId.tvContext) != null;
        }, 5000);
        View row = recycler.getChildAt(0);
        assertEquals("导航声音太小", ((TextView) row.findViewById(FeedbackId.tvContext)).getText().toString());
        assertEquals("【待回复】", ((TextView) row.findViewById(FeedbackId.tvStaus)).getText().toString());
        // findViewById on the row finds the row's own nested picture list, which reuses the
        // recyclerList id, and that list must hold the one picture sent.
        RecyclerView pictures = row.findViewById(FeedbackId.recyclerList);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(1, pictures.getAdapter().getItemCount());
    }
}
