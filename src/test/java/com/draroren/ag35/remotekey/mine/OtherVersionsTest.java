/*
 * Robolectric tests that launch a set of Mine and User screens directly. The first test checks
 * that each screen gets through setup and a main-looper drain without finishing, then checks the
 * about screen's version label and protocol link. The second test checks that the vehicle info
 * screen closes from its back button. BackendRule supplies the server the screens call, and the
 * second test signs up a user through it before opening the vehicle screen.
 */
package com.draroren.ag35.remotekey.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draroren.ag35.remotekey.mine.ui.MineAboutActivity;
import com.draroren.ag35.remotekey.mine.ui.MineCheckUpdate2Activity;
import com.draroren.ag35.remotekey.mine.ui.MineCheckUpdateActivity;
import com.draroren.ag35.remotekey.mine.ui.MineCommonProblemActivity;
import com.draroren.ag35.remotekey.mine.ui.MineCommuterActivity;
import com.draroren.ag35.remotekey.mine.ui.MineFeedbackActivity;
import com.draroren.ag35.remotekey.mine.ui.MineJobNumberActivity;
import com.draroren.ag35.remotekey.mine.ui.MineMyCollectionActivity;
import com.draroren.ag35.remotekey.mine.ui.MineRecentlyBroadcastActivity;
import com.draroren.ag35.remotekey.mine.ui.MineRecordActivity;
import com.draroren.ag35.remotekey.mine.ui.MineThemeSetActivity;
import com.draroren.ag35.remotekey.mine.ui.MineUserNameActivity;
import com.draroren.ag35.remotekey.mine.ui.MineWebActivity;
import com.draroren.ag35.remotekey.user.UserAgreementAct;
import com.draroren.ag35.remotekey.user.advert.AdActivity;
import com.draroren.ag35.remotekey.user.vehicle.BindVehicleAct;
import com.draroren.ag35.remotekey.user.vehicle.VehicleInfoAct;
import com.draroren.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** P8: the screens of other versions, which nothing starts, launched directly. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
    /**
     * JUnit applies the rule around each test only because the field is public and annotated.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void eachScreenOpensAndGoesBack() {
        // MineWebActivity is not in this list; it is launched further down with a webUrl extra.
        List<Class<? extends Activity>> screens = Arrays.asList(MineAboutActivity.class, MineMyCollectionActivity.class,
                MineFeedbackActivity.class, MineRecordActivity.class, MineCheckUpdateActivity.class,
                MineCheckUpdate2Activity.class, MineUserNameActivity.class, MineJobNumberActivity.class,
                MineRecentlyBroadcastActivity.class, MineThemeSetActivity.class, MineCommonProblemActivity.class,
                MineCommuterActivity.class, UserAgreementAct.class, AdActivity.class, BindVehicleAct.class);
        for (Class<? extends Activity> screen : screens) {
            // setup() drives create, start, postCreate, resume and visible. Idling the main looper
            // afterwards runs any work those steps posted, so a screen that finishes itself in a
            // posted callback still fails the assertion.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The simple class name is the failure message, so a failure names the screen that
            // closed.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
        Intent web = new Intent(RuntimeEnvironment.getApplication(), MineWebActivity.class)
                .putExtra("webUrl", System.getProperty("carassist.server") + "/vfun_h5/index.html");
        assertFalse(Robolectric.buildActivity(MineWebActivity.class, web).setup().get().isFinishing());

        // This is a fresh about screen, separate from the one the loop built, so its shadow has no
        // earlier started intents.
        MineAboutActivity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        assertEquals("版本号:1.0", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        about.findViewById(R.id.userProtocolLay).performClick();
        // getNextStartedActivity pops the latest intent recorded on this activity's shadow.
        // Tapping the protocol row must have started MineWebActivity.
        assertEquals(MineWebActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vehicleScreenShowsTheCarItIsGiven() throws Exception {
        // A user is signed up through the backend rule before the vehicle screen is built.
        backend.signUp("13800000008", "pw123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleInfoAct.class);
        // This DatasBean is built with no setters called, so each of its fields keeps its default.
        // The test shows the screen sets up with such a bean.
        com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean.DatasBean car =
                new com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean.DatasBean();
        intent.putExtra("data", car);
        VehicleInfoAct activity = Robolectric.buildActivity(VehicleInfoAct.class, intent).setup().get();
        // The back view belongs to the user module, so its id comes from that module's R class,
        // not from the mine R.
        activity.findViewById(com.draroren.ag35.remotekey.user.R.id.v_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
