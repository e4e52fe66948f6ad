// Part of the QQ Music stand-in (not an SDK class): the QQ Music app itself, as far as the OpenAPI
// reaches it. It has a user account that is logged in (or not), knows the
// developer apps registered with the QQ Music open platform (app id, package, RSA public key),
// verifies callers, authorises them for the user's data, and owns the library and the player.
// Its API service is what bind(callerPackage) returns; a Robolectric test hands that binder to
// the caller's bindService, e.g.
//   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
//       new Intent(QQMusicApp.API_SERVICE_ACTION).setPackage(pkg), QQMusicApp.API_SERVICE, QQMusicApp.get().bind(app.getPackageName()));
//
// Answer codes ("code" in every Bundle): OK 0; ERROR_BAD_PARAMETER 1 (unknown command, missing or
// wrong parameter, unknown folder or song); ERROR_CALLER_NOT_VERIFIED 5 (CommonCmd.verifyCallerIdentity
// has not succeeded for the caller's package); ERROR_NOT_LOGGED_IN 7 (no QQ Music user);
// ERROR_NOT_AUTHORISED 8 (the user's data needs a valid openId/openToken from "requestAuth");
// ERROR_NOTHING_TO_PLAY 100 (no song, or nothing paused to resume).
package com.tencent.qqmusic.standin;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class QQMusicApp {
    public static final String PACKAGE_NAME = "com.tencent.qqmusic";
    public static final String API_SERVICE_ACTION = "com.tencent.qqmusic.third.api.QQMusicApiService";
    public static final ComponentName API_SERVICE = new ComponentName(PACKAGE_NAME, "com.tencent.qqmusic.third.api.QQMusicApiService");

    public static final int OK = 0;
    public static final int ERROR_BAD_PARAMETER = 1;
    public static final int ERROR_CALLER_NOT_VERIFIED = 5;
    public static final int ERROR_NOT_LOGGED_IN = 7;
    public static final int ERROR_NOT_AUTHORISED = 8;
    public static final int ERROR_NOTHING_TO_PLAY = 100;

    /** How far the time in a verification or authorisation request may be from the clock. */
    private static final long MAX_CLOCK_SKEW_MS = 10 * 60 * 1000;
    private static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    private static QQMusicApp instance;

    private static final class DeveloperApp {
        String appId; String packageName; PublicKey publicKey;
    }

    private static final class Grant {
        String openId; String openToken; long expiresAt; String account;
    }

    private final QQMusicLibrary library = new QQMusicLibrary();
    private final QQMusicPlayer player = new QQMusicPlayer(library);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, DeveloperApp> developerApps = new HashMap<>();
    private final Set<String> verifiedPackages = new HashSet<>();
    private final Map<String, Grant> grants = new HashMap<>();

    private String account;

    public static synchronized QQMusicApp get() {
        if (instance == null) instance = new QQMusicApp();
        return instance;
    }

    /** Forgets everything (a fresh install, nobody logged in, nothing registered). */
    public static synchronized void reset() {
        instance = null;
    }

    public QQMusicLibrary library() { return library; }

    public QQMusicPlayer player() { return player; }

    // ------------------------------------------------------------------ the device and the user (test side)

    /** Registers a developer app with the open platform: appId, its package and RSA public key (X.509, Base64). */
    public synchronized void registerDeveloperApp(String appId, String packageName, String publicKeyBase64) throws GeneralSecurityException {
        DeveloperApp app = new DeveloperApp();
        app.appId = appId;
        app.packageName = packageName;
        app.publicKey = QQMusicCrypto.publicKey(publicKeyBase64);
        developerApps.put(packageName, app);
    }

    /** The user logs into QQ Music (directly in the app). */
    public synchronized void logIn(String account) {
        this.account = account;
    }

    // ------------------------------------------------------------------ CommonCmd

    public int startProcess(String callerPackage) {
        return OK;
    }

    public Bundle openLoginPage(Context context, String callbackUrl) {
        Bundle answer = new Bundle();
        if (account() != null) openCallback(context, callbackUrl, OK);
        answer.putInt("code", OK);
        return answer;
    }

    public int verifyCaller(Context context, String appId, String packageName, String encryptString, String callbackUrl) {
        int code;
        synchronized (this) {
            DeveloperApp app = developerApps.get(packageName);
            boolean ok = app != null && app.appId.equals(appId) && freshTime(decryptOrNull(encryptString));
            if (ok) verifiedPackages.add(packageName);
            code = ok ? OK : ERROR_CALLER_NOT_VERIFIED;
        }
        openCallback(context, callbackUrl, code);
        return code;
    }

    // ------------------------------------------------------------------ the API service

    /** The API service binder as a connection from callerPackage sees it. */
    public IBinder bind(String callerPackage) {
        return new QQMusicApiBinder(this, callerPackage);
    }

    synchronized boolean isVerified(String callerPackage) { return verifiedPackages.contains(callerPackage); }

    synchronized String account() { return account; }

    /** requestAuth: grants the caller the user's data; the answer's encryptString is for the caller's key. */
    synchronized Bundle authorise(String callerPackage, String encryptString) {
        Bundle answer = new Bundle();
        DeveloperApp app = developerApps.get(callerPackage);
        if (!verifiedPackages.contains(callerPackage) || app == null) {
            answer.putInt("code", ERROR_CALLER_NOT_VERIFIED);
            return answer;
        }
        if (account == null) {
            answer.putInt("code", ERROR_NOT_LOGGED_IN);
            return answer;
        }
        String nonce = decryptOrNull(encryptString);
        if (nonce == null || nonce.isEmpty()) {
            answer.putInt("code", ERROR_BAD_PARAMETER);
            return answer;
        }
        Grant grant = new Grant();
        grant.account = account;
        grant.openId = openId(app.appId, account);
        grant.openToken = randomHex(16);
        grant.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        try {
            String json = new org.json.JSONObject()
                    .put("openId", grant.openId)
                    .put("openToken", grant.openToken)
                    .put("expireTime", String.valueOf(grant.expiresAt / 1000))
                    .put("nonce", nonce)
                    .put("sign", QQMusicCrypto.sign(nonce))
                    .toString();
            answer.putString("encryptString", QQMusicCrypto.encrypt(json, app.publicKey));
        } catch (GeneralSecurityException | org.json.JSONException e) {
            answer.putInt("code", ERROR_BAD_PARAMETER);
            return answer;
        }
        grants.put(callerPackage, grant);
        answer.putInt("code", OK);
        return answer;
    }

    /** Whether the caller holds a live grant for the logged-in user (and, if given, these credentials). */
    synchronized boolean isAuthorised(String callerPackage, String openId, String openToken, boolean checkCredentials) {
        Grant grant = grants.get(callerPackage);
        if (grant == null || account == null || !grant.account.equals(account) || grant.expiresAt < System.currentTimeMillis()) return false;
        return !checkCredentials || (grant.openId.equals(openId) && grant.openToken.equals(openToken));
    }

    // ------------------------------------------------------------------ helpers

    private static String decryptOrNull(String encryptString) {
        if (encryptString == null) return null;
        try {
            return QQMusicCrypto.decrypt(encryptString, QQMusicCrypto.qqMusicPrivateKey());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean freshTime(String millis) {
        if (millis == null) return false;
        try {
            return Math.abs(System.currentTimeMillis() - Long.parseLong(millis.trim())) <= MAX_CLOCK_SKEW_MS;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String openId(String appId, String account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((appId + "/" + account).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) sb.append(String.format("%02X", digest[i]));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /** QQ Music goes back to the caller by opening its callback URL with the result in "ret". */
    private static void openCallback(Context context, String callbackUrl, int code) {
        if (context == null || callbackUrl == null || callbackUrl.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUrl).buildUpon().appendQueryParameter("ret", String.valueOf(code)).build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // Nothing handles the caller's scheme: the result is still in the return value.
        }
    }
}
