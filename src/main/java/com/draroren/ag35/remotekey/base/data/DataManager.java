/*
 * Holds the app's login state and builds every backend request the app makes through it.
 * getInstance creates one instance, which sets up two Retrofit services, reads the device's
 * ANDROID_ID and loads the saved login from the private "login" preferences. saveLoginInfo and
 * logout change both the in-memory token and the stored values. The request methods build their
 * form, query or header maps from that shared state at call time and return the service's
 * Observable or Call for the caller to subscribe to or execute, so a request built before login
 * carries no service token.
 */
package com.draroren.ag35.remotekey.base.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.Observable;

import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.base.data.api.UpgradeApi;
import com.draroren.ag35.remotekey.base.data.api.UserApi;
import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean;
import com.draroren.ag35.remotekey.base.data.bean.CaptchaBean;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.FindAllUsersBean;
import com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.base.data.bean.FindMainUserBean;
import com.draroren.ag35.remotekey.base.data.bean.GetValidCodeBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicCountBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean;
import com.draroren.ag35.remotekey.base.data.bean.PhoneLoginBean;
import com.draroren.ag35.remotekey.base.data.bean.QueryUserInfoBean;
import com.draroren.ag35.remotekey.base.data.bean.RefreshTokenBean;
import com.draroren.ag35.remotekey.base.data.bean.RegisterBean;
import com.draroren.ag35.remotekey.base.data.bean.UpdateBean;
import com.draroren.ag35.remotekey.base.data.interceptor.TokenRefreshInterceptor;
import com.draroren.ag35.remotekey.base.data.upgrade.UpgradeHsaeBean;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DataManager {
    /**
     * In-memory copy of the service token. It is loaded from the "token" preference at
     * construction, replaced by saveLoginInfo when a non-empty token arrives, and set to null by
     * logout; requests read this field, not the preference.
     */
    private String token;
    private String deviceSn;
    private String cachedKey;
    private String appId;
    private UpgradeApi versionApi;
    private UserApi userApi;
    private SharedPreferences preferences;
    /**
     * Volatile, so a thread other than the one that logged in sees the change; it is true only
     * while a non-empty token has been loaded or saved and logout has not run since.
     */
    private volatile boolean loggedIn;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static DataManager instance;

    private DataManager(Context ctx) {
        // Only the user service gets this client, so only its requests pass through
        // TokenRefreshInterceptor and skip any system proxy.
        OkHttpClient mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenRefreshInterceptor())
                .proxy(Proxy.NO_PROXY)
                .build();
        // The base URL passes through serverUrl only here, once, so a later change to the
        // carassist.server property does not move user requests; Retrofit requires the trailing
        // slash on a base URL.
        userApi = new Retrofit.Builder()
                .baseUrl(serverUrl("https://api-prod.example:9011/"))
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserApi.class);
        // Built without the custom client, so Retrofit creates a default OkHttpClient: these calls
        // get no token-refresh interceptor and use the default proxy selection. The methods of
        // this class that use it pass a full serverUrl result on each request, so those URLs
        // follow the property at call time.
        versionApi = new Retrofit.Builder()
                .baseUrl("http://api.fir.im/apps/latest/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UpgradeApi.class);

        // ANDROID_ID serves as the device serial: it is sent as "sn" in the push calls and as
        // "deviceId" through createBaseParams.
        deviceSn = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        preferences = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Null when nobody has logged in since the last logout, which makes loggedIn false and
        // loginWithToken return null.
        token = preferences.getString("token", null);
        loggedIn = !TextUtils.isEmpty(token);
        // getString throws Resources.NotFoundException if the literal id in BaseResourceIds no
        // longer matches a string resource.
        appId = ctx.getResources().getString(BaseResourceIds.DeepLink.base_app_id);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }


    public void setCachedKey(String cachedKey) {
        this.cachedKey = cachedKey;
    }

    /**
     * 用户退出.
     * 清除登录信息，只保留手机号
     */
    public void logout() {
        // Read before clear(), which removes the phone along with everything else. Writing it back
        // afterwards leaves getPhone, checkUpgrade and requestCaptcha using the last number, while
        // every other key, including the refresh and global tokens, is gone.
        String phone = getPhone();
        preferences.edit()
                .clear()
                .apply();
        // The field must be cleared too, because buildAuthHeaders and the other request methods
        // read it rather than the preferences.
        token = null;
        loggedIn = false;
        // A second editor, applied after the first; apply() updates the in-memory preferences in
        // call order, so the phone survives the clear.
        preferences.edit()
                .putString("phone", phone)
                .apply();
    }

    public void saveLoginInfo(
            String globalToken,
            String token,
            String refreshToken,
            String phone,
            String id,
            String name,
            String photo) {
        // One editor for all values, applied once. Null or empty arguments are skipped, so they
        // keep the previously stored value instead of clearing it: a call that supplies only a
        // token and a refreshToken keeps id, phone, name and portrait.
        SharedPreferences.Editor editor = preferences.edit();
        if (!TextUtils.isEmpty(globalToken)) {
            editor.putString("global_token", globalToken);
        }
        // Only a non-empty token switches the manager to logged in; a call with an empty token
        // stores the other fields and leaves loggedIn as it was.
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
            loggedIn = true;
            editor.putString("token", token);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            editor.putString("refreshToken", refreshToken);
        }
        if (!TextUtils.isEmpty(id)) {
            editor.putString("id", id);
        }
        if (!TextUtils.isEmpty(phone)) {
            editor.putString("phone", phone);
        }
        if (!TextUtils.isEmpty(name)) {
            editor.putString("name", name);
        }
        if (!TextUtils.isEmpty(photo)) {
            // The photo is stored under "portrait", the key getUserProfile reads.
            editor.putString("portrait", photo);
        }
        editor.apply();
    }

    /**
     * 返回该设备的 ANDROID_ID
     */
    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * 返回全局token
     *
     * @return 全局token
     */
    public String getGlobalToken() {
        // An empty string, not null, when nothing was saved or after logout.
        return preferences.getString("global_token", "");
    }

    /**
     * 返回token及其刷新key
     *
     * @return token及刷新key
     */
    public Pair<String, String> getTokenPair() {
        // First is the in-memory token, which is null after logout; second is the stored refresh
        // token, or an empty string.
        return new Pair<>(token, preferences.getString("refreshToken", ""));
    }

    public String getPhone() {
        return preferences.getString("phone", "");
    }

    /**
     * 返回用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        return preferences.getString("id", "");
    }

    /**
     * 获取应用编号
     *
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取缓存的用户信息.
     * 头像及昵称
     *
     * @return 用户信息
     */
    public Pair<String, String> getUserProfile() {
        // First is the nickname saved under "name", second the portrait; each is an empty string
        // when absent.
        return new Pair<>(
                preferences.getString("name", ""),
                preferences.getString("portrait", "")
        );
    }


    /**
     * 获取最新版本.
     *
     * @return 版本信息
     */
    public Observable<UpgradeHsaeBean> checkUpgrade() {
        // Sent through versionApi, so it carries no token interceptor. The phone is the stored
        // number, which logout keeps.
        Map<String, String> param = new HashMap<>(2);
        param.put("projectName", "xiaohang");
        param.put("phone", getPhone());
        return versionApi.fetchUpgrade(
                serverUrl("https://api-dev.example:8011/version/findVersion"),
                param
        );
    }

    /**
     * 初始化推送服务.
     *
     * @param pushId 推送设备ID
     * @return 状态
     */
    public Observable<CommonBean> initializePush(String pushId) {
        // The four push fields: sn is ANDROID_ID, type is the fixed "0", deviceid is the push id
        // passed in and appid is the resource string.
        Map<String, String> args = new HashMap<>(4);
        args.put("sn", deviceSn);
        args.put("type", "0");
        args.put("deviceid", pushId);
        args.put("appid", appId);

        return versionApi.submitCommand(
                serverUrl("https://api-dev.example:9005/user/api/alipush/initialize"),
                args
        );
    }

    /**
     * 上报推送状态.
     *
     * @param type 状态码.
     * @return 状态.
     */
    public Observable<CommonBean> logPushStatus(int type) {
        // Unlike initializePush, this call also sends the auth header map, so it carries the
        // current service and global tokens. status is the decimal string of type: 2 becomes "2".
        Map<String, String> args = new HashMap<>(3);
        args.put("userid", getUserId());
        args.put("sn", deviceSn);
        args.put("status", String.valueOf(type));
        args.put("appid", appId);
        return versionApi.submitRequest(
                this.buildAuthHeaders(),
                serverUrl("https://api-dev.example:9005/user/api/alipush/logstatus"),
                args
        );
    }

    /**
     * Returns a fresh map on each call, so callers may add their own fields. The argument only
     * sizes the HashMap and does not limit its entries: register asks for 6 and ends with the 3
     * base fields plus its own 3.
     */
    private Map<String, String> createBaseParams(int extraCapacity) {
        Map<String, String> base = new HashMap<>(extraCapacity);
        base.put("appId", appId);
        base.put("type", "0");
        base.put("deviceId", deviceSn);

        return base;
    }

    /**
     * 用手机注册.
     *
     * @param phone    要注册的手机号
     * @param password 密码
     * @param validate 验证码
     * @return 注册结果
     */
    public Observable<RegisterBean> register(String phone, String password, String validate) {
        Map<String, String> base = this.createBaseParams(6);
        base.put("phone", phone);
        base.put("password", password);
        base.put("validCode", validate);

        return userApi.registerUser(base);
    }

    /**
     * 获取注册验证码.
     *
     * @param phone 用户手机
     * @return 相关结果
     */
    public Observable<GetValidCodeBean> requestRegisterCaptcha(String phone) {
        return userApi.requestRegisterCaptcha(phone, appId);
    }

    /**
     * 免密登陆.
     *
     * @return 登录结果，没有token时返回null
     */
    public Observable<PhoneLoginBean> loginWithToken() {
        // Returns null instead of an Observable when there is no token, so callers must check for
        // null before subscribing.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        // The token goes into the query map twice and into the form fields once more, next to the
        // base params.
        Map<String, String> base = this.createBaseParams(4);
        base.put("serviceToken", token);
        Map<String, String> query = new HashMap<>(2);
        query.put("serviceToken", token);
        query.put("tokenLogin", token);

        return userApi.loginWithToken(query, base);
    }

    /**
     * 刷新token.
     *
     * @return 最新的服务token
     */
    public Call<RefreshTokenBean> refreshToken() {
        // Returns an unexecuted Call rather than an Observable, so the caller chooses to run it
        // synchronously or queue it. It reads the refresh token from preferences, which is empty
        // after logout.
        return userApi.refreshServiceToken(preferences.getString("refreshToken", ""));
    }

    /**
     * 用手机号登陆.
     *
     * @param phone    要登陆的手机
     * @param password 密码
     * @return 相关的登陆凭据
     */
    public Observable<PhoneLoginBean> loginByPhone(String phone, String password) {
        Map<String, String> base = createBaseParams(5);
        base.put("phone", phone);
        base.put("password", password);

        return userApi.loginWithPhone(base);
    }

    /**
     * 重置密码.
     *
     * @param phone    目标
     * @param password 密码
     * @param validate 验证码
     * @return 重置结果
     */
    public Observable<CommonBean> resetPassword(String phone, String password, String validate) {
        Map<String, String> base = createBaseParams(6);
        base.put("phone", phone);
        base.put("password", password);
        base.put("validCode", validate);

        return userApi.resetPassword(base);
    }

    /**
     * 请求重置密码的验证码
     *
     * @param phone 发送至此手机
     * @return 结果
     */
    public Observable<GetValidCodeBean> requestResetCode(String phone) {
        return userApi.requestPasswordResetCaptcha(phone, appId);
    }

    /**
     * 更新名称信息.
     *
     * @param nickname 昵称
     * @return 结果
     */
    public Observable<UpdateBean> updateName(String nickname) {
        Map<String, RequestBody> attributes = new HashMap<>(2);
        // Multipart form parts; the stored user id is an empty string when nobody has logged in.
        attributes.put("id", RequestBody.create(MultipartBody.FORM, preferences.getString("id", "")));
        attributes.put("name", RequestBody.create(MultipartBody.FORM, nickname));
        // Passes the bare token rather than the map from buildAuthHeaders, so no global token goes
        // with this request.
        return userApi.updateUser(token, attributes);
    }

    /**
     * 上传用户头像.
     *
     * @param photo 待上传的照片
     * @return 结果
     */
    public Observable<UpdateBean> uploadAvatar(File photo) {
        Map<String, RequestBody> attributes = new HashMap<>(2);
        attributes.put("id", RequestBody.create(MultipartBody.FORM, preferences.getString("id", "")));
        // The image type is the enum name, "JPEG"; the file itself is sent as it is.
        attributes.put("imagetype", RequestBody.create(MultipartBody.FORM, Bitmap.CompressFormat.JPEG.name()));

        RequestBody body = RequestBody.create(MultipartBody.FORM, photo);
        // The part is named "file" and keeps the file's own name as its filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", photo.getName(), body);

        return userApi.updateUserWithAvatar(token, attributes, part);
    }

    public Observable<CommonBean> sendCommonRequest(Map<String, String> body) {
        return userApi.changePhone(this.buildAuthHeaders(), body);
    }

    /**
     * 获取用户信息.
     *
     * @return 相关记录
     */
    public Observable<QueryUserInfoBean> getUserInfo() {

        return userApi.queryUserInfo(token, preferences.getString("id", ""));
    }

    /**
     * Built fresh for each request from current state: serviceToken is the in-memory token and
     * token is the stored global token. After logout serviceToken maps to null and token to an
     * empty string.
     */
    private Map<String, String> buildAuthHeaders() {
        Map<String, String> map = new HashMap<>(2);
        map.put("serviceToken", token);
        map.put("token", preferences.getString("global_token", ""));
        return map;
    }

    public Call<FindByUserIdBean> findByUserId() {
        return userApi.findByUserId(buildAuthHeaders(), preferences.getString("id", ""));
    }

    public Call<FindByUserIdBean> updateUserInfo(String address, String birthday, String
            category, String description, String introduce, String tag) {
        // id and appId are always sent; each optional argument adds its field only when non-empty,
        // so a null argument leaves that attribute out of the request.
        Map<String, String> attributes = new HashMap<>(8);
        attributes.put("id", preferences.getString("id", ""));
        if (!TextUtils.isEmpty(address)) {
            attributes.put("password", address);
        }
        if (!TextUtils.isEmpty(birthday)) {
            attributes.put("nickName", birthday);
        }
        if (!TextUtils.isEmpty(category)) {
            attributes.put("gender", category);
        }
        if (!TextUtils.isEmpty(description)) {
            attributes.put("userName", description);
        }
        if (!TextUtils.isEmpty(introduce)) {
            attributes.put("age", introduce);
        }
        if (!TextUtils.isEmpty(tag)) {
            attributes.put("jobNum", tag);
        }
        attributes.put("appId", appId);

        return userApi.updateUserCall(buildAuthHeaders(), attributes);
    }

    public Call<FindByUserIdBean> uploadUserImage(File file, String category) {
        Map<String, RequestBody> attributes = new HashMap<>(3);
        attributes.put("id", RequestBody.create(MultipartBody.FORM, preferences.getString("id", "")));
        // Here the image type comes from the caller and appId is added, unlike uploadAvatar.
        attributes.put("imagetype", RequestBody.create(MultipartBody.FORM, category));
        attributes.put("appId", RequestBody.create(MultipartBody.FORM, appId));

        RequestBody body = RequestBody.create(MultipartBody.FORM, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

        return userApi.updateUserAvatarCall(buildAuthHeaders(), attributes, part);
    }

    public Observable<FindAllVehicleBean> findAllVehicles() {

        Map<String, String> params = new HashMap<>(1);
        params.put("userId", getUserId());
        return userApi.findAllVehicles(buildAuthHeaders(), params);
    }

    public Observable<FindAllUsersBean> findAllUsers(String carId) {
        Map<String, String> body = new HashMap<>(1);
        body.put("vin", carId);
        return userApi.findAllUsers(buildAuthHeaders(), body);
    }

    public Observable<FindMainUserBean> findMainUser(String childId, String carId) {
        Map<String, String> body = new HashMap<>(2);
        // Empty arguments are left out, so two empty arguments send an empty body.
        if (!TextUtils.isEmpty(childId)) {
            body.put("userId", childId);
        }
        if (!TextUtils.isEmpty(carId)) {
            body.put("vin", carId);
        }
        return userApi.findMainUser(buildAuthHeaders(), body);
    }

    public Observable<CommonBean> bindChildUser(String childId, String carId, String reason) {
        Map<String, String> body = new HashMap<>(4);
        // The main user is always the logged-in user read from preferences; the caller supplies
        // the child user and the vehicle.
        body.put("mainUserId", getUserId());
        body.put("childUserId", childId);
        body.put("vin", carId);
        body.put("appId", reason);
        return userApi.cancelGrant(buildAuthHeaders(), body);
    }

    public Observable<CommonBean> unbindVehicle(String carId, String plate) {
        Map<String, String> body = new HashMap<>(4);
        // Phone and user id come from the stored login state; the two arguments fill the remaining
        // two fields.
        body.put("phone", getPhone());
        body.put("validCode", carId);
        body.put("userId", getUserId());
        body.put("vin", plate);

        return userApi.unbindByValidCode(buildAuthHeaders(), body);
    }

    public Observable<CommonBean> postGenericRequest(Map<String, String> body) {
        return userApi.bindByLicensePlate(buildAuthHeaders(), body);
    }

    public Observable<CaptchaBean> requestCaptcha(String phone, String type) {
        Map<String, String> body = new HashMap<>(2);
        // A null or empty phone falls back to the stored number.
        body.put("phone", TextUtils.isEmpty(phone) ? getPhone() : phone);
        body.put("captchaType", type);
        // Sent without auth headers, so it carries no token.
        return userApi.sendCaptcha(body);
    }

    public Observable<CommonBean> queryTaskStatus(Map<String, String> body) {
        return userApi.addMusic(buildAuthHeaders(), body);
    }

    public Observable<MusicFindBean> findMusic(Map<String, String> body) {
        return userApi.findMusic(buildAuthHeaders(), body);
    }

    public Observable<CommonBean> submitMusic(Map<String, String> body) {
        return userApi.isMusicCollected(buildAuthHeaders(), body);
    }

    public Observable<MusicCountBean> countMusic(Map<String, String> body) {
        return userApi.countMusic(buildAuthHeaders(), body);
    }

    public Observable<CommonBean> requestMusicAction(Map<String, String> body) {
        return userApi.saveRadio(buildAuthHeaders(), body);
    }

    public Observable<AllByRadioTypeBean> findAllByRadioType(Map<String, String> body) {
        return userApi.findRadioByType(buildAuthHeaders(), body);
    }

    public Observable<CommonBean> sendCommand(Map<String, String> body) {
        return userApi.isRadioCollected(buildAuthHeaders(), body);
    }

    /**
     * The pass-throughs from here on hand the caller's map on unchanged, with the auth headers,
     * and return the raw Response, so the caller reads the status and parses the body itself.
     */
    public Observable<Response<ResponseBody>> fetchMusicStream(Map<String, String> params) {
        return userApi.listSignIns(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> fetchRadioStream(Map<String, String> params) {

        return userApi.checkSignIn(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> fetchPlaylistStream(Map<String, String> params) {
        return userApi.signInDay2(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> exportRecords() {
        return userApi.findAllAdvertisements(buildAuthHeaders());
    }

    public Observable<Response<ResponseBody>> exportLogs() {
        return userApi.getPunchRange(buildAuthHeaders());
    }

    public Observable<Response<ResponseBody>> downloadReport(Map<String, String> params) {
        return userApi.createPunch(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> downloadTrace(Map<String, String> params) {
        return userApi.listPunches(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> downloadSummary(Map<String, String> params) {
        return userApi.submitFeedback(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> downloadDetail(Map<String, String> params) {
        return userApi.listFeedback(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> uploadFile(File file) {
        RequestBody body = RequestBody.create(MultipartBody.FORM, file);
        // Same multipart shape as the avatar uploads: a part named "file" that carries the file's
        // own name, with no other form fields.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

        return userApi.uploadCos(buildAuthHeaders(), part);
    }

    public Observable<CommonBean> postFeedback(Map<String, String> params) {
        return userApi.createIntegralMallOrder(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> fetchFeedbackFile(Map<String, String> params) {
        return userApi.findCooperativeAds(buildAuthHeaders(), params);
    }

    public Observable<CommonBean> unbindDevice() {
        Map<String, String> body = new HashMap<>(1);
        body.put("userId", getUserId());

        return userApi.inspectPermission(buildAuthHeaders(), body);
    }

    public Observable<Response<ResponseBody>> fetchAttachment(Map<String, String> params) {
        // This and the next two calls send no auth headers, unlike their neighbours, so they carry
        // no tokens.
        return userApi.loginWeChat(params);
    }

    public Observable<Response<ResponseBody>> fetchArchive(Map<String, String> params) {
        return userApi.requestWeChatBindCaptcha(params);
    }

    public Observable<Response<ResponseBody>> fetchExport(Map<String, String> params) {
        return userApi.bindWeChatPhone(params);
    }

    public Observable<Response<ResponseBody>> fetchBackup(Map<String, String> params) {
        return userApi.bindWeChat(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> fetchStatistics(Map<String, String> params) {
        return userApi.getWeChatInfo(buildAuthHeaders(), params);
    }

    public Observable<Response<ResponseBody>> fetchLogsByQuery(Map<String, String> params) {
        return userApi.unbindWeChat(buildAuthHeaders(), params);
    }

    /**
     * The setting that points the backend calls at another server: the system property
     * "carassist.server" (for instance http://127.0.0.1:8080, the stand-in of stubs/) replaces the
     * scheme, host and port of a backend URL. Without it the URL stays as it is.
     */
    public static String serverUrl(String url) {
        // Read on every call, so a property set later changes the URLs built after it; with no
        // property set, the URL is returned untouched.
        String server = System.getProperty("carassist.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls free of the lock, and the
     * second check inside it stops two threads that both saw null from building two instances.
     */
    public static DataManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    // Only the first caller's Context is used; the constructor uses it to read
                    // settings, preferences and a resource and keeps no reference, and later ctx
                    // arguments are ignored.
                    instance = new DataManager(ctx);
                }
            }
        }
        return instance;
    }
}
