/*
 * Lists the clock and sign-in states the calendar marks and draws.
 */
package com.draroren.ag35.remotekey.checkin;

public enum CheckinMode {
    CLOCK_TODAY,
    CLOCK_CHECKED,
    SIGNIN_TODAY,
    SIGNIN_UNCHECKED,
    SIGNIN_CHECKED
}
