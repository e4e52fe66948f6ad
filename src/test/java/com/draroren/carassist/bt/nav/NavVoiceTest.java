/*
 * Runs navigation voice commands end to end: a phrase becomes a Semanteme through the registered
 * parsers and is handed to VoiceManager, and the test then checks the route screen it opens or the
 * address it saves. Before each test the module init broadcast registers the navigation parser and
 * action, and the position is set at the station. After each test the nav scene is left and the
 * plug-ins are cleared, so the next test starts without them. One test also checks that the
 * location service answers a single request and then stops itself.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.utils.MyLocationService;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.bt.voice.scene.SceneManager;
import com.draroren.testing.BackendRule;
import com.draroren.testing.NavRule;
import com.draroren.testing.VoiceUp;
import com.lordaza.voice.SemanticParserRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.voice.Understanding;

@RunWith(RobolectricTestRunner.class)
public class NavVoiceTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public NavRule nav = new NavRule();

    @Before
    public void voiceModulesStart() {
        // Clearing before the init broadcast drops plug-ins left by earlier tests, so only this
        // test's registrations are present.
        VoiceUp.clearPlugins();
        // What VoiceManager sends once the engine is up: the navigation module adds its parser and action.
        nav.app.sendBroadcast(new Intent("com.draroren.module.INIT").setPackage(nav.app.getPackageName()));
        nav.idle(100);
        nav.at(32.3916, 119.3682); // at 扬州站
    }

    @After
    public void leaveTheNavScene() {
        SceneManager.INSTANCE.exitAny(SceneManager.NAV_SCENE);
        VoiceUp.clearPlugins();
    }

    /** What the cloud understood of the words, handed to VoiceManager as the engine does. */
    private Semanteme say(String words) {
        // The parsed Semanteme is returned so tests can check its action and intent codes; the 200
        // ms idle lets the location fix and the activity start that follow the command finish.
        Semanteme semanteme = SemanticParserRegistry.INSTANCE.parse(Understanding.understand(words, "nav"));
        VoiceManager.INSTANCE.onCommand(semanteme);
        nav.idle(200);
        return semanteme;
    }

    @Test
    public void goHomeGetsAFixAndOpensRouteChoiceFromThereToHome() {
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.HOME, NavRule.poi("个园", "B0FFYZ0002", 32.3990, 119.4445));

        Semanteme semanteme = say("回家");
        // 回家 parses to action 8 and intent 20, and the route starts from the current fix, which is
        // titled 扬州站 because of the position set before the test.
        assertEquals(8, semanteme.getAction());
        assertEquals(20, semanteme.getIntent());
        Intent route = nav.started();
        assertEquals(RouteChooseActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("扬州站", ((PoiAddressParcelable) route.getParcelableExtra("fromPOIInfo")).getPoiAddress().title);
        assertEquals("个园", ((PoiAddressParcelable) route.getParcelableExtra("toPOIInfo")).getPoiAddress().title);
        // A voice-started route is marked by isVoiceTrigger, and the spoken words travel in the
        // extra bundle under VOICE.
        assertTrue(route.getBooleanExtra("isVoiceTrigger", false));
        assertEquals("回家", route.getBundleExtra("extra").getString("VOICE"));
    }

    @Test
    public void aLocationRequestTakesOneFixAndStops() {
        Intent get = new Intent("com.lordaza.location.GET").setPackage(nav.app.getPackageName());
        // The GET action, limited to the app's own package, resolves to MyLocationService; one
        // start command followed by an idle must end with the service stopping itself.
        assertEquals(MyLocationService.class.getName(), nav.app.getPackageManager().resolveService(get, 0).serviceInfo.name);
        MyLocationService service = Robolectric.buildService(MyLocationService.class, get).create().startCommand(0, 1).get();
        nav.idle(100);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void goToTheCompanyOpensRouteChoiceToItAndHereIsTheCompanySavesWhereTheCarIs() {
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.COMPANY, NavRule.poi("管委会", "B0FFYZ0010", 32.3596, 119.4168));
        say("去公司");
        assertEquals("管委会", ((PoiAddressParcelable) nav.started().getParcelableExtra("toPOIInfo")).getPoiAddress().title);
        // Asking to go to the company leaves the saved company as it was, and only 这里是公司 replaces
        // it with the place at the current position.
        assertEquals("管委会", NavAddressManager.getInstance(nav.app).getCompany().title);

        say("这里是公司");
        assertEquals("扬州站", NavAddressManager.getInstance(nav.app).getCompany().title);
    }
}
