package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's cloud backend, which can't be had here: the user, integral (sign-in,
 * clock-in, points, ads), vehicle, version, push and analytics services, and the H5 pages. A
 * loopback HTTP server (okhttp's MockWebServer with this dispatcher) that serves the paths the app
 * calls and keeps everything in memory: users and their tokens, captchas, WeChat bindings,
 * vehicles, collections, sign-ins, clock-ins, feedback, uploaded files, points and push
 * registrations. The app reaches it through the system property "carassist.server" (see
 * DataManager.serverUrl). A captcha goes to {@link #sentCaptcha}, where a phone would get its SMS.
 */
public class BackendServer extends Dispatcher {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, Integer> AWARDS = new HashMap<>();

    static {
        AWARDS.put("UPLOADAVATAR", 10);
        AWARDS.put("MODNICK", 5);
        AWARDS.put("MUSICAPP", 5);
        AWARDS.put("NAVFUNC", 5);
    }

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> serviceTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final List<LocalDateTime> punchesToday = new ArrayList<>();
    private final Map<String, String> pushDevices = new HashMap<>();
    private JsonObject splashAd;
    private JsonObject version;
    private int rangeMetres = 500;
    private int nextId = 1000;
    private String baseUrl;

    static class User {
        String id, phone, password, nickName = "", userName = "", jobNum = "", headImageUrl = "";
        int points;
        JsonObject weChat;
        final List<JsonObject> feedback = new ArrayList<>();
        final Map<String, JsonObject> music = new LinkedHashMap<>();
        final Map<String, JsonObject> radios = new LinkedHashMap<>();
        final List<LocalDateTime> signIns = new ArrayList<>();
        final List<JsonObject> punches = new ArrayList<>();
        final List<String> awards = new ArrayList<>();
    }

    static class Vehicle {
        JsonObject info;
        String mainUser;
        final List<String> users = new ArrayList<>();
    }

    /** One request: its path, query, headers, and form or multipart fields. */
    public static class Request {
        final String path;
        final RecordedRequest raw;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Request(RecordedRequest raw) throws IOException {
            this.raw = raw;
            this.path = raw.getRequestUrl().encodedPath();
            for (String name : raw.getRequestUrl().queryParameterNames()) {
                fields.put(name, raw.getRequestUrl().queryParameter(name));
            }
            String type = raw.getHeader("Content-Type");
            Buffer body = raw.getBody();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.readUtf8().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } else if (type != null && type.startsWith("multipart/")) {
                MultipartReader reader = new MultipartReader(body, type.substring(type.indexOf("boundary=") + 9));
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = parameter(disposition, "name");
                    byte[] bytes = part.body().readByteArray();
                    String fileName = parameter(disposition, "filename");
                    if (fileName != null) {
                        uploads.put(name, bytes);
                        fileNames.put(name, fileName);
                    } else {
                        fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
        }

        String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        String header(String name) {
            return raw.getHeader(name);
        }

        private static String parameter(String header, String name) {
            for (String piece : header.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(name + "=")) {
                    return piece.substring(name.length() + 1).replace("\"", "");
                }
            }
            return null;
        }
    }

    public BackendServer() {
        route("user/api/captcha/register", r -> issueCaptcha(r.get("phone"), "REGISTER", false));
        route("user/api/captcha/lostpwd", r -> issueCaptcha(r.get("phone"), "LOSTPWD", true));
        route("user/api/captcha/send", this::sendCaptcha);
        route("user/api/captcha/wx/bind", r -> issueCaptcha(r.get("phone"), "WXBIND", null));
        route("user/api/user/register", this::register);
        route("user/api/user/phoneLogin", this::phoneLogin);
        route("user/api/user/tokenLogin", this::tokenLogin);
        route("user/api/user/refreshServiceToken", this::refreshServiceToken);
        route("user/api/user/pwd/reset", this::resetPassword);
        route("user/api/user/update", authed(this::updateUser));
        route("user/api/user/findByUserId", authed(this::findByUserId));
        route("user/api/queryUserInfo", authed(this::queryUserInfo));
        route("user/api/user/changePhone", authed(this::changePhone));
        route("user/api/inspect/inspectPermission", authed((r, u) -> u.jobNum.isEmpty() ? fail("0", "没有扫码权限") : ok(null)));
        route("user/api/feedback", authed(this::submitFeedback));
        route("user/api/feedback/list", authed((r, u) -> ok(array(u.feedback))));
        route("user/api/cos/upload", authed(this::upload));
        route("user/api/user/wx/info", authed(this::weChatInfo));
        route("user/api/user/wx/login", this::weChatLogin);
        route("user/api/user/wx/bindPhone", this::bindWeChatPhone);
        route("user/api/user/bindWx", authed(this::bindWeChat));
        route("user/api/user/wx/unbind", authed(this::unbindWeChat));
        route("vc/api/vc/bindByLicensePlate", authed(this::bindVehicle));
        route("user/api/user/findAllVehicle", authed(this::findAllVehicles));
        route("user/api/user/findMainUser", authed(this::findMainUser));
        route("user/api/user/vc/findAllUsers", authed(this::findVehicleUsers));
        route("user/api/user/cancelGrant", authed(this::cancelGrant));
        route("vc/api/vc/unbindByValidCode", authed(this::unbindVehicle));
        route("user/api/vc/mac/connect", authed((r, u) -> ok(null)));
        route("user/api/user/music", authed((r, u) -> collect(r, u.music, r.fields.containsKey("musicId") ? "musicId" : "radioId")));
        route("user/api/user/music/find", authed((r, u) -> ok(findCollected(u.music, r))));
        route("user/api/user/music/musicIsCollect", authed((r, u) -> isCollected(u.music, r.get("musicId"))));
        route("user/api/user/music/count", authed((r, u) -> ok(findCollected(u.music, r).size())));
        route("user/api/user/radio", authed((r, u) -> collect(r, u.radios, "radioId")));
        route("user/api/user/radio/allByRadioType", authed((r, u) -> ok(findCollected(u.radios, r))));
        route("user/api/user/radio/radioIsCollect", authed((r, u) -> isCollected(u.radios, r.get("radioId"))));
        route("integral/api/sign/list", authed(this::listSignIns));
        route("integral/api/sign/check", authed((r, u) -> signedToday(u) ? fail("0", "今日已签到") : ok(null)));
        route("integral/api/sign/day2", authed(this::signIn));
        route("integral/api/punch/getRange", authed((r, u) -> ok(object("rangeNum", String.valueOf(rangeMetres)))));
        route("integral/api/punch/create", authed(this::punch));
        route("integral/api/punch/list", authed(this::listPunches));
        route("integral/api/integralmall/create", authed(this::award));
        route("integral/api/advertise/findAll", authed((r, u) -> ok(array(banners))));
        route("integral/api/advertise/findCoopen", authed((r, u) -> ok(splashAd)));
        route("version/findVersion", r -> "xiaohang".equals(r.get("projectName")) ? ok(version) : ok(null));
        route("user/api/alipush/initialize", this::initializePush);
        route("user/api/alipush/logstatus", r -> pushDevices.containsKey(r.get("sn")) ? ok(null) : fail("0", "设备未注册"));
        route("upload/behavior", this::receiveAnalytics);
        route("upload/gps", this::receiveAnalytics);

        files.put("banner1.png", png(0x1E88E5));
        files.put("banner2.png", png(0x43A047));
        files.put("splash.png", png(0xFF6D00));
        files.put("backdrop.png", png(0x8E24AA));
    }

    /** Starts the server on a free loopback port and returns its base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        baseUrl = "http://127.0.0.1:" + server.getPort();
        putBanner("用车小贴士", url("/vfun_h5/tips.html"), "");
        putBanner("积分商城", "", "<p>签到得积分</p><img src=\"" + url("/files/banner2.png") + "\"/>");
        splashAd = object("title", "欢迎使用", "cover", url("/files/splash.png"), "linkUrl", url("/vfun_h5/index.html"));
        splashAd.addProperty("seconds", 3);
        putVersion(2, "1.1", "修复已知问题", new byte[2048]);
        return baseUrl;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The last captcha sent to this phone, as its SMS would show it; null if none is pending. */
    public synchronized String sentCaptcha(String phone) {
        for (Map.Entry<String, String> entry : captchas.entrySet()) {
            if (entry.getKey().startsWith(phone + "|")) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Ends every service token now in use, as their lifetime would; refresh tokens stay good. */
    public synchronized void expireServiceTokens() {
        serviceTokens.clear();
    }

    /** Gives the user with this phone a job number, which grants the staff pages and the scan. */
    public synchronized void setJobNumber(String phone, String jobNum) {
        userByPhone(phone).jobNum = jobNum;
    }

    public synchronized int points(String phone) {
        return userByPhone(phone).points;
    }

    public synchronized void putBanner(String title, String linkUrl, String instruction) {
        String cover = "/files/banner" + (banners.size() % 2 + 1) + ".png";
        banners.add(object("title", title, "cover", url(cover), "linkUrl", linkUrl, "instruction", instruction));
    }

    /** The newest version of the app that findVersion offers, with the bytes its URL serves. */
    public synchronized void putVersion(int build, String versionShort, String changelog, byte[] apk) {
        String name = "app-" + versionShort + ".apk";
        files.put(name, apk);
        version = object("id", String.valueOf(build), "versionShort", versionShort, "changelog", changelog, "procjetName", "xiaohang");
        version.addProperty("build", build);
        version.addProperty("size", apk.length);
        version.addProperty("versionUrl", url("/files/" + name));
    }

    private String url(String path) {
        return baseUrl + path;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest recorded) {
        try {
            Request request = new Request(recorded);
            String path = request.path.replaceFirst("^/+", "");
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                return new MockResponse().setBody(new Buffer().write(files.get(path.substring(6))));
            }
            if (path.endsWith(".html")) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body><h1>" + path + "</h1><p>" + request.fields + "</p></body></html>");
            }
            Function<Request, Object> route = routes.get(path);
            if (route == null) {
                return new MockResponse().setResponseCode(404);
            }
            Object answer = route.apply(request);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    private interface AuthedHandler {
        Object handle(Request request, User user);
    }

    /** Calls the handler with the user of the request's service token, or answers -1. */
    private Function<Request, Object> authed(AuthedHandler handler) {
        return r -> {
            User user = sessionUser(r);
            return user == null ? fail("-1", "登录已失效，请重新登录") : handler.handle(r, user);
        };
    }

    private User sessionUser(Request r) {
        String token = r.header("serviceToken");
        if (token == null) {
            token = r.header("token");
        }
        String id = token == null ? null : serviceTokens.get(token);
        return id == null ? null : users.get(id);
    }

    private static JsonObject ok(Object datas) {
        JsonObject answer = fail("1", "成功");
        answer.add("datas", new Gson().toJsonTree(datas));
        return answer;
    }

    private static JsonObject fail(String code, String msg) {
        return object("code", code, "msg", msg);
    }

    private static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            array.add(items.get(i));
        }
        return array;
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    /** mustExist: true for an existing account, false for a new one, null for either. */
    private JsonObject issueCaptcha(String phone, String type, Boolean mustExist) {
        if (!phone.matches("1\\d{10}")) {
            return fail("0", "手机号格式不正确");
        }
        if (mustExist != null && mustExist != (userByPhone(phone) != null)) {
            return fail("0", mustExist ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.keySet().removeIf(key -> key.startsWith(phone + "|"));
        captchas.put(phone + "|" + type, code);
        return fail("1", "验证码已发送");
    }

    private Object sendCaptcha(Request r) {
        String type = r.get("captchaType");
        JsonObject answer = issueCaptcha(r.get("phone"), type, "SET_PASSWD".equals(type) ? Boolean.FALSE : null);
        if ("1".equals(answer.get("code").getAsString())) {
            answer.addProperty("datas", captchas.get(r.get("phone") + "|" + type));
        }
        return answer;
    }

    /** Checks and uses up the captcha that was sent to this phone for this purpose. */
    private boolean captchaMatches(String phone, String type, String code) {
        String sent = captchas.get(phone + "|" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        captchas.remove(phone + "|" + type);
        return true;
    }

    private Object register(Request r) {
        String phone = r.get("phone");
        if (userByPhone(phone) != null) {
            return fail("0", "该手机号已注册");
        }
        if (r.get("password").length() < 6) {
            return fail("0", "密码不能少于6位");
        }
        if (!captchaMatches(phone, "REGISTER", r.get("validCode"))) {
            return fail("0", "验证码错误");
        }
        User user = new User();
        user.id = String.valueOf(++nextId);
        user.phone = phone;
        user.password = r.get("password");
        user.nickName = "用户" + phone.substring(7);
        users.put(user.id, user);
        return ok(object("phone", phone, "userId", user.id));
    }

    /** A new service token and refresh token for the user: {serviceToken, refreshToken}. */
    private String[] issueTokens(String userId) {
        String serviceToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        serviceTokens.put(serviceToken, userId);
        refreshTokens.put(refreshToken, userId);
        return new String[]{serviceToken, refreshToken};
    }

    private JsonObject loginAnswer(User user) {
        String[] tokens = issueTokens(user.id);
        JsonObject datas = profile(user, true);
        datas.addProperty("token", "global-" + user.id);
        datas.addProperty("serviceToken", tokens[0]);
        datas.addProperty("serviceRefreshToken", tokens[1]);
        datas.addProperty("userId", user.id);
        return ok(datas);
    }

    private JsonObject profile(User user, boolean fullImageUrl) {
        String image = user.headImageUrl;
        JsonObject datas = object("nickName", user.nickName, "nickname", user.nickName, "name", user.nickName,
                "userName", user.userName, "phone", user.phone, "jobNum", user.jobNum,
                "headImageUrl", fullImageUrl || image.isEmpty() ? image : image.replaceFirst("^https?://", ""));
        datas.addProperty("fingerEnable", false);
        return datas;
    }

    private Object phoneLogin(Request r) {
        User user = userByPhone(r.get("phone"));
        if (user == null) {
            return fail("0", "该手机号未注册");
        }
        return user.password.equals(r.get("password")) ? loginAnswer(user) : fail("0", "密码错误");
    }

    private Object tokenLogin(Request r) {
        String id = serviceTokens.get(r.get("serviceToken"));
        return id == null ? fail("-1", "登录已失效，请重新登录") : loginAnswer(users.get(id));
    }

    private Object refreshServiceToken(Request r) {
        String id = refreshTokens.get(r.get("refreshServiceToken"));
        if (id == null) {
            return fail("0", "请重新登录");
        }
        String[] tokens = issueTokens(id);
        return ok(object("serviceToken", tokens[0], "refreshServiceToken", tokens[1]));
    }

    private Object resetPassword(Request r) {
        User user = userByPhone(r.get("phone"));
        if (user == null) {
            return fail("0", "该手机号未注册");
        }
        if (!captchaMatches(user.phone, "LOSTPWD", r.get("validCode"))) {
            return fail("0", "验证码错误");
        }
        user.password = r.get("password");
        return ok(null);
    }

    private Object updateUser(Request r, User user) {
        if (!user.id.equals(r.get("id"))) {
            return fail("0", "无权修改该用户");
        }
        Map<String, String> f = r.fields;
        if (f.containsKey("name")) user.nickName = f.get("name");
        if (f.containsKey("nickName")) user.nickName = f.get("nickName");
        if (f.containsKey("userName")) user.userName = f.get("userName");
        if (f.containsKey("jobNum")) user.jobNum = f.get("jobNum");
        if (f.containsKey("password")) user.password = f.get("password");
        if (r.uploads.containsKey("file")) {
            user.headImageUrl = store(r, "file");
        }
        // The multipart forms that carry the service token as "token" read the image without its scheme.
        return ok(profile(user, r.header("serviceToken") != null));
    }

    private Object findByUserId(Request r, User user) {
        User target = users.get(r.get("userId"));
        return target == null ? fail("0", "用户不存在") : ok(profile(target, true));
    }

    private Object queryUserInfo(Request r, User user) {
        return user.id.equals(r.get("userId")) ? ok(profile(user, false)) : fail("0", "无权查看该用户");
    }

    private Object changePhone(Request r, User user) {
        String phone = r.get("phone");
        if (!user.id.equals(r.get("userId"))) {
            return fail("0", "无权修改该用户");
        }
        if (userByPhone(phone) != null) {
            return fail("0", "该手机号已被使用");
        }
        if (!captchaMatches(phone, "SET_PASSWD", r.get("validCode"))) {
            return fail("0", "验证码错误");
        }
        user.phone = phone;
        return ok(null);
    }

    // ---------------------------------------------------------------- feedback and files

    private String store(Request r, String part) {
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + r.fileNames.get(part);
        files.put(name, r.uploads.get(part));
        return url("/files/" + name);
    }

    private Object upload(Request r, User user) {
        return r.uploads.containsKey("file") ? ok(object("url", store(r, "file"))) : fail("0", "没有文件");
    }

    private Object submitFeedback(Request r, User user) {
        String images = r.get("imageUrls[]");
        if (r.get("content").trim().isEmpty() && r.get("videoUrl").isEmpty() && images.isEmpty()) {
            return fail("0", "反馈内容不能为空");
        }
        JsonObject record = object("id", String.valueOf(++nextId), "createTime", LocalDateTime.now().format(TIME),
                "content", r.get("content"), "videoUrl", r.get("videoUrl"), "videoType", r.get("videoUrl").isEmpty() ? "" : "VOICE",
                "feedbackType", "UNSPECIFIED", "responseContent", "");
        JsonArray imageUrls = new JsonArray();
        for (String image : images.split(",")) {
            if (!image.isEmpty()) {
                imageUrls.add(object("imageUrl", image));
            }
        }
        record.add("imageUrls", imageUrls);
        user.feedback.add(record);
        return ok(null);
    }

    // ---------------------------------------------------------------- WeChat

    private Object weChatInfo(Request r, User user) {
        return user.weChat == null ? ok(null) : ok(user.weChat);
    }

    private JsonObject weChatOf(Request r) {
        return object("openId", r.get("openId"), "accessToken", r.get("accessToken"), "refreshToken", r.get("refreshToken"),
                "scope", r.get("scope"), "content", r.get("content"));
    }

    private User userByOpenId(String openId) {
        for (User user : users.values()) {
            if (user.weChat != null && user.weChat.get("openId").getAsString().equals(openId)) {
                return user;
            }
        }
        return null;
    }

    private Object weChatLogin(Request r) {
        User user = userByOpenId(r.get("openId"));
        return user == null ? fail("0", "微信未绑定手机号") : loginAnswer(user);
    }

    private Object bindWeChatPhone(Request r) {
        String phone = r.get("phone");
        if (!captchaMatches(phone, "WXBIND", r.get("validCode"))) {
            return fail("0", "验证码错误");
        }
        User user = userByPhone(phone);
        if (user != null && user.weChat != null && !user.weChat.get("openId").getAsString().equals(r.get("openId"))) {
            return fail("11", "该手机号已绑定其他微信");
        }
        if (user == null) {
            user = new User();
            user.id = String.valueOf(++nextId);
            user.phone = phone;
            user.password = UUID.randomUUID().toString();
            users.put(user.id, user);
        }
        user.weChat = weChatOf(r);
        JsonObject content = JsonParser.parseString(r.get("content").isEmpty() ? "{}" : r.get("content")).getAsJsonObject();
        if (user.nickName.isEmpty() && content.has("wxNickname")) {
            user.nickName = content.get("wxNickname").getAsString();
        }
        return loginAnswer(user);
    }

    private Object bindWeChat(Request r, User user) {
        User other = userByOpenId(r.get("openId"));
        if (other != null && other != user) {
            return fail("11", "该微信已绑定其他手机号");
        }
        user.weChat = weChatOf(r);
        return fail("1", "绑定成功");
    }

    private Object unbindWeChat(Request r, User user) {
        if (user.weChat == null) {
            return fail("0", "未绑定微信");
        }
        user.weChat = null;
        return fail("1", "解绑成功");
    }

    // ---------------------------------------------------------------- vehicles

    private Object bindVehicle(Request r, User user) {
        String plate = r.get("licensePlate");
        if (!plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5}")) {
            return fail("0", "车牌号格式不正确");
        }
        if (!r.get("idCard").matches("\\d{17}[\\dX]")) {
            return fail("0", "身份证号格式不正确");
        }
        for (Vehicle vehicle : vehicles.values()) {
            if (vehicle.info.get("licensePlate").getAsString().equals(plate)) {
                return fail("0", "该车辆已被绑定");
            }
        }
        String vin = r.get("vin").isEmpty() || "-1".equals(r.get("vin")) ? "LVIN" + (++nextId) : r.get("vin");
        Vehicle vehicle = new Vehicle();
        vehicle.mainUser = user.id;
        vehicle.users.add(user.id);
        vehicle.info = object("id", String.valueOf(++nextId), "licensePlate", plate, "brand", "", "model", "",
                "departureTime", LocalDate.now().toString(), "drivingMileage", "0", "area", plate.substring(0, 1),
                "vin", vin, "engineNumber", "", "appId", r.get("appId"), "userId", user.id);
        vehicles.put(vin, vehicle);
        return fail("1", "绑定成功");
    }

    private Object findAllVehicles(Request r, User user) {
        List<JsonObject> list = new ArrayList<>();
        for (Vehicle vehicle : vehicles.values()) {
            if (vehicle.users.contains(r.get("userId"))) {
                list.add(0, vehicle.info);
            }
        }
        return ok(array(list));
    }

    private JsonArray usersOf(List<String> ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(object("phone", users.get(id).phone, "userId", id));
        }
        return array;
    }

    private Object findMainUser(Request r, User user) {
        Vehicle vehicle = vehicles.get(r.get("vin"));
        if (vehicle == null) {
            return fail("0", "车辆不存在");
        }
        List<String> main = new ArrayList<>();
        main.add(vehicle.mainUser);
        return ok(usersOf(main));
    }

    private Object findVehicleUsers(Request r, User user) {
        Vehicle vehicle = vehicles.get(r.get("vin"));
        return vehicle == null ? fail("0", "车辆不存在") : ok(usersOf(vehicle.users));
    }

    private Object cancelGrant(Request r, User user) {
        Vehicle vehicle = vehicles.get(r.get("vin"));
        if (vehicle == null || !vehicle.mainUser.equals(user.id) || !user.id.equals(r.get("mainUserId"))) {
            return fail("0", "只有车主可以取消授权");
        }
        return vehicle.users.remove(r.get("childUserId")) ? ok(null) : fail("0", "该用户未获授权");
    }

    private Object unbindVehicle(Request r, User user) {
        Vehicle vehicle = vehicles.get(r.get("vin"));
        if (vehicle == null || !vehicle.users.contains(user.id)) {
            return fail("0", "未绑定该车辆");
        }
        if (!captchaMatches(user.phone, "UNBINDVEHICLE", r.get("validCode"))) {
            return fail("0", "验证码错误");
        }
        if (vehicle.mainUser.equals(user.id)) {
            vehicles.remove(r.get("vin"));
        } else {
            vehicle.users.remove(user.id);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- collections

    private Object collect(Request r, Map<String, JsonObject> collection, String idField) {
        String id = r.get(idField);
        if (id.isEmpty()) {
            return fail("0", "缺少" + idField);
        }
        if ("false".equals(r.get("flag"))) {
            return collection.remove(id) == null ? fail("0", "未收藏") : fail("1", "已取消收藏");
        }
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> field : r.fields.entrySet()) {
            item.addProperty(field.getKey(), field.getValue());
        }
        if (item.has("duration") && !item.get("duration").getAsString().matches("-?\\d+")) {
            item.remove("duration");
        }
        collection.remove(id);
        collection.put(id, item);
        return fail("1", "收藏成功");
    }

    private List<JsonObject> findCollected(Map<String, JsonObject> collection, Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : collection.values()) {
            String source = item.has("source") ? item.get("source").getAsString() : "";
            String type = item.has("collectionType") ? item.get("collectionType").getAsString() : "";
            if ((r.get("collectionType").isEmpty() || r.get("collectionType").equals(type))
                    && (r.get("source").isEmpty() || r.get("source").equals(source))
                    && (r.get("excludeSource").isEmpty() || !r.get("excludeSource").equals(source))) {
                found.add(item);
            }
        }
        return found;
    }

    private static Object isCollected(Map<String, JsonObject> collection, String id) {
        return collection.containsKey(id) ? fail("1", "已收藏") : fail("0", "未收藏");
    }

    // ---------------------------------------------------------------- sign-in, clock-in, points

    private static boolean signedToday(User user) {
        return !user.signIns.isEmpty() && user.signIns.get(user.signIns.size() - 1).toLocalDate().equals(LocalDate.now());
    }

    /** Consecutive days up to the last sign-in. */
    private static int series(User user) {
        int series = 0;
        LocalDate day = null;
        for (int i = user.signIns.size() - 1; i >= 0; i--) {
            LocalDate date = user.signIns.get(i).toLocalDate();
            if (day != null && !date.equals(day.minusDays(1))) {
                break;
            }
            day = date;
            series++;
        }
        return series;
    }

    private Object listSignIns(Request r, User user) {
        JsonArray list = new JsonArray();
        for (LocalDateTime time : user.signIns) {
            if (String.valueOf(time.getYear()).equals(r.get("year")) && String.valueOf(time.getMonthValue()).equals(r.get("month"))) {
                list.add(object("signTime", time.format(TIME)));
            }
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("total", list.size());
        datas.addProperty("series", series(user));
        datas.add("signDetailList", list);
        return ok(datas);
    }

    private Object signIn(Request r, User user) {
        if (signedToday(user)) {
            return fail("0", "今日已签到");
        }
        user.signIns.add(LocalDateTime.now());
        int integral = 5 + 5 * Math.min(series(user) - 1, 6);
        user.points += integral;
        JsonObject datas = object("backdrop", url("/files/backdrop.png"));
        datas.addProperty("integral", integral);
        return ok(datas);
    }

    private Object punch(Request r, User user) {
        if (!user.punches.isEmpty() && LocalDateTime.parse(user.punches.get(user.punches.size() - 1).get("createTime").getAsString(), TIME)
                .toLocalDate().equals(LocalDate.now())) {
            return fail("0", "今日已打卡");
        }
        LocalDateTime now = LocalDateTime.now();
        punchesToday.removeIf(time -> !time.toLocalDate().equals(now.toLocalDate()));
        punchesToday.add(now);
        JsonObject punch = object("createTime", now.format(TIME), "address", r.get("address"), "lng", r.get("lng"), "lat", r.get("lat"));
        punch.add("punchRemind", object("reminder", "本月第" + (punchesInMonth(user, now.toLocalDate()).size() + 1) + "次打卡"));
        user.punches.add(punch);
        JsonObject datas = new JsonObject();
        datas.addProperty("rank", punchesToday.size());
        datas.add("punch", punch);
        return ok(datas);
    }

    private static List<JsonObject> punchesInMonth(User user, LocalDate month) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject punch : user.punches) {
            LocalDate date = LocalDateTime.parse(punch.get("createTime").getAsString(), TIME).toLocalDate();
            if (date.getYear() == month.getYear() && date.getMonth() == month.getMonth()) {
                list.add(punch);
            }
        }
        return list;
    }

    private Object listPunches(Request r, User user) {
        LocalDate month = LocalDate.of(Integer.parseInt(r.get("year")), Integer.parseInt(r.get("month")), 1);
        JsonArray monthList = new JsonArray();
        for (JsonObject punch : punchesInMonth(user, month)) {
            monthList.add(object("createTime", punch.get("createTime").getAsString()));
        }
        JsonObject datas = new JsonObject();
        datas.add("monthList", monthList);
        for (JsonObject punch : user.punches) {
            if (punch.get("createTime").getAsString().startsWith(LocalDate.now().toString())) {
                datas.add("today", punch);
            }
        }
        return ok(datas);
    }

    private Object award(Request r, User user) {
        Integer points = AWARDS.get(r.get("type"));
        if (points == null) {
            return fail("0", "未知的积分类型");
        }
        if (user.awards.contains(r.get("type"))) {
            return fail("0", "已领取过该积分");
        }
        user.awards.add(r.get("type"));
        user.points += points;
        return fail("1", "获得" + points + "积分");
    }

    // ---------------------------------------------------------------- push and analytics

    private Object initializePush(Request r) {
        if (r.get("sn").isEmpty() || r.get("deviceid").isEmpty()) {
            return fail("0", "缺少设备信息");
        }
        pushDevices.put(r.get("sn"), r.get("deviceid"));
        return fail("1", "注册成功");
    }

    private Object receiveAnalytics(Request r) {
        try {
            JsonElement body = JsonParser.parseString(r.raw.getBody().readUtf8());
            for (JsonElement element : body.getAsJsonArray()) {
                element.getAsJsonObject(); // every event is an object, or the body is bad json
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("message", "received " + body.getAsJsonArray().size());
            return answer;
        } catch (RuntimeException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("message", "bad json");
            return answer;
        }
    }

    /** A small solid-colour PNG, for the pictures the server's ads and pages name. */
    private static byte[] png(int rgb) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] compressed = new byte[raw.length + 64];
        int length = deflater.deflate(compressed);
        Buffer png = new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new Buffer().writeInt(size).writeInt(size).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0).readByteArray());
        chunk(png, "IDAT", java.util.Arrays.copyOf(compressed, length));
        chunk(png, "IEND", new byte[0]);
        return png.readByteArray();
    }

    private static void chunk(Buffer png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeInt(data.length).writeUtf8(type).write(data).writeInt((int) crc.getValue());
    }
}
