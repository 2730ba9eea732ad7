/*
 * Robolectric tests cover the splash screen. This includes its countdown into MainActivity, the
 * skip button, the picture that splash.json names and that is cached under the external cache's
 * pictures folder, saving that picture, and the update prompt and download driven by version.json.
 * start() builds a fresh SplashActivity each time. Tests that call it repeatedly therefore see
 * what an earlier start left behind: the cached file and the splash_flag and login_type
 * preferences. version.json and splash.json are restored after every test.
 */
package com.eldero.android.product.base.splash;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void restore() {
        restoreServerData("version.json");
        restoreServerData("splash.json");
    }

    private SplashActivity start() {
        // setup() runs through resume, so the screen's startup work has begun by the time start()
        // returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private File cachedPicture() {
        // The cached picture's path. Tests only check that it exists and compare its length or
        // bytes.
        return new File(new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir(),
                Environment.DIRECTORY_PICTURES), "splash/splash.jpg");
    }

    @Test
    public void countsDownIntoMainAndFetchesTheSplash() {
        grant(Manifest.permission.READ_PHONE_STATE);
        SplashActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_jump_rl).getVisibility());
        // Both a cached file and a splash_flag other than "0" mark the splash answer as handled.
        // login_type comes from the same answer, as the logintype test below shows.
        waitUntil(() -> cachedPicture().exists() && !"0".equals(SPUtils.get("splash_flag", "0")));
        assertEquals("1", SPUtils.get("login_type", ""));
        assertTrue(showsText(activity.getWindow().getDecorView(), "欢迎使用城市门户"));
        // The default version.json offers nothing newer, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the clock by 4100 ms runs the countdown to its end, after which MainActivity
        // is started and the splash finishes.
        advance(4100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnce() {
        grant(Manifest.permission.READ_PHONE_STATE);
        SplashActivity activity = start();
        activity.findViewById(R.id.splash_jump_rl).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After a skip, running the clock past the countdown starts no second MainActivity.
        advance(4100);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPhonePermissionTheSplashStillCountsDownIntoMain() {
        // No permission is granted here, yet the countdown still ends in MainActivity.
        SplashActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_jump_rl).getVisibility());
        advance(4100);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLinkOpensInTheWebContainer() {
        grant(Manifest.permission.READ_PHONE_STATE);
        SplashActivity activity = start();
        waitUntil(() -> showsText(activity.getWindow().getDecorView(), "欢迎使用城市门户"));
        // Tapping the title opens the web container with the link from splash.json and an isgoback
        // extra of "9".
        activity.findViewById(R.id.splash_title_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TitleWebviewCheckFotData.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.city-portal.example/files/welcome.html", intent.getStringExtra("webviewurl"));
        assertEquals("9", intent.getStringExtra("isgoback"));
    }

    @Test
    public void savesTheCachedPictureToThePictures() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        start();
        waitUntil(() -> cachedPicture().exists());
        // The first start only caches the picture; a later start finds it and shows the download
        // button.
        SplashActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_download_iv).getVisibility());

        activity.findViewById(R.id.splash_download_iv).performClick();
        // Without storage permission the tap saves nothing and shows no saved message.
        assertFalse(showsText(activity.getWindow().getDecorView(), "图片已保存"));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.splash_download_iv).performClick();
        waitUntil(() -> showsText(activity.getWindow().getDecorView(), "图片已保存"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/jmportal").listFiles();
        // Exactly one file lands in the folder under external storage, with the same bytes as the
        // cached picture.
        assertEquals(1, saved.length);
        assertTrue(Arrays.equals(Files.readAllBytes(cachedPicture().toPath()), Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void aNewSplashFlagReplacesThePictureAndTheSameFlagKeepsIt() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        start();
        waitUntil(() -> cachedPicture().exists());
        String flag = (String) SPUtils.get("splash_flag", "0");
        long size = cachedPicture().length();

        // The cached picture is overwritten with 3 bytes. A start whose answer carries the same
        // flag then leaves both the flag and the 3-byte file as they are.
        Files.write(cachedPicture().toPath(), new byte[]{1, 2, 3});
        start();
        advance(500);
        waitUntil(() -> true);
        assertEquals(flag, SPUtils.get("splash_flag", "0"));
        assertEquals(3, cachedPicture().length());

        // A different answer yields a new flag. The picture is then fetched again, so its length
        // differs from both the 3 bytes and the first picture, and login_type becomes "2".
        serverData("splash.json", "{\"logintype\":\"2\",\"pics\":[{\"pic\":\"channel_home.png\",\"link\":\"\",\"text\":\"\"}]}");
        start();
        waitUntil(() -> !flag.equals(SPUtils.get("splash_flag", "0")) && cachedPicture().exists() && cachedPicture().length() != 3);
        assertTrue(cachedPicture().length() != size);
        assertEquals("2", SPUtils.get("login_type", ""));
    }

    @Test
    public void promptsForANewerVersionOnlyWhenTheServerHasOne() {
        grant(Manifest.permission.READ_PHONE_STATE);
        start();
        waitUntil(() -> cachedPicture().exists());
        advance(200);
        // Even after the first start has had time to answer, the default version.json brings up no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Version 1.1 with minversion 1.0 brings a prompt with its text that can be cancelled.
        // Version 1.2 with minversion 1.1, further down, brings one that cannot.
        serverData("version.json", "{\"version\":\"1.1\",\"minversion\":\"1.0\",\"prompt\":\"新功能\",\"apk\":\"portal.apk\"}");
        start();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "新功能"));
        assertTrue(shadowOf(dialog).isCancelable());

        serverData("version.json", "{\"version\":\"1.2\",\"minversion\":\"1.1\",\"prompt\":\"必须更新\",\"apk\":\"portal.apk\"}");
        start();
        // getLatestDialog keeps returning the earlier dialog until a new one is shown, so the wait
        // compares against that dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    /** Starts the splash with an optional update to this apk and confirms the update. */
    private SplashActivity confirmUpdate(String apk) {
        grant(Manifest.permission.READ_PHONE_STATE);
        serverData("version.json", "{\"version\":\"1.1\",\"minversion\":\"1.0\",\"prompt\":\"新功能\",\"apk\":\"" + apk + "\"}");
        SplashActivity activity = start();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button has confirmed the update, and the clock moves on briefly before the
        // caller checks the download.
        advance(10);
        return activity;
    }

    @Test
    public void confirmingTheUpdateDownloadsItWithANotificationButInstallsNoForeignApk() throws Exception {
        SplashActivity activity = confirmUpdate("portal.apk");
        android.app.NotificationManager manager = (android.app.NotificationManager)
                activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // One notification tracks the download while it runs; it is gone once the file is
        // complete.
        assertEquals(1, shadowOf(manager).size());

        File apk = new File(activity.getExternalCacheDir(), Environment.DIRECTORY_DOWNLOADS + "/weidoor_product.apk");
        waitUntil(() -> shadowOf(manager).size() == 0);
        // The downloaded file matches the served apk byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/portal.apk").toPath()), Files.readAllBytes(apk.toPath())));
        // Every started Intent is drained, and none may be an ACTION_VIEW, so nothing is opened
        // for installing.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void anUpdateTheServerCannotServeLeavesNoDownloadNotification() throws Exception {
        SplashActivity activity = confirmUpdate("missing.apk");
        android.app.NotificationManager manager = (android.app.NotificationManager)
                activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).size() == 0); // the server answered 404
        Thread.sleep(2500); // the progress timer's first tick
        advance(10);
        // After the timer's tick has passed, the notification count is still 0, so the tick does
        // not bring the notification back.
        assertEquals(0, shadowOf(manager).size());
    }
}
