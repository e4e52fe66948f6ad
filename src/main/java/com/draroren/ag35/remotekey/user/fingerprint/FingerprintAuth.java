package com.draroren.ag35.remotekey.user.fingerprint;

import android.content.Context;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Starts a fingerprint check: the dialog that asks for the finger, or none (with a note on view)
 * when the phone has no fingerprint reader or no finger enrolled.
 */
public class FingerprintAuth {
    public static FingerprintDialogFragment beginFingerprintAuth(Context context, View view) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            Snackbar.make(view, "该设备不支持指纹识别", Snackbar.LENGTH_SHORT).show();
            return null;
        }
        if (!manager.hasEnrolledFingerprints()) {
            Snackbar.make(view, "请先在系统设置中录入指纹", Snackbar.LENGTH_SHORT).show();
            return null;
        }
        return new FingerprintDialogFragment();
    }
}
