/*
 * Drives the mine page, the fourth tab of the home activity, as a user would: logging in through
 * whichever login screen the stored login_type picks, taking an avatar photo, logging out, and
 * opening each entry's screen. openMine builds the home and waits for the tab fragment tagged "4",
 * next() takes the last intent the home started, and tests follow that intent by building the
 * target activity themselves. Each test grants phone state and sets the IMEI first, and restore()
 * resets users.json afterwards, since the avatar upload is recorded there.
 */
package com.eldero.android.product.application.fragment;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.imei;
import static com.eldero.android.product.AppDriver.readServerData;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.tap;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassifyEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class ProductMineFragmentTest {

    /**
     * The home activity's controller, kept so logIn can pause, stop, restart and resume it around
     * the login screen; openMine sets it, so openMine must run before next() or logIn.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // the phone's IMEI names its subscriptions account
        imei("860000000000006");
    }

    @After
    public void restore() {
        restoreServerData("users.json");
    }

    /** The home as the app starts it, on its 我的 tab (channel 104, inventtype "6"). */
    private View openMine() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = (TabLayout) home.get().findViewById(R.id.home_tablayout);
        // Four tabs come from the stock channel list. The fourth tab's fragment is waited for
        // because it may be added only after the selection returns.
        waitUntil(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        waitUntil(() -> home.get().getSupportFragmentManager().findFragmentByTag("4") != null);
        ProductMineFragment mine = (ProductMineFragment) home.get().getSupportFragmentManager().findFragmentByTag("4");
        return mine.getView();
    }

    /** The screen the home asked for last. */
    private Intent next() {
        // Robolectric's getNextStartedActivity also removes the intent from its queue, so each
        // call sees only screens started since the previous call.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Logs in on the screen the user row opens, as a user would, and comes back to the mine page. */
    private void logIn(View page, Class<? extends Activity> screen, String account, String password) {
        page.findViewById(R.id.user_avatar_linear).performClick();
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The home is paused and stopped while the login screen is in front, then restarted and
        // resumed, so the mine page goes through the same return path it would on a device and
        // shows the logged-in user.
        home.pause().stop();
        Activity login = Robolectric.buildActivity(screen, intent).setup().get();
        ((TextView) login.findViewById(R.id.user_login_account)).setText(account);
        ((TextView) login.findViewById(R.id.user_login_password)).setText(password);
        login.findViewById(R.id.user_login_btn).performClick();
        // The login request is asynchronous, so the screen's finishing is waited for.
        waitUntil(login::isFinishing);
        home.restart().resume();
    }

    private static long rows(Class<?> table) throws DbException {
        // Counts the rows of an entity's table in the app's xUtils database.
        return x.getDb(MyApplication.daoConfig).selector(table).count();
    }

    @Test
    public void logInFromTheMinePageThenSeeTheNameAndTakeAnAvatar() throws IOException {
        View page = openMine();
        assertTrue(showsText(page, "立即登录"));
        assertEquals(View.GONE, page.findViewById(R.id.home_right_logout).getVisibility());

        logIn(page, UserPhoneLogin.class, "13800000001", "123456");
        assertTrue(showsText(page, "城市居民"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_right_logout).getVisibility());
        // logged in, the user row offers a new avatar instead of the login screen
        page.findViewById(R.id.user_avatar_linear).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // Null here shows that no login screen was started.
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // a photo for the avatar: the camera writes it through the app's FileProvider
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose.findViewById(R.id.takephoto).performClick();
        // The camera is started for a result, and its EXTRA_OUTPUT Uri is where the photo must be
        // written.
        IntentForResult camera = shadowOf(home.get()).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // Writes a real PNG through the content resolver, as a camera app would, before the result
        // is delivered.
        try (OutputStream out = home.get().getContentResolver().openOutputStream(photo)) {
            out.write(Files.readAllBytes(Paths.get("stubs/server/data/files/icon_blue.png")));
        }
        // Delivering RESULT_OK for the camera intent makes the page process the photo; the wait
        // then finds the upload recorded in users.json, and the stored avatar path must end in
        // .jpg.
        shadowOf(home.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> readServerData("users.json").contains("avatar_"));
        assertTrue(((String) SPUtils.get("productheadurl", "")).endsWith(".jpg"));
    }

    @Test
    public void aMailLoginShowsOnTheMinePage() {
        // Login type "2" sends the user row to the common login screen, as the table in
        // theStoredLoginTypeChoosesTheLoginScreen also shows.
        SPUtils.put("login_type", "2");
        View page = openMine();
        logIn(page, UserCommonLogin.class, "reader@city-portal.example", "abcdef");
        assertTrue(showsText(page, "读者"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_right_logout).getVisibility());
    }

    @Test
    public void logOutForgetsTheUserAndTheSubscriptionsKeptLocally() throws DbException {
        // A user saved straight into the database and an avatar path in SPUtils give a logged-in
        // state without going through a login screen.
        UserInfoEntity user = new UserInfoEntity();
        user.setLoginid("13800000001");
        user.setPhone("13800000001");
        user.setName("城市居民");
        user.setType("1");
        new UserModel().saveUserInfo(user);
        SPUtils.put("productheadurl", "/sdcard/pic1.jpg");
        View page = openMine();
        assertTrue(showsText(page, "城市居民"));

        // the subscriptions' classes and columns are kept on the device once that screen has loaded
        tap(page, "我的订阅");
        // The subscriptions screen starts after an asynchronous step; peeking waits for it without
        // taking the intent, which next() then takes.
        waitUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Activity subscriptions = Robolectric.buildActivity(SubscribeMyListActivity.class, next()).setup().get();
        // DbException is checked, so it is rethrown as an AssertionError inside the lambda; the
        // wait ends once both subscription tables have rows.
        waitUntil(() -> {
            try {
                return rows(SubscribeClassifyEntity.ClassesBean.class) > 0 && rows(SubscribeEntity.ResourceBean.class) > 0;
            } catch (DbException e) {
                throw new AssertionError(e);
            }
        });
        subscriptions.finish();

        // The first confirmation is answered with the negative button and must change nothing; the
        // second, with the positive button, must clear the user, both subscription tables and the
        // avatar path, and put the page back in its guest state.
        page.findViewById(R.id.home_right_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(10);
        assertNotNull(new UserModel().getUserInfo());
        assertTrue(showsText(page, "城市居民"));

        page.findViewById(R.id.home_right_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        assertNull(new UserModel().getUserInfo());
        assertEquals(0, rows(SubscribeClassifyEntity.ClassesBean.class));
        assertEquals(0, rows(SubscribeEntity.ResourceBean.class));
        assertEquals("", SPUtils.get("productheadurl", ""));
        assertTrue(showsText(page, "立即登录"));
        assertEquals(View.GONE, page.findViewById(R.id.home_right_logout).getVisibility());
        // Logged out, the user row again opens a login screen, here the phone login, the same
        // screen login type "1" picks.
        page.findViewById(R.id.user_avatar_linear).performClick();
        assertEquals(UserPhoneLogin.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theStoredLoginTypeChoosesTheLoginScreen() {
        // Each row pairs a stored login_type with the login screen it must pick; the home is
        // rebuilt for each row so the page reads the new value.
        String[][] screens = {
                {"1", UserPhoneLogin.class.getName()},
                {"2", UserCommonLogin.class.getName()},
                {"3", UserSocialLogin.class.getName()},
                {"4", UserGroupLogin.class.getName()},
        };
        for (String[] screen : screens) {
            SPUtils.put("login_type", screen[0]);
            View page = openMine();
            page.findViewById(R.id.user_avatar_linear).performClick();
            // The type is the assertion message, so a failure names the row that broke; every
            // choice must also show the same toast.
            assertEquals(screen[0], screen[1], next().getComponent().getClassName());
            assertEquals("本登录账号与市民网账号为同一账号，若您在市民网已注册账号，可直接登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        View page = openMine();
        // Each label is tapped by its text and must open the paired screen; the label also serves
        // as the assertion message.
        String[][] entries = {
                {"我的收藏", FavoriteActivity.class.getName()},
                {"我的消息", MessageActivity.class.getName()},
                {"离线下载", OfflineMyList.class.getName()},
                {"设置", SettingActivity.class.getName()},
        };
        for (String[] entry : entries) {
            tap(page, entry[0]);
            assertEquals(entry[0], entry[1], next().getComponent().getClassName());
        }

        // the first visit registers the device's account, later ones open the list at once
        tap(page, "我的订阅");
        // Null right after the tap shows that the list waits for that registration; peeking then
        // waits for it without taking the intent.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        waitUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent subscriptions = next();
        assertEquals(SubscribeMyListActivity.class.getName(), subscriptions.getComponent().getClassName());
        // The IMEI set in setUp is passed to the list as LOGID_ID.
        assertEquals("860000000000006", subscriptions.getStringExtra("LOGID_ID"));
        tap(page, "我的订阅");
        assertEquals(SubscribeMyListActivity.class.getName(), next().getComponent().getClassName());

        // feedback is hidden, its row still wired
        View feedback = page.findViewById(R.id.home_right_feedback);
        assertFalse(showsText(page, "意见反馈"));
        feedback.performClick();
        assertEquals(OpinionActivity.class.getName(), next().getComponent().getClassName());
    }
}
