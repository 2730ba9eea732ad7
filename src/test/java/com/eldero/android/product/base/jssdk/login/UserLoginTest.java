/*
 * Logs in through the UserLogin screen against user-centre data served by AppDriver. It checks the
 * toasts, the activity result and the user stored in the "user_info" preferences. Each login
 * builds a fresh activity with loginAs and waits for its progress dialog to close before
 * asserting. Tests change the static login constants and the served "jssdk_users.json", and the
 * @After method puts both back.
 */
package com.eldero.android.product.base.jssdk.login;

import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.ElderoJSSDKUtil;
import com.eldero.android.product.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * The static login settings are kept so restore() can undo the second test's changes for later
     * tests.
     */
    private final String personLogin = Constant.PERSON_LOGIN;
    private final String legalPersonLogin = Constant.LEGALPERSON_LOGIN;

    /**
     * Fills the account and password into a new screen and flips the legal-person switch first
     * when asked. It then clicks login and returns once the progress dialog is gone, so the toast
     * and stored user already reflect the answer.
     */
    private static UserLogin loginAs(String account, String password, boolean legalPerson) {
        UserLogin activity = Robolectric.buildActivity(UserLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.user_login_password)).setText(password);
        if (legalPerson) {
            activity.findViewById(R.id.fr_login_switch).performClick();
        }
        activity.findViewById(R.id.user_login_btn).performClick();
        waitUntil(() -> !activity.pDialog.isShowing());
        return activity;
    }

    private static String storedUser() {
        // Reads the saved user JSON; "" means no user was stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userinfo", "");
    }

    @Test
    public void logsInAgainstTheUserCentre() throws Exception {
        UserLogin empty = Robolectric.buildActivity(UserLogin.class).setup().get();
        // both login types are on: the legal-person switch shows
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fr_login_rl).getVisibility());
        // With no account typed, the screen only toasts and stays open.
        empty.findViewById(R.id.user_login_btn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // a wrong password: the centre's message, no user kept, the screen stays for another try
        UserLogin wrong = loginAs("zhangsan", "123456", false);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // Nothing is stored after the failed try.
        assertEquals("", storedUser());

        UserLogin person = loginAs("zhangsan", "rushan2024", false);
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        // A successful person login returns RESULT_OK and stores the user with userid "1001".
        assertEquals("1001", new JSONObject(storedUser()).getString("userid"));
        assertEquals("张三", ElderoJSSDKUtil.getLoginName(RuntimeEnvironment.getApplication()));

        // the company account is a legal person's: only the switched form logs it in
        loginAs("haifeng-food", "haifeng2024", false);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        UserLogin company = loginAs("haifeng-food", "haifeng2024", true);
        assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
        assertEquals("乳山海风食品有限公司", ElderoJSSDKUtil.getLoginName(RuntimeEnvironment.getApplication()));

        // the user centre fails: the screen says so and stays
        serverData("jssdk_users.json", "");
        UserLogin failed = Robolectric.buildActivity(UserLogin.class).setup().get();
        ((EditText) failed.findViewById(R.id.user_login_account)).setText("zhangsan");
        ((EditText) failed.findViewById(R.id.user_login_password)).setText("rushan2024");
        failed.findViewById(R.id.user_login_btn).performClick();
        // The test waits for the failure toast itself, with no wait on the progress dialog.
        waitUntil(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void aLegalPersonOnlyLoginKeepsTheGovernmentServiceUser() throws Exception {
        // With the person login empty and only the legal-person login set, the form offers
        // legal-person login alone.
        Constant.PERSON_LOGIN = "";
        Constant.LEGALPERSON_LOGIN = "zjzwfw";
        serverData("jssdk_users.json", "{\"users\": [{\"loginname\": \"haifeng-food\", \"password\": \"haifeng2024\", \"type\": \"2\", \"userInfo\": "
                + "{\"retcode\": \"0\", \"userBasicInfo\": {\"userid\": \"2001\"}, \"appBasicInfo\": {\"uniscid\": \"91371083MA3C4X0Y1Z\"}}}]}");
        // only the legal-person login: no switch to turn on
        UserLogin company = loginAs("haifeng-food", "haifeng2024", false);
        assertEquals(View.GONE, company.findViewById(R.id.fr_login_rl).getVisibility());
        JSONObject user = new JSONObject(storedUser());
        assertEquals("2001", user.getString("userid"));
        // The stored user carries both the userid from userBasicInfo and the uniscid from
        // appBasicInfo.
        assertEquals("91371083MA3C4X0Y1Z", user.getString("uniscid"));
    }

    @After
    public void restore() {
        // Runs after each test, so the served data and constants are back to their saved values
        // even when an assertion fails.
        restoreServerData("jssdk_users.json");
        Constant.PERSON_LOGIN = personLogin;
        Constant.LEGALPERSON_LOGIN = legalPersonLogin;
    }
}
