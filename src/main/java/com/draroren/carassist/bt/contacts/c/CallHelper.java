/*
 * Places a phone call, optionally announcing the contact by speech first and dialing only after
 * the announcement ends.
 */
package com.draroren.carassist.bt.contacts.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.draroren.carassist.bt.voice.VoiceManager;

public class CallHelper {
    public static boolean placeCall(final Context context, final String phoneNumber, String name) {
        return placeCall(context, phoneNumber, name, null);
    }

    /**
     * Returns false without acting for an empty number or null context; true only means the dial
     * was started or queued, not that a call connected.
     */
    public static boolean placeCall(final Context context, final String phoneNumber, String name, final VoiceManager.OnTtsResultListener callback) {
        if (TextUtils.isEmpty(phoneNumber) || context == null) {
            return false;
        }
        VoiceManager.OnTtsResultListener dial = new VoiceManager.OnTtsResultListener() {
            @Override
            public void onTtsEnd() {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Needed to start an activity from a context that may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
                if (null != callback) {
                    callback.onTtsEnd();
                }
            }
        };
        // With a name, dialing waits for the speech end callback; without one it dials at once on
        // the calling thread.
        if (!TextUtils.isEmpty(name)) {
            VoiceManager.INSTANCE.playTts("打电话给" + name, dial);
        } else {
            dial.onTtsEnd();
        }

        return true;
    }
}
