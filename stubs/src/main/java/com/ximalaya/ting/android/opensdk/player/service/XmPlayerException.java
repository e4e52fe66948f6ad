// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.player.service.XmPlayerException,
// a playback failure handed to IXmPlayerStatusListener.onError. The stand-in raises it with
// what = 8, extra = -1004 (MediaPlayer's I/O error) when a sound has no usable audio URL.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    private final int what;
    private final int extra;

    public XmPlayerException(int what, int extra) {
        super("Player Status Exception, what = " + what + ", extra = " + extra);
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() { return what; }

    public int getExtra() { return extra; }
}
