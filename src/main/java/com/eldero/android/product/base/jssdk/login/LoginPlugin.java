/*
 * Bridges JavaScript actions from a Cordova web view to native sign-in: ShareSDK social login and
 * logout, an app-defined login activity, and web pages for registering or changing a password.
 * execute stores the callback and opens the "user_info" preferences before dispatching, so every
 * helper and every asynchronous listener relies on those two fields from the latest call. The
 * "userinfo" preference key is the shared login state. Social login writes the user name there,
 * the logout paths clear it, and islogin, loginMyApp and logoutMyApp read it. loginMyApp starts
 * the login activity with request code 1122, and onActivityResult answers the pending callback by
 * reading the key again.
 */
package com.eldero.android.product.base.jssdk.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.base.jssdk.intent.NoTitleWebviewCheckForData;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPlugin extends CordovaPlugin {

    public CallbackContext callbackContext;

    private SharedPreferences sharedPreferences;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each call replaces the stored callback, so the ShareSDK listener and onActivityResult
        // reply to whichever JavaScript call arrived last.
        this.callbackContext = callbackContext;
        sharedPreferences = this.cordova.getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The two Tencent branches and any unknown action send no callback result, yet execute
        // still returns true.
        if ("loginSinaWeibo".equals(action)) {
            //微博登录
            platformLogin(SinaWeibo.NAME);
        } else if ("loginTencentWeibo".equals(action)) {
            //腾讯微博登录，不做处理
        } else if ("loginQQ".equals(action)) {
            //QQ登录
            platformLogin(QQ.NAME);
        } else if ("logoutSinaWeibo".equals(action)) {
            //微博注销
            platformLogout(SinaWeibo.NAME);
        } else if ("logoutTencentWeibo".equals(action)) {
            //腾讯微博注销，不做处理
        } else if ("logoutQQ".equals(action)) {
            //qq注销
            platformLogout(QQ.NAME);
        } else if ("loginApp".equals(action)) {
            loginMyApp("", "");
        } else if ("logout".equals(action)) {
            logoutMyApp();
        } else if ("getUserInfo".equals(action)) {
            islogin();
        }else if ("registerUser".equals(action)){
            toRegister();
        }else if ("modifyPassword".equals(action)){
            toUpdatePass();
        }
        return true;
    }

    /**
     * 社会化登录
     *
     * @param name 平台名称
     */
    private void platformLogin(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        // A still-valid account is removed first, so the authorize() call below starts with no
        // stored account for this platform.
        if (platform.isAuthValid()) {
            //移除已存在的账户
            platform.removeAccount(true);
            ShareSDK.removeCookieOnAuthorize(true);
        }
        platform.SSOSetting(false); // true表示不使用SSO方式授权
        //监听登录
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                callbackContext.error("登录失败");
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                try {
                    JSONObject obj = new JSONObject();
                    // The values are read from the platform's local store after authorization
                    // completes. Only the user name is saved under "userinfo", so a later
                    // getUserInfo call returns that bare name rather than this JSON object.
                    obj.put("userId", platform.getDb().getUserId());
                    obj.put("userName", platform.getDb().getUserName());
                    sharedPreferences.edit().putString("userinfo", platform.getDb().getUserName()).apply();
                    obj.put("userIcon", platform.getDb().getUserIcon());
                    callbackContext.success(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A cancelled authorization sends nothing back to the JavaScript callback.
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }

        });
        // authorize() reports its outcome only through the listener registered above, so the
        // listener has to be set before this call.
        platform.authorize();
    }
//注册
    private void toRegister(){
        // Opens the page in NoTitleWebviewCheckForData through the "webviewurl" extra;
        // toUpdatePass does the same with another page. Neither one answers the callback.
        String url="http://puser.zjzwfw.gov.cn/sso/usp.do?action=mobileRegisterUser&type=1";
        CordovaInterface cordovaInterface = this.cordova;
        Intent intent = new Intent(cordovaInterface.getActivity(),
                NoTitleWebviewCheckForData.class);
        intent.putExtra("webviewurl", url);
        cordovaInterface.getActivity().startActivity(
                intent);
    }
    //更改密码
	private void toUpdatePass() {

        String url="http://puser.zjzwfw.gov.cn/sso/usp.do?action=findPwd&type=1";
        CordovaInterface cordovaInterface = this.cordova;
        Intent intent = new Intent(cordovaInterface.getActivity(),
                NoTitleWebviewCheckForData.class);
        intent.putExtra("webviewurl", url);
        cordovaInterface.getActivity().startActivity(
                intent);

	}

    /**
     * 注销登录
     *
     * @param name 平台名称
     */
    private void platformLogout(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        // The stored "userinfo" is cleared only when the platform's auth is still valid; if it has
        // expired, the saved name is kept.
        if (platform != null && platform.isAuthValid()) {
            //移除已存在的账户
            platform.removeAccount(true);
            ShareSDK.removeCookieOnAuthorize(true);
            sharedPreferences.edit().putString("userinfo", "").apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentresult) {
        super.onActivityResult(requestCode, resultCode, intentresult);
        // Only a RESULT_OK from the activity started with 1122 re-reads the preference. Any other
        // request or result code reports "未登录", and it does so through success, not error.
        if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            islogin();
        } else {
            callbackContext.success("未登录");
        }
    }

    /**
     * 登录自己的app
     */
    private void loginMyApp(String appid, String secId) {
        CordovaInterface cordovaInterface = this.cordova;
        String userinfostring = sharedPreferences.getString("userinfo", "");
        if (!StringUtils.isEmpty(userinfostring)) {
            //已经是登录状态
            callbackContext.success("已登录");
        } else {
            String loginclass = "";
            Intent intent = new Intent();
            try {
                // The login activity's class name comes from the manifest meta-data of this app's
                // own package. If the package lookup fails, loginclass stays "".
                loginclass = this.cordova.getActivity().getPackageManager().getApplicationInfo(this.cordova.getActivity().getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("HANWEBJSSDK_LOGINCLASSMAME");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Both an empty and a null class name fall through to a "未登录" success reply.
            if (!"".equals(loginclass) && loginclass != null) {
                intent.setComponent(new ComponentName(this.cordova.getActivity().getPackageName(), loginclass));
                // Passing this plugin lets Cordova route the result to onActivityResult with
                // request code 1122.
                cordovaInterface.startActivityForResult(this, intent, 1122);
            } else {
                callbackContext.success("未登录");
            }
        }
    }

    private void logoutMyApp() {
        String userinfostring = sharedPreferences.getString("userinfo", "");
        if (StringUtils.isEmpty(userinfostring)) {
            callbackContext.success("暂无用户登录信息");
        } else {
            // Both the "userinfo" and the "userinfo_username" keys are cleared, each with its own
            // apply().
            sharedPreferences.edit().putString("userinfo", "").apply();
            sharedPreferences.edit().putString("userinfo_username", "").apply();
            callbackContext.success("注销成功");
        }
    }

    private void islogin() {
        // The stored string is returned unchanged; after a social login that string is only the
        // platform user name.
        String userinfostring = sharedPreferences.getString("userinfo", "");
        if (StringUtils.isEmpty(userinfostring)) {
            //未登录
            callbackContext.success("未登录");
        } else {
            //已登录
            callbackContext.success(userinfostring);
        }
    }
}
