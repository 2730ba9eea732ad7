/*
 * Talks to the account server and the local user table for login, profile lookup, registration,
 * password reset, verification codes, avatar upload and third-party authorization. Server calls
 * post form parameters with xUtils and report back only through RequestCallback. requestLogin and
 * requestUserInfo parse their own replies, while the others go through xRequestOnThread, which
 * picks a parser by request code. Most replies wrap a head object whose rtnCode of 000000 means
 * success. requestLogin hands back an access ticket as its message, and requestUserInfo posts such
 * a ticket and stores the returned profile for getUserInfo to read.
 */
package com.eldero.android.product.base.user.mvp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.ElderoJSSDKUtil;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.LogUtil;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.user.mvp.UserConstract.RequestCallback;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserModel {

    /**
     * Request codes that tell xRequestOnThread which reply format to parse. The values must stay
     * distinct, and a code with no matching branch gets no callback on success.
     */
    private static int USER_REGISTER = 2;
    private static int USER_CODE = 3;
    private static int USER_REGISTER_RS = 4;
    private static int USER_UPDATEPASS = 5;
    private static int USER_UPLOADHEADURL = 6;

    /**
     * Obtained from the application's daoConfig in the constructor; every read, save and delete of
     * UserInfoEntity goes through it.
     */
    private DbManager mDbManager;
    private String username = "";

    public UserModel(){
        mDbManager = x.getDb(MyApplication.daoConfig);
    }

    public UserInfoEntity getUserInfo(){
        UserInfoEntity userInfoEntity = null;
        // The login_type preference defaults to "1" when unset. "1" and "2" both look for type 1,
        // "3" for types 2 to 5 and "4" for types 1 to 5. Any other value, no matching row or a
        // database error returns null, so callers must check.
        final String logintype = (String) SPUtils.get("login_type", "1");
        try {
            if ("1".equals(logintype)){//鉴权
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).where("type", "=", logintype).findFirst();
            }else if("2".equals(logintype)){//本地登录
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).
                        where("type", "=", 1).findFirst();
            }else if("3".equals(logintype)){//本地登录注册
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).
                        where("type","in",new int[]{2,3,4,5}).findFirst();
            }else if("4".equals(logintype)){//注册登录
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).
                        where("type","in",new int[]{1,2,3,4,5}).findFirst();
            }
        }  catch (DbException e) {
            e.printStackTrace();
        }
        return userInfoEntity;
    }

    /**
     * Inserts or updates the entity. A database error is only printed, so the caller is not told
     * the save failed.
     */
    public void saveUserInfo(UserInfoEntity userInfoEntity){
        try {
            mDbManager.saveOrUpdate(userInfoEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void loginout(String type){
        Platform plat = null;
        try {
            // Deletes every stored user of the given type, then looks up the ShareSDK platform
            // matching that type code. Type 1 and unknown codes only delete rows.
            mDbManager.delete(UserInfoEntity.class, WhereBuilder.b("type", "=", type));
            if ("3".equals(type)) {//登录方式  1鉴权登录  2QQ登录   3新浪 4腾讯  5微信
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
            } else if ("4".equals(type)) {
                plat = ShareSDK.getPlatform(TencentWeibo.NAME);
            } else if ("2".equals(type)) {
                plat = ShareSDK.getPlatform(QQ.NAME);
            } else if ("5".equals(type)) {
                plat = ShareSDK.getPlatform(Wechat.NAME);
            }
            // Cookies are cleared only while the platform still holds a valid authorization. A
            // delete failure skips this step, because both steps share one try.
            if (plat != null && plat.isAuthValid()) {
                ShareSDK.removeCookieOnAuthorize(true);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录授权
     * 请求与解析处理
     * @param loginid
     * @param password
     * @param callback
     */
    public void requestLogin(final String loginid, String password,final String type, final RequestCallback callback) {
        // Posts the account and password. On a head rtnCode of 000000 it passes the body's
        // accessTicket to requestSuccessed as the message, with a null entity, so the caller must
        // read the ticket from msg.
        final String requestUrl = BaseRequestUrl.getInstance().getUserLoginUrl();
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("username", loginid);
        params.addBodyParameter("password", password);
        params.addBodyParameter("mark","");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns head as text whether the server sends a nested object or a
                    // JSON string, and new JSONObject parses that text back.
                    String head = jsonObject.optString("head", "");
                    String body = jsonObject.optString("body", "");
                    // Both head and body must parse as JSON objects. A missing body becomes "" and
                    // makes the constructor throw, which reports login failure even when head says
                    // success.
                    JSONObject head_JSONObject = new JSONObject(head);
                    JSONObject body_JSONObject = new JSONObject(body);
                    String rtnCode = head_JSONObject.optString("rtnCode", "");//rtnCode==000000 登录成功，非000000 登录失败
                    String accessTicket = body_JSONObject.optString("accessTicket", "");
                    if (rtnCode != null && "000000".equals(rtnCode)) {
                        callback.requestSuccessed(null, accessTicket);
                    } else {
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_login_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_login_fail));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and server errors report the same login-failure text as a bad rtnCode,
                // so the user cannot tell them apart.
                callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取用户信息
     * @param ticket
     * @param callback
     */
    public void requestUserInfo(final String ticket, final RequestCallback callback){
        // Exchanges an access ticket for the profile. The response body supplies mobilenum,
        // password, nickname and headphotourl.
        final String requestUrl = BaseRequestUrl.getInstance().getUserInfo();
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("accessTicket", ticket);
        params.addBodyParameter("mark","");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String head = jsonObject.optString("head", "");
                    String body = jsonObject.optString("body", "");
                    JSONObject head_JSONObject = new JSONObject(head);
                    JSONObject body_JSONObject = new JSONObject(body);
                    String rtnCode = head_JSONObject.optString("rtnCode", "");
                    if (rtnCode != null && "000000".equals(rtnCode)) {
                        // Success is reported before the entity is built and saved, so code
                        // running inside requestSuccessed cannot yet read this user back through
                        // getUserInfo.
                        callback.requestSuccessed(null,
                                BaseApplication.getContext().getResources().getString(R.string.user_ticket_success));
                        UserInfoEntity userInfoEntity = new UserInfoEntity();
                        // The mobile number serves as both loginid and phone. The record is stored
                        // as type 1, the type that login_type "1" and "2" read back.
                        userInfoEntity.setLoginid(body_JSONObject.optString("mobilenum",""));//以手机号为唯一ID
                        userInfoEntity.setPhone(body_JSONObject.optString("mobilenum",""));
                        userInfoEntity.setPassword(body_JSONObject.optString("password",""));
                        userInfoEntity.setName(body_JSONObject.optString("nickname", ""));
                        userInfoEntity.setHeadUrl(body_JSONObject.optString("headphotourl",""));
                        userInfoEntity.setTicket(ticket);
                        userInfoEntity.setResult("true");
                        userInfoEntity.setType("1");//登录方式  1鉴权登录  2QQ登录   3新浪 4腾讯  5微信
                        // After the save, only the ticket, not the entity, is passed on to
                        // ElderoJSSDKUtil.
                        saveUserInfo(userInfoEntity);
                        //传递用户信息
                        ElderoJSSDKUtil.TransmittingUserInfo(MyApplication.getContext(),ticket);
                    }else {
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_ticket_fail));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_ticket_fail));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error here uses the login-failure text rather than the
                // ticket-failure text used for bad replies.
                callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 用户注册 与 找回密码
     * @param userInfoEntity
     * @param isRegister
     * @param callback
     */
    public void requestRegister(UserInfoEntity userInfoEntity,boolean isRegister,final RequestCallback callback){
        String requestUrl = "";
        // isRegister picks the register or the update endpoint. Both send the same fields and use
        // the USER_REGISTER parser, whose reply is a flat object with result and message rather
        // than head and rtnCode.
        if (isRegister){
            requestUrl = BaseRequestUrl.getInstance().getUserRegisterUrl();
        }else {
            requestUrl = BaseRequestUrl.getInstance().getUserUpdateUrl();
        }
        RequestParams params = new RequestParams(requestUrl);
        // siteid, clienttype, uuid and version come from constants; the remaining fields are
        // copied from the entity.
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", BaseConfig.CLIENTTYPE);// 客户端类型
        params.addBodyParameter("uuid", BaseConfig.UUID);
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("loginid", userInfoEntity.getLoginid());
        params.addBodyParameter("type", userInfoEntity.getType());
        params.addBodyParameter("name", userInfoEntity.getName());//用户名
        params.addBodyParameter("headurl", userInfoEntity.getHeadUrl());
        params.addBodyParameter("phone", userInfoEntity.getPhone());//手机号
        params.addBodyParameter("password", userInfoEntity.getPassword());//密码
        params.addBodyParameter("phonecode", userInfoEntity.getCode());//验证码
        params.addBodyParameter("email", userInfoEntity.getEmail());//邮箱
        // One Date feeds both uniquecode and tokenuuid, so they share the same millisecond value.
        // For example, getTime() of 1000 gives uniquecode "1000", and tokenuuid is the MD5 of
        // "1000", the fixed text and BaseConfig.UUID joined in that order.
        Date date = new Date();
        params.addBodyParameter("uniquecode", date.getTime() + "");
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "SALT_PLACEHOLDER" + BaseConfig.UUID));
        xRequestOnThread(params,USER_REGISTER,callback);
    }


    /**
     * 找回密码
     * @param userInfoEntity
     * @param callback
     */
    public void requestUpdatePass(UserInfoEntity userInfoEntity,final RequestCallback callback){
        // Resets a password by mobile verification. LOGIN carries the entity's name and CODEKEY
        // its loginid, so callers must fill both. The reply is judged by head rtnCode through
        // USER_UPDATEPASS.
        String requestUrl = BaseRequestUrl.getInstance().getUserUpdateUrl();
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("LOGIN", userInfoEntity.getName());
        params.addBodyParameter("PASSWORD", userInfoEntity.getPassword());
        params.addBodyParameter("CODE", userInfoEntity.getCode());
        params.addBodyParameter("FINDTYPE", "mobile");
        params.addBodyParameter("CODEKEY", userInfoEntity.getLoginid());
        params.addBodyParameter("PWDSTRENGTH","2");
        params.addBodyParameter("mark","");
        xRequestOnThread(params,USER_UPDATEPASS,callback);
    }

    /**
     * 用户注册
     * @param userInfoEntity
     * @param callback
     */
    public void requestRegisterRS(UserInfoEntity userInfoEntity,final RequestCallback callback){
        this.username = userInfoEntity.getName();
        // Registers through the second endpoint, sending loginid as MOBILENUM and name as LOGIN
        // under a fixed SITEID. rtnCode 001025 maps to the repeat-registration text, delivered
        // through requestFailed rather than requestRepeat.
        String requestUrl = BaseRequestUrl.getInstance().getUserRegisterUrlRS();
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("LOGIN", userInfoEntity.getName());
        params.addBodyParameter("SITEID", "371083");
        params.addBodyParameter("MOBILENUM", userInfoEntity.getLoginid());
        params.addBodyParameter("PASSWORD", userInfoEntity.getPassword());
        params.addBodyParameter("CODE", userInfoEntity.getCode());
        params.addBodyParameter("PWDSTRENGTH","2");
        params.addBodyParameter("mark","");
        xRequestOnThread(params,USER_REGISTER_RS,callback);
    }

    /**
     * 上传用户头像
     * @param file
     * @param accessTicket
     * @param callback
     */
    public void requestUserHeadUrl(File file,String accessTicket,final RequestCallback callback){
        // The file is converted before any request is built. If conversion fails, requestFailed
        // runs at once on the calling thread and nothing is posted.
        String requestUrl = BaseRequestUrl.getInstance().getUserHeadUrl();
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("accessTicket", accessTicket);
        params.addBodyParameter("mark","");
        String headphoto = imgToBase64(file.getPath());
        if (headphoto == null) {
            callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_common_upload_fail));
            return;
        }
        // Base64.DEFAULT breaks its output into lines, so the newlines are removed to send one
        // continuous string.
        params.addBodyParameter("HEADPHOTO", headphoto.replace("\n",""));

        xRequestOnThread(params,USER_UPLOADHEADURL,callback);
    }
    /**
     * 图片转成base64字符串
     *
     * @return
     */
    public static String imgToBase64(String imgPath) {
        // Decodes the file, re-encodes it as JPEG at quality 50 and returns the bytes as Base64. A
        // null or empty path, or a file that cannot be decoded, leaves bitmap null; the exception
        // from compress is caught and null is returned, which callers treat as failure.
        Bitmap bitmap = null;
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = readBitmap(imgPath);
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * BitmapFactory.decodeFile returns null for a file it cannot decode, and any thrown exception
     * is also turned into null.
     */
    private static Bitmap readBitmap(String imgPath) {
        try {
            return BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取手机验证码
     * @param phonenum
     * @param type
     * @param callback
     */
    public void requestPhoneCode(String phonenum, String type, final RequestCallback callback){
        // The phone number and type are built into the URL itself, so the request carries no body
        // fields. The reply is judged by head rtnCode through USER_CODE.
        final String requestUrl = BaseRequestUrl.getInstance().getPhoneCode(phonenum,type);
        RequestParams params = new RequestParams(requestUrl);
        xRequestOnThread(params,USER_CODE,callback);
    }

    /**
     * 获取邮箱验证码
     * @param mailnum
     * @param callback
     */
    public void requestMailCode(String mailnum,final RequestCallback callback){
        // Works like the phone code request, but with the mail address in the URL. Both share
        // USER_CODE, so a failure shows the same code-failure text.
        final String requestUrl = BaseRequestUrl.getInstance().getMailCode(mailnum);
        RequestParams params = new RequestParams(requestUrl);
        xRequestOnThread(params,USER_CODE,callback);
    }

    /**
     * 三方授权流程
     * @param platformName
     * @param callback
     */
    public void authorPlatform(String platformName, final String type, final RequestCallback callback){
        Platform plat = ShareSDK.getPlatform(platformName);
        // Clears the authorize cookies when the platform still holds a valid authorization, before
        // a new authorization starts.
        if (plat.isAuthValid()) {
            ShareSDK.removeCookieOnAuthorize(true);
        }

        plat.SSOSetting(false);
        // The listener must be set before authorize starts the flow. Results arrive only through
        // these three methods.
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                callback.requestFailed("授权失败");
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                // The entity is built from the platform's stored user id, nickname and icon and
                // tagged with the caller's type. It is handed to the callback and not saved here.
                UserInfoEntity userInfoEntity = new UserInfoEntity();
                userInfoEntity.setLoginid(plat.getDb().getUserId());
                userInfoEntity.setName(plat.getDb().get("nickname"));
                userInfoEntity.setHeadUrl(plat.getDb().getUserIcon());
                userInfoEntity.setType(type);
                callback.requestSuccessed(userInfoEntity,"");
            }

            @Override
            public void onCancel(Platform plat, int action) {
                callback.requestFailed("取消授权");
            }
        });
        plat.authorize();
    }

    /**
     * 异步发送请求并按请求类型解析结果
     *
     * @param params
     * @param requestCode
     * @param callback
     */
    private void xRequestOnThread(RequestParams params, final int requestCode, final RequestCallback callback) {
        // Each known request code ends in requestSuccessed or requestFailed. Parse errors inside a
        // branch become a fixed failure text instead of escaping.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // USER_REGISTER replies are flat: result must be the text true, and on failure the
                // server's message is passed through unchanged.
                if (USER_REGISTER == requestCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String regResult = jsonObject.optString("result", "");
                        String regMsg = jsonObject.optString("message", "");
                        if (regResult != null && "true".equals(regResult)) {
                            callback.requestSuccessed(null,"");
                        } else {
                            callback.requestFailed(regMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_register_fail));
                    }
                }else if (USER_REGISTER_RS == requestCode){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String head = jsonObject.optString("head", "");
                        JSONObject jsonObject1 = new JSONObject(head);
                        String rtnCode = jsonObject1.optString("rtnCode", "");
                        String rtnMsg = jsonObject1.optString("rtnMsg", "");
                        if (rtnCode != null && "000000".equals(rtnCode)){
                            callback.requestSuccessed(null, BaseApplication.getContext().getResources().getString(R.string.user_register_success));
                        }else {
                            // 001025 means repeat registration. Any other non-success code passes
                            // the server's rtnMsg through as it is.
                            if ("001025".equals(rtnCode)){//001025  重复注册
                                callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_register_repeat));
                            }else {
                                callback.requestFailed(rtnMsg);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
                    }
                }else if (USER_CODE == requestCode){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String head = jsonObject.optString("head", "");
                        JSONObject jsonObject1 = new JSONObject(head);
                        String rtnCode = jsonObject1.optString("rtnCode", "");
                        if (rtnCode != null && "000000".equals(rtnCode)){
                            callback.requestSuccessed(null, "");
                        }else {
                            callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_gain_code_fail));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
                    }
                }else if (USER_UPDATEPASS == requestCode){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String head = jsonObject.optString("head", "");
                        JSONObject jsonObject1 = new JSONObject(head);
                        String rtnCode = jsonObject1.optString("rtnCode", "");
                        if (rtnCode != null && "000000".equals(rtnCode)){
                            callback.requestSuccessed(null, BaseApplication.getContext().getResources().getString(R.string.user_common_updatepass_success));
                        }else {
                            callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_common_updatepass_fail));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
                    }
                }else if (USER_UPLOADHEADURL == requestCode){
                    // Only this branch logs the raw reply before parsing it.
                    LogUtil.i("USER_UPLOADHEADURL===" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String head = jsonObject.optString("head", "");
                        JSONObject jsonObject1 = new JSONObject(head);
                        String rtnCode = jsonObject1.optString("rtnCode", "");
                        if (rtnCode != null && "000000".equals(rtnCode)){
                            callback.requestSuccessed(null, BaseApplication.getContext().getResources().getString(R.string.user_common_upload_success));
                        }else {
                            callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_common_upload_fail));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("ex===" + ex);
                // Transport errors give the register-failure text for USER_REGISTER and the
                // generic data-error text for every other code.
                if (requestCode == USER_REGISTER){
                    callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_register_fail));
                }else {
                    callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
                }
            }

            // Cancellation and completion are ignored, so a cancelled request leaves the caller
            // without any callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
