/*
 * Sends JS SDK plugin calls through JsPage and checks what the page gets back. exec sends a call
 * by service and action and returns its id without waiting. await waits for that call's Answer
 * with ok, status and message. answer returns null while none has arrived. Tests set static state,
 * namely the plugin list, CordovaWebView.isvalid and the geocoder's addresses, which the @After
 * method resets. Helpers put pictures on external storage, remove permissions from the package and
 * map uploaded URLs to files in the server's data folder.
 */
package com.eldero.android.product.base.jssdk;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.imei;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.thirdgit.audioRecoder.Player;
import com.eldero.android.platform.thirdgit.chooseImage.MultImageSelectActivity;
import com.eldero.android.platform.utils.PluginList;
import com.eldero.android.product.R;
import com.eldero.android.product.base.jssdk.JsPage.Answer;
import com.eldero.android.product.base.jssdk.intent.NoTitleWebviewCheckForData;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewQiNiu;
import com.eldero.android.product.base.jssdk.login.UserLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The JS SDK's plugins as a page in the fragment container calls them through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String PAGE = "http://www.city-portal.example/jssdk/demo.html";
    private static final String FILES = "http://www.city-portal.example/files/";
    /**
     * PLUGINlIST is static, so its value at construction is kept for restore to put back.
     */
    private final String pluginList = PluginList.PLUGINlIST;

    @After
    public void restore() {
        PluginList.PLUGINlIST = pluginList;
        CordovaWebView.isvalid = true;
        // AddressBook is static, so one test's addresses would otherwise reach the next.
        AddressBook.addresses = Collections.emptyList();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A picture on the device, copied from the stand-in server's files. */
    private static File picture(String name) throws Exception {
        // Files.copy throws if the target already exists, so each name can be used once per test.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.copy(Paths.get("stubs/server/data/files/icon_blue.png"), file.toPath());
        return file;
    }

    /** The server's copy of an uploaded file, by its URL. */
    private static File uploaded(String url) {
        // Uploaded URLs are the files base plus a name starting "upload-". The rest of the URL is
        // looked up in the files folder under the stub.data system property.
        assertTrue(url, url.startsWith(FILES + "upload-"));
        return new File(new File(System.getProperty("stub.data"), "files"), url.substring(FILES.length()));
    }

    /** The user has turned these permissions off for the app. */
    private static void deny(String... permissions) {
        // Removes the names from the package's requested permissions, so the app no longer lists
        // them.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        List<String> held = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        held.removeAll(Arrays.asList(permissions));
        info.requestedPermissions = held.toArray(new String[0]);
    }

    /** The toast a call shows; the call gets no answer. */
    private static String toastOf(String call, JsPage page) {
        // The call must not have answered; the toast it showed is returned instead.
        assertNull(page.answer(call));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void requestPostsThePageFormAndHandsBackTheAnswer() {
        JsPage page = JsPage.open(PAGE);
        // no scheme: http:// is added; the data's fields go as the form
        Answer answer = page.await(page.exec("Request", "request", "www.city-portal.example/jssdk/interfaces/statistics.do",
                "{\"statisticsType\":\"3\",\"errorType\":\"1\"}", "token"));
        // The server's answer is handed back as a JSON object that echoes the posted
        // statisticsType.
        assertTrue(answer.ok);
        JSONObject json = (JSONObject) answer.message;
        assertEquals("true", json.optString("result"));
        assertEquals("3", json.optString("statisticsType"));
        // a host that cannot be reached
        assertEquals("获取数据失败", page.await(page.exec("Request", "request", "http://nowhere.invalid/a.do", "", "")).message);
    }

    @Test
    public void twoRequestsAtOnceEachGetTheirOwnAnswer() {
        JsPage page = JsPage.open(PAGE);
        String url = "www.city-portal.example/jssdk/interfaces/statistics.do";
        // Both calls are in flight before either is awaited, so each id must bring back its own
        // answer. The call without data gets result "false".
        String visit = page.exec("Request", "request", url, "{\"statisticsType\":\"1\"}", "");
        // no data: nothing of the first request's form goes with the second
        String empty = page.exec("Request", "request", url, "", "");
        assertEquals("1", ((JSONObject) page.await(visit).message).optString("statisticsType"));
        assertEquals("false", ((JSONObject) page.await(empty).message).optString("result"));
    }

    @Test
    public void callsAreRefusedWithoutTheLicenceOrOutsideThePluginList() throws Exception {
        JsPage page = JsPage.open(PAGE);
        // While isvalid is false, every call is refused with "refused: " and its action.
        CordovaWebView.isvalid = false;
        Answer refused = page.await(page.exec("UUID", "getUUID"));
        assertFalse(refused.ok);
        assertEquals("refused: getUUID", refused.message);
        CordovaWebView.isvalid = true;

        // sharing and storage are modules a key would grant; none is granted here
        JSONObject share = new JSONObject("{\"titleStr\":\"乳山银滩\",\"shareUrlStr\":\"http://www.city-portal.example/s/1.html\","
                + "\"contentStr\":\"来乳山看海\",\"imageStr\":\"\"}");
        // onMenuShare is not in the plugin list, so the call fails and no share sheet opens.
        assertFalse(page.await(page.exec("Share", "onMenuShare", share)).ok);
        assertNull(shadowOf(page.host).getNextStartedActivity());
        // An unknown service answers with status 2.
        assertEquals(2, page.await(page.exec("Nothing", "getUUID")).status);

        // the modules the key server's answer lists join the list (TitleWebviewCheckFotData.GetKeySecret)
        PluginList.PLUGINlIST = PluginList.PLUGINlIST + ",onMenuShare" + ",getItem" + ",removeItem";
        page.exec("Share", "onMenuShare", share);
        // The share sheet is a chooser whose EXTRA_INTENT holds the send intent. Its text is the
        // content immediately followed by the share address.
        Intent sheet = shadowOf(page.host).getNextStartedActivity();
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("乳山银滩", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("来乳山看海http://www.city-portal.example/s/1.html", send.getStringExtra(Intent.EXTRA_TEXT));
        // getItem reads this key from the default shared preferences.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("city", "乳山").commit();
        assertEquals("乳山", page.await(page.exec("Storage", "getItem", "city")).message);
        assertEquals("删除成功", page.await(page.exec("Storage", "removeItem", "city")).message);
        // After removeItem, reading the key gives an empty string.
        assertEquals("", page.await(page.exec("Storage", "getItem", "city")).message);
    }

    @Test
    public void cookiesAreSetAndReadForAUrl() {
        JsPage page = JsPage.open(PAGE);
        assertEquals("true", page.await(page.exec("Cookie", "setCookie", PAGE, "city=rushan")).message);
        assertEquals("city=rushan", page.await(page.exec("Cookie", "getCookie", PAGE)).message);
        // Setting an empty cookie answers "false".
        assertEquals("false", page.await(page.exec("Cookie", "setCookie", PAGE, "")).message);
        assertTrue(page.await(page.exec("Cookie", "removeCookie", PAGE)).ok);
        assertEquals("true", page.await(page.exec("Cookie", "removeallCookie")).message);
    }

    /** The device's geocoder: every Geocoder answers with the addresses set here. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Shadow methods read this one static list, so every Geocoder returns the same addresses
         * whatever coordinates or limit it is given.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets the plugin look up the address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = AddressBook.class)
    public void locationAndDistanceComeFromTheDevicesFix() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JsPage page = JsPage.open(PAGE);
        // no fix yet
        Answer none = page.await(page.exec("GetLocation", "getLocation"));
        assertFalse(none.ok);
        // With no last known location, getLocation answers with its timeout message.
        assertEquals("定位超时", none.message);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.9194);
        fix.setLongitude(121.5362);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        // The plugin reads this fix as the GPS provider's last known location.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("威海市");
        address.setSubLocality("乳山市");
        address.setAddressLine(0, "山东省威海市乳山市胜利街");
        AddressBook.addresses = Collections.singletonList(address);

        JSONObject where = (JSONObject) page.await(page.exec("GetLocation", "getLocation")).message;
        assertEquals(36.9194, where.optDouble("latitude"), 1e-9);
        assertEquals(121.5362, where.optDouble("longitude"), 1e-9);
        assertEquals("威海市", where.optString("cityName"));
        assertEquals("乳山市", where.optString("region"));
        // Distance is measured from this fix. A point 0.1 degree of latitude due south, at about
        // 111.2 km per degree, is 0.1 × 111.2 = 11.12 km away.
        assertEquals("山东省威海市乳山市胜利街", where.optString("detailAddress"));
        // 0.1 degree of latitude due south
        assertEquals("11.12km", page.await(page.exec("GetLocation", "getDistance", "36.8194,121.5362")).message);
        // the page wrote the coordinates without a comma
        assertEquals("经纬度格式错误", page.await(page.exec("GetLocation", "getDistance", "36.8194 121.5362")).message);
        // the user turned location off
        deny(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Removing only the coarse permission is enough for getLocation to answer with the
        // settings message.
        assertEquals("请前往设置中心开启该权限", page.await(page.exec("GetLocation", "getLocation")).message);
    }

    @Test
    public void deviceIdAndNetworkType() {
        grant(Manifest.permission.READ_PHONE_STATE);
        imei("860000000000001");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network makes getNetworkType answer "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JsPage page = JsPage.open(PAGE);
        assertEquals("860000000000001", page.await(page.exec("UUID", "getUUID")).message);
        assertEquals("wifi", page.await(page.exec("NetworkType", "getNetworkType")).message);
        // With no active network the answer is "none" and a toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", page.await(page.exec("NetworkType", "getNetworkType")).message);
        assertEquals("当前无网络连接！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLoginOpensTheNamedLoginScreenAndReportsTheUser() throws Exception {
        JsPage page = JsPage.open(PAGE);
        assertEquals("未登录", page.await(page.exec("Login", "getUserInfo")).message);
        String login = page.exec("Login", "loginApp");
        // loginApp starts the login screen for a result, and the call stays unanswered until that
        // result arrives.
        IntentForResult started = shadowOf(page.host).getNextStartedActivityForResult();
        // the manifest's HANWEBJSSDK_LOGINCLASSMAME: the JS SDK's login screen, which keeps the user and reports success
        assertEquals(UserLogin.class.getName(), started.intent.getComponent().getClassName());
        // The login screen is built from the very intent that was started.
        UserLogin screen = Robolectric.buildActivity(UserLogin.class, started.intent).setup().get();
        assertNull(page.answer(login));
        ((EditText) screen.findViewById(R.id.user_login_account)).setText("zhangsan");
        ((EditText) screen.findViewById(R.id.user_login_password)).setText("rushan2024");
        screen.findViewById(R.id.user_login_btn).performClick();
        waitUntil(screen::isFinishing);
        // Passes the screen's result code back to the host with no data. The login call's answer
        // is then the user JSON with userid 1001, and getUserInfo returns the same.
        shadowOf(page.host).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        Object user = page.await(login).message;
        assertEquals("1001", new JSONObject(user.toString()).getString("userid"));
        assertEquals(user, page.await(page.exec("Login", "getUserInfo")).message);
        assertEquals("已登录", page.await(page.exec("Login", "loginApp")).message);
        // The first logout succeeds. A second finds no user, and getUserInfo again reports not
        // logged in.
        assertEquals("注销成功", page.await(page.exec("Login", "logout")).message);
        assertEquals("暂无用户登录信息", page.await(page.exec("Login", "logout")).message);
        assertEquals("未登录", page.await(page.exec("Login", "getUserInfo")).message);

        page.exec("Login", "registerUser");
        Intent register = shadowOf(page.host).getNextStartedActivity();
        assertEquals(NoTitleWebviewCheckForData.class.getName(), register.getComponent().getClassName());
        // registerUser opens the untitled container on an address ending in the register action.
        assertTrue(register.getStringExtra("webviewurl").endsWith("action=mobileRegisterUser&type=1"));
    }

    @Test
    public void newContainersOpenByTypeAndTheHostCloses() {
        JsPage page = JsPage.open(PAGE);
        String url = "www.city-portal.example/jssdk/upload.html";
        // arguments: url, title, container type, isgoback
        assertEquals("打开新容器成功", page.await(page.exec("WebviewUrl", "showOrHiddenNav", url, "上传", "qiniu", "1")).message);
        // Requests started from a fragment carry extra bits above the low 16, and the low 16 bits
        // hold 111. The same intent is then read as a started activity to check its extras.
        assertEquals(111, shadowOf(page.host).getNextStartedActivityForResult().requestCode & 0xffff);
        Intent qiniu = shadowOf(page.host).getNextStartedActivity();
        assertEquals(TitleWebviewQiNiu.class.getName(), qiniu.getComponent().getClassName());
        assertEquals(url, qiniu.getStringExtra("webviewurl"));
        assertEquals("上传", qiniu.getStringExtra("cordovawebviewtitle"));
        assertEquals("1", qiniu.getStringExtra("isgoback"));

        // Container type "1" opens the untitled container. An empty type with isgoback "2" opens
        // the titled one with the given title.
        page.exec("WebviewUrl", "showOrHiddenNav", url, "办事", "1", "");
        assertEquals(NoTitleWebviewCheckForData.class.getName(), shadowOf(page.host).getNextStartedActivity().getComponent().getClassName());
        page.exec("WebviewUrl", "showOrHiddenNav", url, "办事", "", "2");
        Intent titled = shadowOf(page.host).getNextStartedActivity();
        assertEquals(TitleWebviewCheckFotData.class.getName(), titled.getComponent().getClassName());
        assertEquals("办事", titled.getStringExtra("cordovawebviewtitle"));
        // nothing to open without a url
        page.exec("WebviewUrl", "showOrHiddenNav", "", "办事", "1", "");
        assertNull(shadowOf(page.host).getNextStartedActivity());

        assertEquals("关闭容器成功", page.await(page.exec("WebviewUrl", "closeWebView")).message);
        assertTrue(page.host.isFinishing());
    }

    @Test
    public void chosenPicturesAreUploadedAndTheirUrlsReturned() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        JsPage page = JsPage.open(PAGE);
        // a page of the old SDK (no version tag) is told so
        assertEquals("旧的jssdk", toastOf(page.exec("ChooseImage", "chooseImage", 500), page));

        String call = page.exec("ChooseImage", "chooseImage", 500, "jssdk1.3");
        // The chooser dialog's album button starts the multi-image picker for a result.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.album).performClick();
        IntentForResult pick = shadowOf(page.host).getNextStartedActivityForResult();
        assertEquals(MultImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath()));
        // The picker's result lists the chosen paths under select_result; each path is uploaded
        // and its URL returned in picPath.
        shadowOf(page.host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        JSONObject result = (JSONObject) page.await(call).message;
        assertEquals("true", result.getString("result"));
        JSONArray pics = result.getJSONArray("picPath");
        assertEquals(2, pics.length());
        assertTrue(uploaded(pics.getString(0)).isFile());
        assertTrue(uploaded(pics.getString(1)).isFile());
        assertEquals("", result.getString("videoPath"));

        // a limit the compressed picture still exceeds: compressed again, in place of the first
        String small = page.exec("ChooseImage", "chooseImage", 0.5, "jssdk1.3");
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        shadowOf(page.host).receiveResult(shadowOf(page.host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture("d.png").getPath()))));
        File jpeg = uploaded(((JSONObject) page.await(small).message).getJSONArray("picPath").getString(0));
        // ISO_8859_1 maps each byte to one char, so indexOf gives byte offsets. Finding no JPEG
        // start marker after offset 0 shows the file holds a single JPEG: the second compression
        // replaced the first rather than being appended to it.
        assertEquals(-1, new String(Files.readAllBytes(jpeg.toPath()), StandardCharsets.ISO_8859_1).indexOf("\u00ff\u00d8\u00ff", 1));

        String cancelled = page.exec("ChooseImage", "chooseImage", 500, "jssdk1.3");
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        shadowOf(page.host).receiveResult(shadowOf(page.host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        JSONObject none = (JSONObject) page.await(cancelled).message;
        // A cancelled picker answers with result "cancle" and its message.
        assertEquals("cancle", none.getString("result"));
        assertEquals("用户已取消", none.getString("message"));
    }

    @Test
    public void aContainersPluginScreensAnswerThePage() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        TitleWebviewQiNiu container = Robolectric.buildActivity(TitleWebviewQiNiu.class, new Intent().putExtra("webviewurl", PAGE)).setup().get();
        // JsPage.in attaches to a container activity that is already running, so the picker
        // request goes to that container rather than to a new host.
        JsPage page = JsPage.in(container);
        String call = page.exec("ChooseImage", "chooseImage", 500, "jssdk1.3");
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        IntentForResult pick = shadowOf(container).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(picture("c.png").getPath()));
        shadowOf(container).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        JSONObject result = (JSONObject) page.await(call).message;
        assertTrue(uploaded(result.getJSONArray("picPath").getString(0)).isFile());
    }

    @Test
    public void aChosenVideoIsUploadedAndAFileTheServerRefusesIsToldOf() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        JsPage page = JsPage.open(PAGE);
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // The clip is 2048 zero bytes, and the uploaded copy must have the same length.
        Files.write(clip.toPath(), new byte[2048]);
        String call = page.exec("Video", "chooseVideo", "jssdk1.3");
        ShadowDialog.getLatestDialog().findViewById(R.id.choosevideo).performClick();
        IntentForResult pick = shadowOf(page.host).getNextStartedActivityForResult();
        // The video picker is a chooser intent, and its result carries the file's URI as data.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(page.host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        JSONObject result = (JSONObject) page.await(call).message;
        assertEquals("true", result.getString("result"));
        assertEquals(2048, uploaded(result.getString("videoPath")).length());
        assertEquals("", result.getString("audioPath"));

        // the upload takes no .mov: the server answers result false
        File mov = new File(Environment.getExternalStorageDirectory(), "clip.mov");
        // The server refuses the .mov, so the page shows a toast and the answer fails.
        Files.write(mov.toPath(), new byte[16]);
        String refused = page.exec("Video", "chooseVideo", "jssdk1.3");
        ShadowDialog.getLatestDialog().findViewById(R.id.choosevideo).performClick();
        shadowOf(page.host).receiveResult(shadowOf(page.host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(mov)));
        Answer failed = page.await(refused);
        assertEquals("连接超时,图片保存到云端失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(failed.ok);
        assertEquals("视频保存到云端失败", failed.message);
    }

    @Test
    public void aRecordingIsUploadedAndPlayedBack() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        JsPage page = JsPage.open(PAGE);
        // External storage is not mounted at first, so startVoice shows a toast and does not
        // answer.
        assertEquals("SD卡不存在，请插入SD卡！", toastOf(page.exec("Voice", "startVoice", "jssdk1.3"), page));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the recordings' folder is gone: the page is told, and a later start records
        File folder = new File(Constant.JSSDK_UPLOADFOLDER_VOICE);
        // Deleting the recordings folder makes the next start fail; once it is recreated,
        // recording starts.
        assertTrue(folder.delete());
        assertEquals("录音失败", page.await(page.exec("Voice", "startVoice", "jssdk1.3")).message);
        assertTrue(folder.mkdirs());
        assertEquals("开始录音", page.await(page.exec("Voice", "startVoice", "jssdk1.3")).message);
        JSONObject result = (JSONObject) page.await(page.exec("Voice", "stopVoice", "jssdk1.3")).message;
        assertEquals("true", result.getString("result"));
        String url = result.getString("audioPath");
        assertTrue(url.endsWith(".mp3"));
        byte[] mp3 = Files.readAllBytes(uploaded(url).toPath());
        // 0xFF 0xFB is the MPEG-1 Layer III frame header, so the upload begins with an audio
        // frame.
        assertEquals((byte) 0xFF, mp3[0]);
        assertEquals((byte) 0xFB, mp3[1]);

        // A 4000 ms clip with no preparation delay; playVoice answers its length in whole seconds:
        // 4000 / 1000 = 4.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        assertEquals("4", page.await(page.exec("Voice", "playVoice", url, "jssdk1.3")).message);
        // played again while it plays, on a player that refuses a new clip then as a phone's does
        shadowOf(Player.getInstance().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals("4", page.await(page.exec("Voice", "playVoice", url, "jssdk1.3")).message);
    }

    @Test
    public void callMessageAndMailOpenTheirApps() {
        // none of them needs a permission: the user has turned these off
        deny(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        JsPage page = JsPage.open(PAGE);
        // The surrounding spaces are trimmed before the number goes into the tel: URI.
        page.exec("Communication", "callPhone", " 0631-6651234 ");
        Intent dial = shadowOf(page.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0631-6651234", dial.getDataString());
        page.exec("Communication", "sendMessage", "13800000001");
        Intent sms = shadowOf(page.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
        page.exec("Communication", "sendEmail", "office@rushan.example");
        assertEquals("mailto:office@rushan.example", shadowOf(page.host).getNextStartedActivity().getDataString());
    }
}
