/*
 * Implements the check-in router by showing a dialog over the given activity. checkIn shows the
 * sign-in dialog and punchIn shows the clock-in dialog, each through the activity's support
 * fragment manager under its own tag.
 */
package com.draroren.ag35.remotekey.checkin.router;

import androidx.fragment.app.FragmentActivity;

import com.draroren.ag35.remotekey.checkin.ui.ClockInDialog;
import com.draroren.ag35.remotekey.checkin.ui.SigninDialog;
import com.draroren.ag35.remotekey.router.interfaces.RouterCheckin;

public class RouterCheckinImpl implements RouterCheckin {
    @Override
    public void checkIn(FragmentActivity activity) {
        // отметиться
        SigninDialog fragment = new SigninDialog();
        fragment.show(activity.getSupportFragmentManager(), "NewCheckinSigninFragment");
    }

    @Override
    public void punchIn(FragmentActivity activity) {
        // отметка о приходе
        ClockInDialog fragment = new ClockInDialog();
        fragment.show(activity.getSupportFragmentManager(), "CheckinClockFragment");
    }
}
