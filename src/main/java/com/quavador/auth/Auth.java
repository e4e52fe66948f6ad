/*
 * Authorizes the device before the SDK is used. init checks its inputs, builds request details
 * through AuthRequestBuilder and picks a path from the state of the locally stored encrypted
 * profile. A valid offline profile ends in success at once, while a valid local profile ends in
 * success through a login POST that may refresh the file. A missing or invalid profile leads to
 * registration, preceded by a verify GET when a product key is given, and the registered profile
 * is written, checked again and then logged in. Each network step arms one shared timeout task
 * that can cancel the current call, and results reach the listener from OkHttp callback threads.
 */
package com.quavador.auth;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.HttpClientProvider;
import com.quavador.common.SdkLogger;
import com.quavador.common.TimerScheduler;
import com.quavador.lite.LiteContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding authorization state. Credentials and the device name and secret are static, so
 * the static getters and checkProfileState can read them without an instance, while URLs, the
 * listener and timer state live on the single instance.
 */
public class Auth {
    private static Auth instance;
    private Context context;

    /**
     * When non-empty, handed to AuthRequestBuilder before its init call.
     */
    private static String customConfig = "";
    /**
     * Static directory from DEVICE_PROFILE_PATH, set through this in init; empty means the profile
     * lives in the app's files directory.
     */
    private static String profileDir = "";
    /**
     * Full path of the ".profile" file that saveProfile writes, fixed once in init.
     */
    private String profilePath;

    private static  String productId;
    private static String apiKey;
    private static String productKey;
    private static String productSecret;
    /**
     * Computed by AuthRequestBuilder in init and used both as the apikey-mode secret and as the
     * second argument to CheckApikey.
     */
    private static String signature;

    private String registerUrl;
    private String registerBody;
    private String loginUrl;

    private String verifyUrl;
    private static String deviceName;
    /**
     * Filled by parseProfile as a side effect of checkProfileState; both stay null until a profile
     * with both fields has been parsed.
     */
    private static String deviceSecret;

    private HttpClientProvider.AuthListener listener;

    private AuthRequestBuilder authHelper;
    public static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Milliseconds before the current request is cancelled; init replaces it from AUTH_TIMEOUT,
     * and a value of zero or less disables the timer.
     */
    private int timeoutMs = 5000;

    /**
     * The one in-flight request; each of login, verify and register replaces it, and TimeoutTask
     * cancels whichever is current.
     */
    private Call call = null;
    /**
     * One of "login", "verify" or "register"; TimeoutTask reports an error only for the last two.
     */
    private String stage = "";

    private TimeoutTask timeoutTask = null;

    /**
     * Set true by TimeoutTask and cleared by startTimeoutTimer and cancelTimeoutTimer; volatile
     * because the timer thread writes it while OkHttp callback threads read it.
     */
    private volatile boolean cancelled = false;

    /**
     * Credentials sent to the register URL, chosen in init by whether a product key was given.
     */
    String authType;
    String authValue;
    String authSecret;


    /**
     * Lazy creation is synchronized, but init itself is not, so calls to init must not overlap.
     */
    public static synchronized Auth getInstance() {
        if (null == instance) {
            instance = new Auth();
        }
        return instance;
    }


