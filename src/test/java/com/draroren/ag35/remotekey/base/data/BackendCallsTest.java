/*
 * Runs DataManager calls against the fake backend that BackendRule provides and checks the
 * answers, where code "1" means accepted and "0" refused. Robolectric supplies the Android
 * classes, including the real org.json. Each test signs up its own phone number and works through
 * one feature in order, because later steps read back what earlier steps stored. The helpers turn
 * an Rx answer into JSON, build parameter maps and download a URL the server returned.
 */
package com.draroren.ag35.remotekey.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean;
import com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean;
import com.draroren.ag35.remotekey.base.data.upgrade.UpgradeHsaeBean;
import com.draroren.testing.BackendRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    /**
     * JUnit creates a new test instance for each test method, and with it a new BackendRule
     * object.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Waits for the first emission and parses its body. A missing body throws NullPointerException
     * and a body that is not JSON throws JSONException, and either fails the test.
     */
    private static JSONObject json(Observable<Response<ResponseBody>> call) throws Exception {
        return new JSONObject(call.blockingFirst().body().string());
    }

    /**
     * Reads its arguments as key, value pairs: params("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its
     * later value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Downloads a URL the server returned so a test can check the stored bytes, for example that a
     * 3-byte upload comes back as 3 bytes.
     */
    private static byte[] get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void accountRegistersLogsInAndResetsThePassword() {
        DataManager dm = backend.dataManager;
        // A registration captcha for an unregistered number is accepted. Registration then fails
        // with a wrong code and succeeds with the code that backend.server.sentCaptcha reports for
        // that number.
        assertEquals("1", dm.requestRegisterCaptcha("13800000001").blockingFirst().getCode());
        assertEquals("0", dm.register("13800000001", "secret1", "000000x").blockingFirst().getCode());
        assertEquals("13800000001", dm.register("13800000001", "secret1", backend.server.sentCaptcha("13800000001"))
                .blockingFirst().getDatas().getPhone());
        // Once the number is registered, a second request for a registration captcha is refused.
        assertEquals("0", dm.requestRegisterCaptcha("13800000001").blockingFirst().getCode());

        assertEquals("0", dm.loginByPhone("13800000001", "wrong").blockingFirst().getCode());
        assertEquals("1", dm.loginByPhone("13800000001", "secret1").blockingFirst().getCode());

        // After the reset, the old password is refused and the new one accepted, so the two login
        // checks must follow resetPassword.
        assertEquals("1", dm.requestResetCode("13800000001").blockingFirst().getCode());
        assertEquals("1", dm.resetPassword("13800000001", "secret2", backend.server.sentCaptcha("13800000001")).blockingFirst().getCode());
        assertEquals("0", dm.loginByPhone("13800000001", "secret1").blockingFirst().getCode());
        assertEquals("1", dm.loginByPhone("13800000001", "secret2").blockingFirst().getCode());
    }

    @Test
    public void profileUpdatesAreReadBackAndThePhoneChangesWithItsCaptcha() throws Exception {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000002", "secret1");

        assertEquals("1", dm.updateUserInfo(null, "小航", null, null, null, null).execute().body().getCode());
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The returned head image URL must serve the same three bytes that were written to the
        // file. findByUserId must then report that URL along with the new nickname.
        String image = dm.uploadUserImage(photo, "JPEG").execute().body().getDatas().getHeadImageUrl();
        assertEquals(3, get(image).length);

        FindByUserIdBean.DatasBean user = dm.findByUserId().execute().body().getDatas();
        assertEquals("小航", user.getNickName());
        assertEquals(image, user.getHeadImageUrl());

        String captcha = dm.requestCaptcha("13900000002", "SET_PASSWD").blockingFirst().getDatas();
        // Prefixing "1" makes the code wrong: for a captcha 123456 the map carries 1123456. That
        // attempt is refused, and the next step resends the map with the correct code, which
        // changes the phone.
        Map<String, String> change = params("phone", "13900000002", "userId", dm.getUserId(), "validCode", "1" + captcha);
        assertEquals("0", dm.sendCommonRequest(change).blockingFirst().getCode());
        change.put("validCode", captcha);
        assertEquals("1", dm.sendCommonRequest(change).blockingFirst().getCode());
        assertEquals("13900000002", dm.findByUserId().execute().body().getDatas().getPhone());
    }

    @Test
    public void feedbackWithAnUploadedPhotoIsListedBack() throws Exception {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000003", "secret1");
        File photo = File.createTempFile("shot", ".jpg");
        Files.write(photo.toPath(), new byte[]{9, 9});
        String url = json(dm.uploadFile(photo)).getJSONObject("datas").getString("url");

        // Blank content with no video and no image is refused. The same map with real text and the
        // uploaded URL under imageUrls[] is accepted.
        Map<String, String> empty = params("userId", dm.getUserId(), "appId", dm.getAppId(), "content", " ", "videoUrl", "", "imageUrls[]", "");
        assertEquals("0", json(dm.downloadSummary(empty)).getString("code"));
        empty.put("content", "导航卡顿");
        empty.put("imageUrls[]", url);
        assertEquals("1", json(dm.downloadSummary(empty)).getString("code"));

        // The listing then holds just that one entry, with the text and the uploaded URL as its
        // first image.
        JSONArray list = json(dm.downloadDetail(params("userId", dm.getUserId(), "appId", dm.getAppId()))).getJSONArray("datas");
        assertEquals(1, list.length());
        assertEquals("导航卡顿", list.getJSONObject(0).getString("content"));
        assertEquals(url, list.getJSONObject(0).getJSONArray("imageUrls").getJSONObject(0).getString("imageUrl"));
    }

    @Test
    public void signInAndClockInOncePerDay() throws Exception {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000004", "secret1");
        Map<String, String> user = params("userId", dm.getUserId(), "appId", dm.getAppId());

        // fetchRadioStream answers "1" before today's sign-in and "0" after it. The sign-in in
        // between earns 5 integral, so these three calls must stay in this order.
        assertEquals("1", json(dm.fetchRadioStream(user)).getString("code"));
        JSONObject signed = json(dm.fetchPlaylistStream(params("userId", dm.getUserId(), "appId", dm.getAppId(), "sign_time", "")));
        assertEquals(5, signed.getJSONObject("datas").getInt("integral"));
        assertEquals("0", json(dm.fetchRadioStream(user)).getString("code"));
        // The year and month come from the test machine's clock, so the month queries below cover
        // today's sign-in.
        java.time.LocalDate today = java.time.LocalDate.now();
        Map<String, String> month = params("userId", dm.getUserId(), "appId", dm.getAppId(),
                "year", String.valueOf(today.getYear()), "month", String.valueOf(today.getMonthValue()));
        JSONObject list = json(dm.fetchMusicStream(month)).getJSONObject("datas");
        assertEquals(1, list.getInt("total"));
        assertEquals(1, list.getInt("series"));

        assertEquals("500", json(dm.exportLogs()).getJSONObject("datas").getString("rangeNum"));
        Map<String, String> punch = params("userId", dm.getUserId(), "appId", dm.getAppId(), "lng", "119.4168",
                "lat", "32.3595", "address", "公司", "deviceId", dm.getDeviceSn());
        // The first clock-in of the day ranks 1, and a second one with the same map is refused.
        assertEquals(1, json(dm.downloadReport(punch)).getJSONObject("datas").getInt("rank"));
        assertEquals("0", json(dm.downloadReport(punch)).getString("code"));
        // The month record then holds that single clock-in, and today's entry carries its address
        // and a non-empty reminder.
        JSONObject clocked = json(dm.downloadTrace(month)).getJSONObject("datas");
        assertEquals(1, clocked.getJSONArray("monthList").length());
        assertEquals("公司", clocked.getJSONObject("today").getString("address"));
        assertTrue(clocked.getJSONObject("today").getJSONObject("punchRemind").getString("reminder").length() > 0);
    }

    @Test
    public void collectionsAddFindAndRemove() {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000005", "secret1");
        Map<String, String> song = params("userId", dm.getUserId(), "appId", dm.getAppId(), "collectionType", "SONG",
                "source", "ximalaya", "musicId", "t1", "musicName", "晴天", "flag", "true", "duration", "240");
        // With flag "true" the call adds the song. submitMusic then finds it by id, source and
        // type, and findMusic lists it by name and source while leaving out the QQ source.
        assertEquals("1", dm.queryTaskStatus(song).blockingFirst().getCode());
        Map<String, String> query = params("userId", dm.getUserId(), "musicId", "t1", "source", "ximalaya", "collectionType", "SONG", "appId", dm.getAppId());
        assertEquals("1", dm.submitMusic(query).blockingFirst().getCode());
        MusicFindBean found = dm.findMusic(params("userId", dm.getUserId(), "appId", dm.getAppId(), "collectionType", "SONG", "source", "", "excludeSource", "QQ")).blockingFirst();
        assertEquals("晴天", found.getDatas().get(0).getMusicName());
        assertEquals("ximalaya", found.getDatas().get(0).source);
        // With flag "false" the same song is removed, after which submitMusic answers "0".
        song.put("flag", "false");
        assertEquals("1", dm.queryTaskStatus(song).blockingFirst().getCode());
        assertEquals("0", dm.submitMusic(query).blockingFirst().getCode());

        Map<String, String> radio = params("userId", dm.getUserId(), "appId", dm.getAppId(), "collectionType", "RADIO_ONLINE_BROADCAST",
                "source", "ximalaya", "radioId", "r9", "radioName", "交通广播", "addr", "http://live/r9.m3u8", "flag", "true");
        // The result of adding the radio is not checked here; the findAllByRadioType listing
        // proves it was stored, and sendCommand for radioId r9 is accepted.
        dm.requestMusicAction(radio).blockingFirst();
        AllByRadioTypeBean radios = dm.findAllByRadioType(params("userId", dm.getUserId(), "appId", dm.getAppId(), "source", "", "radioType", "", "collectionType", "RADIO_ONLINE_BROADCAST")).blockingFirst();
        assertEquals("交通广播", radios.getDatas().get(0).getRadioName());
        assertEquals("1", dm.sendCommand(params("userId", dm.getUserId(), "radioId", "r9", "appId", dm.getAppId())).blockingFirst().getCode());
    }

    @Test
    public void vehicleIsBoundListedAndUnboundWithItsCaptcha() {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000006", "secret1");
        Map<String, String> bind = params("userId", dm.getUserId(), "licensePlate", "苏K12345", "vin", "-1", "idCard", "32100219900101123X");
        // Binding the same plate twice: the first request is accepted and the repeat is refused.
        assertEquals("1", dm.postGenericRequest(bind).blockingFirst().getCode());
        assertEquals("0", dm.postGenericRequest(bind).blockingFirst().getCode());

        // The area is the plate's first character, 苏 for 苏K12345. Later calls use the vin from
        // this list, not the -1 sent when binding.
        FindAllVehicleBean.DatasBean car = dm.findAllVehicles().blockingFirst().getDatas().get(0);
        assertEquals("苏", car.getArea());
        assertEquals("13800000006", dm.findMainUser(null, car.getVin()).blockingFirst().getDatas().get(0).getPhone());
        assertEquals(1, dm.findAllUsers(car.getVin()).blockingFirst().getDatas().size());

        // After unbinding with the captcha from requestCaptcha, the vehicle list comes back empty.
        String captcha = dm.requestCaptcha(null, "UNBINDVEHICLE").blockingFirst().getDatas();
        assertEquals("1", dm.unbindVehicle(captcha, car.getVin()).blockingFirst().getCode());
        assertTrue(dm.findAllVehicles().blockingFirst().getDatas().isEmpty());
    }

    @Test
    public void adsVersionPushAndScanPermissionComeFromTheServer() throws Exception {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000007", "secret1");
        // The banner just added comes first in the exportRecords list. The second entry has a
        // cover image that can be downloaded.
        backend.server.putBanner("新功能", "http://h5/new.html", "");
        JSONArray banners = json(dm.exportRecords()).getJSONArray("datas");
        assertEquals("新功能", banners.getJSONObject(0).getString("title"));
        assertTrue(get(banners.getJSONObject(1).getString("cover")).length > 0);
        assertEquals(3, json(dm.fetchFeedbackFile(params("appId", dm.getAppId()))).getJSONObject("datas").getInt("seconds"));

        // checkUpgrade reports the stored build 7, and its download URL serves the 100 bytes that
        // were given to putVersion.
        backend.server.putVersion(7, "2.0", "新版本", new byte[100]);
        UpgradeHsaeBean upgrade = dm.checkUpgrade().blockingFirst();
        assertEquals(7, upgrade.getDatas().getBuild());
        assertEquals(100, get(upgrade.getDatas().getVersionUrl()).length);

        // logPushStatus is refused until initializePush registers a push id, and accepted after
        // that.
        assertEquals("0", dm.logPushStatus(1).blockingFirst().getCode());
        assertEquals("1", dm.initializePush("push-1").blockingFirst().getCode());
        assertEquals("1", dm.logPushStatus(1).blockingFirst().getCode());

        // unbindDevice is refused until the server holds a job number for the user's phone.
        assertEquals("0", dm.unbindDevice().blockingFirst().getCode());
        backend.server.setJobNumber("13800000007", "A100");
        assertEquals("1", dm.unbindDevice().blockingFirst().getCode());
    }

    @Test
    public void anExpiredServiceTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        DataManager dm = backend.dataManager;
        backend.signUp("13800000008", "secret1");
        // Keeps the service token from before expiry. After expireServiceTokens, findByUserId must
        // still succeed and leave a different token, which shows DataManager fetched a new token
        // and repeated the call.
        String oldToken = dm.getTokenPair().first;
        backend.server.expireServiceTokens();

        FindByUserIdBean answer = dm.findByUserId().execute().body();
        assertEquals("1", answer.getCode());
        assertEquals("13800000008", answer.getDatas().getPhone());
        assertNotEquals(oldToken, dm.getTokenPair().first);
    }
}
