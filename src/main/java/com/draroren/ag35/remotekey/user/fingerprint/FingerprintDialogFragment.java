/*
 * Shows a dialog that listens for a fingerprint between onResume and onPause. Each onResume starts
 * a new authentication with a fresh CancellationSignal, and onPause cancels it, so listening stops
 * whenever the dialog leaves the front and restarts when it returns. A recognised finger swaps the
 * icon, calls the callback if one is set and dismisses the dialog. A mismatch or an error only
 * changes the hint text.
 */
package com.draroren.ag35.remotekey.user.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;

import com.draroren.ag35.remotekey.user.UserResourceIds;

/**
 * Asks for a fingerprint while it is shown; a recognised finger reports onAuthenticated and closes
 * the dialog, cancel closes it.
 */
public class FingerprintDialogFragment extends DialogFragment {
    public interface FingerprintCallback {
        void onAuthenticated();
    }

    /**
     * Optional; when it is null, a recognised finger only closes the dialog.
     */
    private FingerprintCallback callback;
    private CancellationSignal cancellation;
    private ImageView icon;
    private TextView hint;

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UserResourceIds.LayoutIds.user_fingerprint_dlg, container, false);
        icon = view.findViewById(UserResourceIds.ViewIds.user_fingerprint_iv);
        hint = view.findViewById(UserResourceIds.ViewIds.user_fingerprint_tv2);
        view.findViewById(UserResourceIds.ViewIds.user_fingerprint_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled signal stays cancelled, so each resume needs a new one.
        cancellation = new CancellationSignal();
        // Passes no crypto object, so a match only reports that a finger was recognised and
        // unlocks no key.
        FingerprintManagerCompat.from(requireContext()).authenticate(null, 0, cancellation,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        icon.setImageResource(UserResourceIds.DrawableIds.user_fingerprint_succeed_icon);
                        if (callback != null) {
                            callback.onAuthenticated();
                        }
                        dismiss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        hint.setText("指纹不匹配，请重试");
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Errors, such as the cancel from onPause or too many attempts, show the
                        // system text; listening stays stopped until the next onResume.
                        hint.setText(errString);
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancellation.cancel();
    }
}
