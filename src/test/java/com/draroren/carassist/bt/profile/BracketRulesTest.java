/*
 * Checks the bracket's frequency rules without a device: how set packets and their checksums are
 * built, how the saved-frequency list is kept, and where the voice parser draws the band limits.
 * BracketBluetoothUtils is a singleton, and the saved list is kept against the Robolectric
 * application. The voice test first hands the module init intent to FmSetReceiver so that its
 * parser is registered before anything is parsed.
 */
package com.draroren.carassist.bt.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils;
import com.draroren.carassist.bt.profile.frequency.FmSetReceiver;
import com.draroren.carassist.bt.voice.Semanteme;
import com.lordaza.voice.SemanticParserRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.voice.Understanding;

@RunWith(RobolectricTestRunner.class)
public class BracketRulesTest {
    /**
     * Narrows each int to a byte, so values of 0x80 and up can be written as unsigned literals
     * such as 0xA5.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void frequencyPacketsCarryTenthsOfMegahertzAndAChecksum() {
        BracketBluetoothUtils utils = BracketBluetoothUtils.INSTANCE;
        // 87 and 5 give 875, 0x036B, in the third and fourth bytes, and the five bytes add to 768,
        // a multiple of 256; 102 and 5 give 1025 and 108 and 0 give 1080, both also summing to
        // 512.
        assertArrayEquals(bytes(0xA5, 0xFE, 0x03, 0x6B, 0xEF), utils.buildSetFrequencyPacket(87, 5));
        assertArrayEquals(bytes(0xA5, 0xFE, 0x04, 0x01, 0x58), utils.buildSetFrequencyPacket(102, 5));
        assertArrayEquals(bytes(0xA5, 0xFE, 0x04, 0x38, 0x21), utils.buildSetFrequencyPacket(108, 0));
        // The bytes are signed in Java, but only the low eight bits of the sum are compared, so
        // the query command must sum to a multiple of 256 just like the set packets.
        int sum = 0;
        for (byte b : utils.getQueryFrequencyCommand()) {
            sum += b;
        }
        assertEquals(0, sum & 0xFF);
    }

    @Test
    public void savedFrequenciesAreAddedAndRemovedByValueOrPlace() {
        Application app = RuntimeEnvironment.getApplication();
        BracketBluetoothUtils utils = BracketBluetoothUtils.INSTANCE;
        // With nothing saved the list reads back as null, not as an empty list.
        assertNull(utils.getSavedFrequencies(app));
        utils.saveFrequency(87.5f, app);
        utils.saveFrequency(101.1f, app);
        utils.saveFrequency(106.9f, app);
        assertEquals(Arrays.asList(87.5f, 101.1f, 106.9f), utils.getSavedFrequencies(app));
        // Removal by value drops 101.1, then removal at position 0 drops 87.5, which leaves 106.9
        // alone.
        utils.removeFrequencyByValue(101.1f, app);
        utils.removeFrequency(0, app);
        assertEquals(Arrays.asList(106.9f), utils.getSavedFrequencies(app));
    }

    @Test
    public void voiceFrequencyOutsideTheFmBandIsOnlyAnswered() {
        new FmSetReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.draroren.module.INIT"));
        Semanteme tune = SemanticParserRegistry.INSTANCE.parse(Understanding.understand("调频到FM99.5", "s1"));
        // An in-band frequency gives action 1048000 with the float under KEY_FM; 120 is outside
        // the band, so the action is -1 and only a chat reply is carried.
        assertEquals(1048000, tune.getAction());
        assertEquals(99.5f, tune.getParameters().get("KEY_FM"));

        Semanteme outside = SemanticParserRegistry.INSTANCE.parse(Understanding.understand("调频到FM120", "s2"));
        assertEquals(-1, outside.getAction());
        assertEquals("调频仅支持87到108.9之间哦", outside.getParameters().get("key_chat"));
    }
}
