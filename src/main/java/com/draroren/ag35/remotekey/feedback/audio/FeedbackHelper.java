package com.draroren.ag35.remotekey.feedback.audio;

import android.content.Context;

/**
 * Called when the feedback records open. Its callers give it nothing to prepare.
 */
public class FeedbackHelper {
    public static void init(Context context) {
    }
}
