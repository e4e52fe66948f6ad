// Stand-in for the QQ Music OpenAPI: com.tencent.qqmusic.third.api.contract.CommonCmd, the static
// calls that go to the QQ Music app outside the bound service: start its process, verify the
// calling app, open its login page. They act on the stand-in app (com.tencent.qqmusic.standin.QQMusicApp).
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqmusic.standin.QQMusicApp;

public class CommonCmd {
    /** Starts the QQ Music process for callerPackage: 0. */
    public static int startQQMusicProcess(Context context, String callerPackage) {
        return QQMusicApp.get().startProcess(callerPackage);
    }

    /** Names the caller's platform ("phone", "car", ...). */
    public static void init(String platformType) {
    }

    /**
     * Opens QQ Music's login page; "code" 0 means the page opened (or the user is already logged
     * in). When the login ends QQ Music opens callbackUrl with "ret" = 0 or an error code.
     */
    public static Bundle loginQQMusic(Context context, String callbackUrl) {
        return QQMusicApp.get().openLoginPage(context, callbackUrl);
    }

    /**
     * Asks QQ Music to verify the calling app: appId must be registered for packageName and
     * encryptString must be the current time in ms encrypted with QQ Music's public key. Returns 0
     * (verified) or 5; QQ Music then opens callbackUrl with "ret" = the same code.
     */
    public static int verifyCallerIdentity(Context context, String appId, String packageName, String encryptString, String callbackUrl) {
        return QQMusicApp.get().verifyCaller(context, appId, packageName, encryptString, callbackUrl);
    }
}