    /**
     * Null context or listener throws RuntimeException. Every other failure goes to
     * listener.onError and returns, and the outcome may arrive later on a callback thread.
     */
    public final void init(Context ctx, String apiKey, String productId,
                           String productKey,String productSecret, HttpClientProvider.AuthListener l) {
        this.listener = l;
        this.context = ctx;

        if (this.context == null) {
            SdkLogger.error("DUILiteSDK", "context is null, please check");
            throw new RuntimeException("DUILiteSDK init Context == null");
        }

        if (this.listener == null) {
            SdkLogger.error("DUILiteSDK", "AuthListener is null, please check");
            throw new RuntimeException("DUILiteSDK init AuthListener == null");
        }

        this.productId = productId;
        this.apiKey = apiKey;
        this.productKey = productKey;
        this.productSecret = productSecret;

        authHelper = new AuthRequestBuilder();
        // For example, AUTH_TIMEOUT "8000" gives 8000 ms and an empty value gives 5000; a
        // non-numeric value makes parseInt throw NumberFormatException out of init.
        this.timeoutMs = Integer.parseInt(TextUtils.isEmpty(LiteContext.getConfig("AUTH_TIMEOUT")) ? "5000" : LiteContext.getConfig("AUTH_TIMEOUT"));

        this.profileDir = LiteContext.getConfig("DEVICE_PROFILE_PATH");

        // Custom config is applied before authHelper.init, which follows directly.
        if (!TextUtils.isEmpty(customConfig)) {
            authHelper.setCustomConfig(customConfig);
        }

        authHelper.init(ctx, apiKey, productId);
        // Built once here and reused by every registerDevice call in this run.
        this.registerBody = authHelper.getRegisterBody();

        if (!TextUtils.isEmpty(this.profileDir)) {
            File path = new File(profileDir);
            if (!path.exists()) {
                // The mkdirs result is ignored; if the directory cannot be made, creating the file
                // in saveProfile fails and reports through onError.
                path.mkdirs();
            }
            this.profilePath = this.profileDir + File.separator + ".profile";
        } else {
            this.profilePath = this.context.getFilesDir() + File.separator + ".profile";
        }

        // These checks run after profilePath is fixed, so the path is set even when init stops
        // here.
        if (TextUtils.isEmpty(productId)) {
            if (listener != null)
                listener.onError("", "ErrorInfo:" + AuthRequestBuilder.getErrorMessage(""));
            return;
        }

        if (TextUtils.isEmpty(apiKey)) {
            if (listener != null)
                listener.onError("", "ErrorInfo:" + AuthRequestBuilder.getErrorMessage(""));
            return;
        }

        // Computed only once both productId and apiKey are non-empty.
        this.signature = authHelper.getSignature();


        // With no product key, the apiKey and signature act as the credentials; otherwise
        // productKey and productSecret do.
        if (TextUtils.isEmpty(this.productKey)) {
            authType = "apikey";
            authValue = this.apiKey;
            authSecret = this.signature;
        } else {
            authType = "productKey";
            authValue = this.productKey;
            authSecret = this.productSecret;
        }

        // The native check gets the apiKey and the computed signature; a false result ends in
        // onError with no network request.
        if (CheckApikey(apiKey, this.signature)) {
            SdkLogger.debug("DUILite-Auth", "apikey productid is ok locally");
            // For example, 8 reports success at once, -1 (no readable profile) starts
            // registration, 0 starts login, and any other code (-2 or 1 to 6) deletes the file and
            // registers again.
            int ret = checkProfileState();
            if (8 == ret) {
                SdkLogger.debug("DUILite-Auth", "offLine profile is valid, invoke success!");
                if (null != listener) {
                    listener.onSuccess();
                }
            } else if (-1 == ret) {
                // Apikey mode registers directly; productKey mode verifies first and registers
                // from the verify success callback.
                if (TextUtils.isEmpty(this.productKey)) {
                    this.registerUrl = authHelper.getRegisterUrl(authType, authValue, authSecret);
                    SdkLogger.debug("DUILite-Auth", "first register url: " + this.registerUrl);
                    registerDevice();
                } else {
                    this.verifyUrl = authHelper.getVerifyUrl();
                    SdkLogger.debug("DUILite-Auth", "device verify url: " + this.verifyUrl);
                    verifyDevice();
                }
            } else if (0 == ret) {
                this.loginUrl = authHelper.getLoginUrl();
                SdkLogger.debug("DUILite-Auth", "LOGIN URL: " + this.loginUrl);
                startLogin();
            } else {
                // profile不合法,删除后重新授权
                String profilePath = "";
                // Rebuilds the same path that profilePath already holds, from the same config
                // value.
                if (!TextUtils.isEmpty(this.profileDir)) {
                    profilePath = this.profileDir + File.separator + ".profile";
                } else {
                    profilePath = LiteContext.getContext().getFilesDir() + File.separator + ".profile";
                }

                File file = new File(profilePath);
                if (file.exists()) {
                    // The delete result is ignored; saveProfile overwrites the file anyway when
                    // registration succeeds.
                    file.delete();
                }
                SdkLogger.debug("DUILite-Auth", "error=" + ret + ",delete profile and register");


                if (TextUtils.isEmpty(this.productKey)) {
                    this.registerUrl = authHelper.getRegisterUrl(authType, authValue, authSecret);
                    registerDevice();
                } else {
                    this.verifyUrl = authHelper.getVerifyUrl();
                    SdkLogger.debug("DUILite-Auth", "device verify url: " + this.verifyUrl);
                    verifyDevice();
                }
            }
        } else {
            SdkLogger.debug("DUILite-Auth", "apikey productid is not ok locally");
            if (listener != null)
                listener.onError("", "ErrorInfo:" + AuthRequestBuilder.getErrorMessage(""));
        }
    }

