/*
 * Checks four voice rules through process-wide singletons: the scene stack in SceneManager,
 * first-taker dispatch in ActionDispatcher and SemanticParserRegistry, Chinese numeral parsing,
 * and Semanteme parceling. The singletons outlive each test, so tearDown empties the scene stack.
 * The plugin lambdas react only to action codes 98 and 99 or a "rule" key, so registrations left
 * behind stay out of the way of other inputs.
 */
package com.draroren.carassist.bt.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draroren.carassist.bt.voice.scene.Scene;
import com.draroren.carassist.bt.voice.scene.SceneManager;
import com.lordaza.chinesenumber.ChineseNumberParser;
import com.lordaza.voice.ActionDispatcher;
import com.lordaza.voice.SemanticParserRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceRulesTest {
    private final Scene nav = SceneManager.NAV_SCENE;
    private final Scene message = SceneManager.WECHAT_MESSAGE_SCENE;

    @After
    public void tearDown() {
        // SceneManager.INSTANCE keeps its stack across tests, so without this the scenes entered
        // in one test would still be on top in the next.
        SceneManager.INSTANCE.clearAll();
    }

    @Test
    public void scenesStackExitOnlyFromTheTopAndExitAnyFromAnywhere() {
        SceneManager.INSTANCE.enter(nav);
        SceneManager.INSTANCE.enter(message);
        SceneManager.INSTANCE.enter(new Scene("WECHAT_MESSAGE", false, true, false, null));
        assertSame(message.getName(), SceneManager.INSTANCE.getTopScene().getName());
        assertTrue(!SceneManager.INSTANCE.getTopScene().getAlwaysWakeup());

        // nav is not on top here, so exit leaves the stack alone; exitAny below is what removes it
        // from under the message scene.
        SceneManager.INSTANCE.exit(nav);
        assertEquals("WECHAT_MESSAGE", SceneManager.INSTANCE.getTopScene().getName());
        SceneManager.INSTANCE.exitAny(nav);
        assertTrue(!SceneManager.INSTANCE.containsScene(nav));
        SceneManager.INSTANCE.exit(message);
        // Once the entered message scene is gone, the top is SCENE_NAME_CHAT, the scene the
        // manager shows with nothing entered above it.
        assertEquals("SCENE_NAME_CHAT", SceneManager.INSTANCE.getTopScene().getName());
    }

    @Test
    public void pluginsAreAskedInOrderAndTheFirstTakerWins() throws Exception {
        List<String> asked = new ArrayList<>();
        // Trace: for 99 the first lambda records "first" and returns true, so dispatch stops at
        // size 1; for 98 it records "first" but returns false, the second records "second" and
        // takes it, giving size 3.
        ActionDispatcher.INSTANCE.addAction(s -> (s.getAction() == 98 || s.getAction() == 99) && asked.add("first") && s.getAction() == 99);
        ActionDispatcher.INSTANCE.addAction(s -> (s.getAction() == 98 || s.getAction() == 99) && asked.add("second"));
        assertTrue(ActionDispatcher.INSTANCE.dispatch(new Semanteme(99, 0, 0, (byte) 0, null)));
        assertEquals(1, asked.size());
        assertTrue(ActionDispatcher.INSTANCE.dispatch(new Semanteme(98, 0, 0, (byte) 0, null)));
        assertEquals(3, asked.size());

        // This parser returns null for every input, so parse must go on to the next one, which
        // turns {"rule":5} into action 5.
        SemanticParserRegistry.INSTANCE.addParser(json -> null);
        SemanticParserRegistry.INSTANCE.addParser(json -> json.has("rule") ? new Semanteme(json.optInt("rule"), 0, 0, (byte) 0, null) : null);
        assertEquals(5, SemanticParserRegistry.INSTANCE.parse(new JSONObject("{\"rule\":5}")).getAction());
    }

    @Test
    public void chineseNumbers() {
        // 零 stands for skipped places: 四百零五 is 4×100+5 = 405, and 三万零五十六 is 3×10000+5×10+6 =
        // 30056. A leading 十 counts as 10, and a non-numeral like 好 gives 0.
        assertEquals(20, ChineseNumberParser.INSTANCE.parse("二十"));
        assertEquals(15, ChineseNumberParser.INSTANCE.parse("十五"));
        assertEquals(405, ChineseNumberParser.INSTANCE.parse("四百零五"));
        assertEquals(30056, ChineseNumberParser.INSTANCE.parse("三万零五十六"));
        assertEquals(5678, ChineseNumberParser.INSTANCE.parse("五千六百七十八"));
        assertEquals(0, ChineseNumberParser.INSTANCE.parse("好"));
    }

    @Test
    public void aSemantemeSurvivesAParcel() {
        Semanteme semanteme = new Semanteme(7, 12, 1, (byte) 1, null);
        semanteme.setParameters(new java.util.HashMap<>());
        semanteme.getParameters().put("key_text", "暂停播放");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        semanteme.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written byte rather than
        // from the end of the data.
        parcel.setDataPosition(0);
        // assertEquals goes through Semanteme.equals, so this holds only if the read copy matches
        // in every field that equals compares.
        assertEquals(semanteme, Semanteme.CREATOR.createFromParcel(parcel));
        // Without parameters the map stays null across the parcel.
        parcel = android.os.Parcel.obtain();
        new Semanteme(7, 12, 1, (byte) 1, null).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(Semanteme.CREATOR.createFromParcel(parcel).getParameters());
        assertNull(SceneManager.INSTANCE.findScene("NONE"));
    }
}
