// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl,
// here only for its PlayMode, which decides what XmPlayerManager plays after a sound completes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        /** Play the sound once and stop. */
        PLAY_MODEL_SINGLE,
        /** Repeat the sound. */
        PLAY_MODEL_SINGLE_LOOP,
        /** Play the list in order and stop after its last sound. */
        PLAY_MODEL_LIST,
        /** Play the list in order, again from the top after the last sound. */
        PLAY_MODEL_LIST_LOOP,
        /** Play another sound of the list picked at random. */
        PLAY_MODEL_RANDOM
    }
}