    /**
     * These static getters return null until init has stored the values.
     */
    public static String getProductKey() {
        return productKey;
    }

    public static String getProductSecret() {
        return productSecret;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getApiKey() { return apiKey;}

    /**
     * Posts an empty JSON body to loginUrl. It is reached only after the profile check returned 0,
     * and onSuccess is called on network failure and on any response before the status code is
     * checked.
     */
    private void startLogin() {
        startTimeoutTimer();
        stage = "login";

        Request request = new Request.Builder()
                .url(this.loginUrl)
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(jsonMediaType, ""))
                .build();

        call = HttpClientProvider.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SdkLogger.error("DUILite-Auth", "login onFailure: " + e.getMessage());
                cancelTimeoutTimer();
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cancelTimeoutTimer();
                if (null != listener) {
                    listener.onSuccess();
                }
                // A non-200 reply leaves the existing profile file unchanged.
                if (200 != response.code()) return;

                // The body can be read only once, so it is kept in res.
                String res = response.body().string();
                // "{}" means the server has no change; any other non-empty body replaces the
                // profile file through saveProfile.
                if (res.equals("{}")) {
                    SdkLogger.debug("DUILite-Auth", "local profile is right.");
                } else if (!TextUtils.isEmpty(res)) {
                    SdkLogger.debug("DUILite-Auth", "local profile have update->" + res);
                    saveProfile(res);
                }
            }
        });
    }

    /**
     * 判断profile是否合法,用于离线授权
     *
     * @return true->合法
     * false->不合法
     */
    private static boolean isOfflineProfileValid() {
        // The offline file is named after the device id inside the configured directory, so a
        // directory "dir" and id "abc" give "dir/abc". It counts as valid only if its decrypted
        // JSON names this device and the current productId.
        String offLineProfilePath = LiteContext.getConfig("OFFLINE_DEVICE_PROFILE_PATH");
        boolean res = false;
        if (!TextUtils.isEmpty(offLineProfilePath)) {
            offLineProfilePath = offLineProfilePath + File.separator + AuthRequestBuilder.getDeviceId(LiteContext.getContext());
            String profileContent = readProfile(offLineProfilePath);
            if (TextUtils.isEmpty(profileContent)) {
                SdkLogger.warn("DUILite-Auth", "isOffLineProfileValid: null");
            } else {
                SdkLogger.debug("DUILite-Auth", "isOffLineProfileValid: not null");
                SdkLogger.debug("DUILite-Auth", "isOffLineProfileValid content is: " + profileContent.trim());
                try {
                    JSONObject jsonObject = new JSONObject(profileContent.trim());
                    if (jsonObject.isNull("deviceName") || jsonObject.isNull("productId")) {
                        SdkLogger.warn("DUILite-Auth", "isOffLineProfileValid: productId and deviceName are null");
                    } else {
                        String devName = jsonObject.optString("deviceName");
                        String productId = jsonObject.optString("productId");

                        // Auth.productId is the static field, because the local productId shadows
                        // it.
                        if (devName.equals(AuthRequestBuilder.getDeviceId(LiteContext.getContext())) && productId.equals(Auth.productId)) {
                            res = true;
                        } else {
                            SdkLogger.warn("DUILite-Auth", "deviceName or productId is invalid: ");
                            SdkLogger.warn("DUILite-Auth", "deviceId in profile is: " + devName);
                            SdkLogger.warn("DUILite-Auth", "productId in profile is: " + productId);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON parse error leaves res false, so online authorization follows.
                    e.printStackTrace();
                }
            }
        } else {
            SdkLogger.warn("DUILite-Auth", "offLineProfilePath is null");
        }


        return res;
    }


    /**
     * Creates an empty file when none exists, joins all lines without separators, then decrypts
     * the text natively. It returns null on a file error or a non-zero decrypt result.
     */
    private static String readProfile(String profilePath) {
        File file = new File(profilePath);

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        //读取文件
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                content.append(tempString);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The output buffer is 2048 bytes (1024 shifted left once).
        byte[] data = new byte[1024 << 1];
        int ret = DecryptProfile(content.toString(), data);
        SdkLogger.debug("DUILite-Auth", "DecryptProfile: " + ret);

        if (ret == 0) {
            // All 2048 bytes are decoded with the default charset, trailing zero bytes included;
            // callers trim the result, and trim removes those zeros because they fall below the
            // space character.
            return new String(data);
        }
        return null;
    }

    /**
     * 检查profile
     * 8 -> 离线授权文件合法
     * -2 未初始化
     * -1 -> 无法读取profile
     * 0 -> 合法
     * 1 -> deviceId不匹配
     * 2 -> 不允许使用
     * 3 -> 过期
     * 4 -> 缺少deviceName或deviceSecret
     * 5 -> 解析失败
     * 6 -> productId不匹配
     *
     * @return 检查结果
     */
    public static int checkProfileState() {

        //先使用离线授权文件
        if (isOfflineProfileValid()) {
            // The offline file takes priority, so 8 is returned before the context or the online
            // profile is looked at.
            SdkLogger.debug("DUILite-Auth", "offLineProfile is valid");
            return 8;
        } else {
            SdkLogger.debug("DUILite-Auth", "offLineProfile is inValid, execute Online authorization!");
        }

        // -2 when LiteContext has no context yet.
        if (LiteContext.getContext() == null) {
            SdkLogger.error("DUILite-Auth", "had not init SDK，please init first!");
            return -2;
        }
        String profilePath = "";
        // The path must match the one init stores in profilePath, since both come from
        // DEVICE_PROFILE_PATH or the files directory.
        if (!TextUtils.isEmpty(LiteContext.getConfig("DEVICE_PROFILE_PATH"))) {
            profilePath = LiteContext.getConfig("DEVICE_PROFILE_PATH") + File.separator + ".profile";
        } else {
            profilePath = LiteContext.getContext().getFilesDir() + File.separator + ".profile";
        }
        String profileContent = readProfile(profilePath);
        if (profileContent == null) {
            SdkLogger.debug("DUILite-Auth", "isProfileValid: null");
            return -1;
        }
        SdkLogger.debug("DUILite-Auth", "isProfileValid: not null");
        int ret = parseProfile(profileContent.trim());
        // Codes 0 to 6 pass through, and any other value is reported as 5.
        switch (ret) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                ret = 5;
                break;
        }
        return ret;
    }

    /**
     * Checks run in a fixed order and the first failure wins: missing name or secret gives 4,
     * device id 1, productId 6, allow 2, expiry 3, and a JSON error 5. deviceName and deviceSecret
     * are stored before the later checks, so they are set even when 1, 2, 3 or 6 is returned.
     */
    private static int parseProfile(String profileContent) {
        try {
            JSONObject jsonObject = new JSONObject(profileContent);
            if (jsonObject.isNull("deviceName") || jsonObject.isNull("deviceSecret")) {
                return 4;
            }
            deviceName = jsonObject.getString("deviceName");
            deviceSecret = jsonObject.getString("deviceSecret");
            // A missing deviceInfo object throws JSONException, which gives 5.
            JSONObject deviceInfoObj = jsonObject.getJSONObject("deviceInfo");
            SdkLogger.debug("DUILite-Auth", "get deviceId: " + AuthRequestBuilder.getDeviceId(LiteContext.getContext()));
            // get returns an Object, so equals is true only for a JSON string equal to the device
            // id; a numeric value gives 1.
            if (deviceInfoObj.isNull("deviceId") || !deviceInfoObj.get("deviceId").equals(AuthRequestBuilder.getDeviceId(LiteContext.getContext()))) {
                return 1;
            }
            if (jsonObject.isNull("productId") || !jsonObject.getString("productId").equals(productId)) {
                return 6;
            }

            // A missing allow field counts as allowed.
            if (!jsonObject.isNull("allow") && !jsonObject.getBoolean("allow")) {
                return 2;
            }

            if (!jsonObject.isNull("expire")) {
                // A yyyy-MM-dd value is read as midnight at the start of that day in the default
                // time zone, so the profile counts as expired from the start of its expiry day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Date date = formatter.parse(jsonObject.getString("expire"));
                    if (date.getTime() < new Date().getTime()) {
                        return 3;
                    }
                } catch (ParseException e) {
                    // An expiry that cannot be parsed is ignored, and the profile stays valid.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 5;
        }
        return 0;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getDeviceSecret() {
        return deviceSecret;
    }

    /**
     * Sends a GET to verifyUrl. A 200 with a non-empty body moves on to registration, while an
     * empty body, another status or a network failure ends in onError.
     */
    private void verifyDevice() {
        startTimeoutTimer();
        stage = "verify";
        Request request = new Request.Builder()
                .url(this.verifyUrl)
                .get()
                .build();

        call = HttpClientProvider.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String err = e.getMessage();
                cancelTimeoutTimer();
                SdkLogger.debug("DUILite-Auth", "verify onFailure: " + err);
                // Returns without a callback only when cancelled is still true and the message
                // mentions "Canceled" or "closed".
                if (cancelled && (err.contains("Canceled") || err.contains("closed"))) {
                    return;
                }
                if (listener != null) {
                    if (err.toLowerCase().contains("certi".toLowerCase()) ||
                            err.toLowerCase().contains("Chain validation".toLowerCase())) {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    } else {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int status_code = response.code();
                SdkLogger.debug("DUILite-Auth", "verify response code: " + status_code);
                cancelTimeoutTimer();

                if (status_code == 200) {
                    String res = response.body().string();

                    if (!TextUtils.isEmpty(res)) {
                        SdkLogger.debug("DUILite-Auth", "verify response->" + res);
                        // Registration starts inside this callback, and registerDevice arms a
                        // fresh timer for it.
                        registerUrl = authHelper.getRegisterUrl(authType, authValue, authSecret);
                        SdkLogger.debug("DUILite-Auth", "first register url: " + registerUrl);
                        registerDevice();
                    } else if (listener != null) {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    }
                } else {
                    if (status_code == 401) {
                        if (null != listener) {
                            listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                        }
                    }
                }
            }
        });
    }

    /**
     * POSTs registerBody to registerUrl. On a 200 with a body it saves the profile, checks it
     * again from disk and logs in when the code is 0; every other result ends in onError.
     */
    private void registerDevice() {
        startTimeoutTimer();
        stage = "register";
        Request request = new Request.Builder()
                .url(this.registerUrl)
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(jsonMediaType, this.registerBody))
                .build();

        SdkLogger.debug("DUILite-Auth", "register body: " + this.registerBody);

        call = HttpClientProvider.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String err = e.getMessage();
                cancelTimeoutTimer();
                SdkLogger.debug("DUILite-Auth", "register onFailure: " + err);
                if (cancelled && (err.contains("Canceled") || err.contains("closed"))) {
                    return;
                }
                if (listener != null) {
                    if (err.toLowerCase().contains("certi".toLowerCase()) ||
                            err.toLowerCase().contains("Chain validation".toLowerCase())) {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    } else {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int status_code = response.code();
                SdkLogger.debug("DUILite-Auth", "http response code: " + status_code);
                cancelTimeoutTimer();

                if (status_code == 200) {
                    String res = response.body().string();
                    if (!TextUtils.isEmpty(res)) {
                        SdkLogger.debug("DUILite-Auth", "response->" + res);
                        // saveProfile already reports its own failures, so nothing more is done
                        // when it returns false.
                        if (saveProfile(res)) {
                            // The saved text is read back and decrypted from disk, so the check
                            // covers exactly what was written.
                            int ret = checkProfileState();
                            switch (ret) {
                                case 0:
                                    loginUrl = authHelper.getLoginUrl();
                                    startLogin();
                                    break;
                                case 1:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                    break;
                                case 2:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                    break;
                                case 3:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                    break;
                                case 4:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                    break;
                                case 5:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                    break;
                                case -1:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                    break;
                                case 6:
                                    if (null != listener) {
                                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                                    }
                                default:
                                    break;
                            }
                        }
                    } else if (null != listener) {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    }
                } else {
                    if (status_code == 401) {
                        if (null != listener) {
                            listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                        }
                    } else if (status_code == 500) {
                        if (null != listener) {
                            listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the file when it is missing and then overwrites it, because FileWriter truncates.
     * Any file error calls onError and returns false.
     */
    private boolean saveProfile(String content) {
        File file = new File(this.profilePath);
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                } else {
                    if (null != listener) {
                        listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                    }
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (null != listener) {
                    listener.onError("", AuthRequestBuilder.getErrorMessage(""));
                }
                return false;
            }
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError("", AuthRequestBuilder.getErrorMessage(""));
            }
            return false;
        } finally {
            if (null != writer) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Drops any earlier task before scheduling, so at most one timeout is pending. An
     * IllegalStateException from a cancelled shared Timer is caught, and the request then runs
     * with no timeout.
     */
    private void startTimeoutTimer() {
        SdkLogger.debug("DUILite-Auth", "startMaxSpeechTimerTask");
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timeoutMs > 0) {
            cancelled = false;
            timeoutTask = new Auth.TimeoutTask();

            try {
                SdkLogger.debug("DUILite-Auth", "auth-connect-timeout: " + timeoutMs + "");
                TimerScheduler.getTimer().schedule(timeoutTask, timeoutMs);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets cancelled before cancelling the call, so the flag is already true when OkHttp delivers
     * the cancellation failure.
     */
    final class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }

            // A login timeout reports nothing here, but the cancelled login call's onFailure still
            // calls onSuccess.
            if (listener != null && (stage.equals("register") || stage.equals("verify"))) {
                listener.onError("", AuthRequestBuilder.getErrorMessage(""));
            }
            SdkLogger.error("DUILite-Auth", "network connect timeout");
        }
    }

    /**
     * Called first in every callback, so a late timer cannot fire after the response has been
     * handled; it also clears cancelled.
     */
    protected final void cancelTimeoutTimer() {
        SdkLogger.debug("DUILite-Auth", "cancelTimeoutTimerTask");
        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        this.cancelled = false;
    }

    static {

        // Runs once when the class loads; DecryptProfile and CheckApikey depend on this library.
        try {
            SdkLogger.debug("DUILite-Auth", "before load ca library");
            System.loadLibrary("");
            SdkLogger.debug("DUILite-Auth", "after load ca library");
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.error("DUILite-Auth", "load libca.so failed, please check jniLibs folder");
        }
    }

    /**
     * readProfile treats a return of 0 as success and reads the plaintext from outData.
     */
    private static native int DecryptProfile(String deviceProfile, byte[] outData);

    /**
     * init passes the apiKey and the computed signature here.
     */
    private static native boolean CheckApikey(String apikey, String productId);
}
