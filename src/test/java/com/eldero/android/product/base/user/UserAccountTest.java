/*
 * Drives the account screens end to end: phone registration with a sent code, phone and mail
 * login, password resets by text message and by mail, input checks that reject an account before
 * any request, and QQ sign-in. Tests type into fields, tap buttons, then check the latest toast,
 * whether screens finish and what UserModel stored locally. Server state lives in users.json and
 * codes.json, which tests read and edit and restore puts back. The local user table is emptied
 * before each test, and the shared QQ platform is signed out after each test.
 */
package com.eldero.android.product.base.user;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.readServerData;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserCommonUpdatePass;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserPhoneRegisterOne;
import com.eldero.android.product.base.user.activity.UserPhoneRegisterTwo;
import com.eldero.android.product.base.user.activity.UserPhoneUpdatePass;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * Emptying the UserInfoEntity table makes getUserInfo start as null, which the assertNull
     * checks rely on.
     */
    @Before
    public void noUserYet() throws DbException {
        // xUtils keeps its database open across the tests of a run
        x.getDb(MyApplication.daoConfig).delete(UserInfoEntity.class);
    }

    @After
    public void restore() {
        // ShareSDK keeps one Platform per name in a static map, so a signed-in user set by one
        // test would otherwise survive; a null userId clears it.
        ShareSDK.getPlatform(QQ.NAME).setSignedInUser(null, null, null);
        // Registrations and password changes rewrite these files, so each test starts from the
        // same accounts, for example 13800000001 with password 123456.
        restoreServerData("users.json");
        restoreServerData("codes.json");
    }

    /** The newest code the stand-in server sent to this phone or mailbox, or null. */
    private static String codeSentTo(String to) {
        // The loop goes on after a match and overwrites code, so the last matching entry in "sent"
        // wins; for two entries to the same number, the second one's code is returned, and null is
        // returned when none matches.
        JsonObject codes = JsonParser.parseString(readServerData("codes.json")).getAsJsonObject();
        String code = null;
        for (JsonElement e : codes.getAsJsonArray("sent")) {
            if (e.getAsJsonObject().get("to").getAsString().equals(to)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /**
     * setup() takes the activity through create, start and resume so it is visible and clickable;
     * a null intent opens it with no extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, opened as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class name is checked before opening, so a wrong next screen fails here with both
        // names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The search is depth first in child order and returns the first view whose whole text equals
     * text exactly, or null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each call opens a new login screen and only taps; callers wait on a toast or on isFinishing
     * themselves.
     */
    private static UserPhoneLogin login(String phone, String password) {
        UserPhoneLogin login = open(UserPhoneLogin.class, null);
        type(login, R.id.user_login_account, phone);
        type(login, R.id.user_login_password, password);
        login.findViewById(R.id.user_login_btn).performClick();
        return login;
    }

    @Test
    public void registerByPhoneWithTheCodeSentThenLogInAsThatUser() throws InterruptedException {
        UserPhoneLogin login = open(UserPhoneLogin.class, null);
        login.findViewById(R.id.user_register_txt).performClick();
        UserPhoneRegisterOne one = next(login, UserPhoneRegisterOne.class);
        type(one, R.id.user_register_phone, "13900000002");
        one.findViewById(R.id.user_sendcode_btn).performClick();
        waitUntil(one::isFinishing);
        UserPhoneRegisterTwo two = next(one, UserPhoneRegisterTwo.class);
        String code = codeSentTo("13900000002");
        // The typed code always differs from the one sent: a sent 000000 gives 111111, and any
        // other code, such as 482913, gives 000000.
        type(two, R.id.user_register_code, code.equals("000000") ? "111111" : "000000");
        type(two, R.id.user_register_password, "secret1");
        type(two, R.id.user_register_confirm_password, "secret1");
        type(two, R.id.user_register_confirm_loginname, "海边居民");
        two.findViewById(R.id.user_register_submit).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected code must leave no user stored locally.
        assertNull(new UserModel().getUserInfo());

        type(two, R.id.user_register_code, code);
        Thread.sleep(600); // the screen takes one tap each half second
        two.findViewById(R.id.user_register_submit).performClick();
        waitUntil(two::isFinishing);
        // A successful registration finishes the login screen underneath as well as the register
        // screen.
        assertTrue(login.isFinishing());
        UserInfoEntity user = new UserModel().getUserInfo();
        assertEquals("海边居民", user.getName());
        assertEquals("13900000002", user.getPhone());

        // the same number cannot register twice
        UserPhoneRegisterOne again = open(UserPhoneRegisterOne.class, null);
        type(again, R.id.user_register_phone, "13900000002");
        again.findViewById(R.id.user_sendcode_btn).performClick();
        // The second request for a code is refused and the screen stays open.
        waitUntil(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aLoginWhoseUserInfoThenFailsSaysSo() throws InterruptedException {
        UserPhoneLogin login = login("13800000001", "123456");
        // the account logs in on another phone before this one asks for its user info
        String ticket = "";
        // This waits up to 30 seconds, checking every 20 ms, until the first user in users.json
        // has a non-empty ticket; a parse failure means the file is half written and is retried.
        for (long end = System.currentTimeMillis() + 30_000; ticket.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            try {
                ticket = JsonParser.parseString(readServerData("users.json")).getAsJsonObject()
                        .getAsJsonArray("users").get(0).getAsJsonObject().get("ticket").getAsString();
            } catch (RuntimeException halfWritten) {
                // the stand-in is writing the file
            }
        }
        // Changing the stored ticket makes the app's ticket no longer match, so its user-info
        // request fails.
        serverData("users.json", readServerData("users.json").replace(ticket, "another-phone"));
        waitUntil(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Login alone saves nothing; the user is stored only after the user info arrives.
        assertNull(new UserModel().getUserInfo());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // The number exists but the password is not 123456, so the login is refused.
        UserPhoneLogin login = login("13800000001", "654321");
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(new UserModel().getUserInfo());
    }

    @Test
    public void aPasswordResetByTextMessageThenLogsInWithTheNewOne() {
        UserPhoneLogin login = open(UserPhoneLogin.class, null);
        type(login, R.id.user_login_account, "13800000001");
        login.findViewById(R.id.user_updatepass_txt).performClick();
        UserPhoneRegisterOne one = next(login, UserPhoneRegisterOne.class);
        // The number field cannot be edited, and codeSentTo("13800000001") on the reset screen
        // shows the code went to the account typed on the login screen.
        assertFalse(one.findViewById(R.id.user_register_phone).isEnabled());
        one.findViewById(R.id.user_sendcode_btn).performClick();
        waitUntil(one::isFinishing);
        UserPhoneUpdatePass reset = next(one, UserPhoneUpdatePass.class);
        type(reset, R.id.user_register_code, codeSentTo("13800000001"));
        type(reset, R.id.user_register_password, "newpass1");
        type(reset, R.id.user_register_confirm_password, "newpass1");
        reset.findViewById(R.id.user_register_submit).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and the new one must succeed, which shows the change
        // reached the server data.
        UserPhoneLogin old = login("13800000001", "123456");
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        UserPhoneLogin fresh = login("13800000001", "newpass1");
        waitUntil(fresh::isFinishing);
        // The name comes from the stored account, so a successful login fills the local user.
        assertEquals("城市居民", new UserModel().getUserInfo().getName());
    }

    @Test
    public void aMailResetCountsDownInSecondsAndChangesThePassword() {
        UserCommonLogin login = open(UserCommonLogin.class, null);
        type(login, R.id.user_login_account, "reader@city-portal.example");
        login.findViewById(R.id.user_updatepass_txt).performClick();
        UserCommonUpdatePass reset = next(login, UserCommonUpdatePass.class);
        Button send = (Button) reset.findViewById(R.id.sendcode_btn);
        send.performClick();
        // A disabled button whose text ends in "秒" shows the countdown has begun.
        waitUntil(() -> !send.isEnabled() && send.getText().toString().endsWith("秒"));
        advance(1000);
        String shown = send.getText().toString();
        // The count may step once just before or after the one second that advance moves, so 59
        // and 58 are both accepted.
        assertTrue(shown, shown.equals("59秒") || shown.equals("58秒"));
        // After a further 60 seconds the countdown is over, the button shows "重新获取" again and can
        // be tapped.
        advance(60_000);
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        type(reset, R.id.user_register_code, codeSentTo("reader@city-portal.example"));
        type(reset, R.id.user_register_password, "mailpass");
        reset.findViewById(R.id.user_register_submit).performClick();
        waitUntil(reset::isFinishing);
        // A successful mail reset also finishes the login screen it came from.
        assertTrue(login.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountsAreCheckedAsMailOrPhoneBeforeAnyRequest() {
        UserCommonLogin mail = open(UserCommonLogin.class, null);
        type(mail, R.id.user_login_account, "reader-at-city-portal");
        type(mail, R.id.user_login_password, "abcdef");
        // The button is enabled for this malformed mail address, so the check happens on tap, not
        // while typing.
        assertTrue(mail.findViewById(R.id.user_login_btn).isEnabled());
        mail.findViewById(R.id.user_login_btn).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        mail.findViewById(R.id.user_updatepass_txt).performClick();
        // The reset link opens no screen while the account is not a valid mail address.
        assertNull(shadowOf(mail).getNextStartedActivity());

        UserPhoneLogin phone = open(UserPhoneLogin.class, null);
        type(phone, R.id.user_login_account, "1380000000");
        type(phone, R.id.user_login_password, "123456");
        // Ten digits keep the phone login button disabled.
        assertFalse(phone.findViewById(R.id.user_login_btn).isEnabled());
        // Eleven digits enable the button, but a number starting with 2 is still rejected on tap.
        type(phone, R.id.user_login_account, "23800000001");
        phone.findViewById(R.id.user_login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Time moves on so that a request sent by mistake could finish; the screen must stay open
        // with no user stored.
        advance(100);
        assertFalse(phone.isFinishing());
        assertNull(new UserModel().getUserInfo());
    }

    @Test
    public void aSocialSignInIsCancelledUnlessTheUserSignsInThenRegistersTheAccount() {
        // login_type is stored before the screen opens.
        SPUtils.put("login_type", "3");
        UserSocialLogin social = open(UserSocialLogin.class, null);
        View qq = withText(social.getWindow().getDecorView(), "QQ");
        // With no user set, authorize posts onCancel to the main thread, which leads to the "取消授权"
        // toast while the screen stays open.
        qq.performClick();
        waitUntil(() -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(social.isFinishing());

        // With a signed-in user set, the same tap completes: the platform's store holds this id
        // and nickname, and the app saves them, with type "2".
        ShareSDK.getPlatform(QQ.NAME).setSignedInUser("qq-4711", "海鸥", "");
        qq.performClick();
        waitUntil(social::isFinishing);
        UserInfoEntity user = new UserModel().getUserInfo();
        assertEquals("海鸥", user.getName());
        assertEquals("qq-4711", user.getLoginid());
        assertEquals("2", user.getType());
    }
}
