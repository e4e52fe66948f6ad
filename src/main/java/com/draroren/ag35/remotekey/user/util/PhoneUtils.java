package com.draroren.ag35.remotekey.user.util;

import android.content.Context;
import android.view.View;

import com.draroren.ag35.remotekey.multimedia.util.KeyboardUtils;

import java.util.regex.Pattern;

/**
 * Checks of the phone numbers the account screens send, and the keyboard.
 */
public class PhoneUtils {
    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtils.hideSoftInput(view);
    }
}
