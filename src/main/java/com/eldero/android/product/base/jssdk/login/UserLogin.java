/*
 * Shows a native account and password form, posts the input on a background request, and finishes
 * with RESULT_OK when the server reports success. The login button listener checks the input and
 * picks login type 1 or 2, either from the switch state or from whichever Constant login setting
 * is non-empty. It then calls requestUserLogin. NetRequestOnThread reports back through onSuccess
 * or onFail, and each of those builds a Message for the Handler. The Handler dismisses the
 * progress dialog, then on success passes the user info to ElderoJSSDKUtil, sets the result and
 * finishes. switchOn is shared state: the click listener, switchClick and onSuccess all read or
 * change it.
 */
package com.eldero.android.product.base.jssdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.ElderoJSSDKUtil;
import com.eldero.android.platform.utils.InputMethodUtils;
import com.eldero.android.platform.utils.httpRequest.NetRequestListener;
import com.eldero.android.platform.utils.httpRequest.NetRequestOnThread;
import com.eldero.android.product.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserLogin extends Activity implements NetRequestListener {
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginBtn;
    public ProgressDialog pDialog;
    public String password;
    /**
     * When true, the request is sent with type 2. switchClick toggles it, the single-mode branch
     * forces it to true, and onSuccess reads it again to decide whether to convert the user info.
     */
    private boolean switchOn = false;// 法人登录开关
    public Handler handler;
    /**
     * Set to the most recently created screen in onCreate.
     */
    public static UserLogin instance = null;
    private RelativeLayout top_back_rl,fr_login_rl;//返回、法人登录切换
    private SharedPreferences sharedPreferences;

    //向服务器端请求登录验证数据
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            String account = accountEdit.getText().toString();
            password = passwordEdit.getText().toString();
            // Only an exactly empty string is rejected; input made of spaces passes through.
            if ("".equals(account)) {
                Toast.makeText(UserLogin.this, "请输入账号", Toast.LENGTH_SHORT).show();
            } else if ("".equals(password)) {
                Toast.makeText(UserLogin.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is dismissed only in the Handler, so both onSuccess and onFail send a
                // message on every path.
                pDialog.show();
                InputMethodUtils.hideSoftInput(UserLogin.this, accountEdit);//隐藏软件盘
                // initView makes this row visible only when both login constants are non-empty, so
                // visibility means both modes are configured.
                if(fr_login_rl.getVisibility() == View.VISIBLE){
                    //只有同时支持自然人和法人两种方式登录才能切换
                    if(switchOn) {
                        //switchOn == true  法人登录
                        requestUserLogin(account, password, 2);
                    } else {
                        //switchOn == false  个人登录
                        requestUserLogin(account, password, 1);
                    }
                }else {
                    //只支持单种登录方式
                    if(Constant.PERSON_LOGIN != null && !"".endsWith(Constant.PERSON_LOGIN)){
                        //个人登录
                        requestUserLogin(account, password, 1);
                    }else if(Constant.LEGALPERSON_LOGIN != null && !"".endsWith(Constant.LEGALPERSON_LOGIN)){
                        //法人登录
                        switchOn = true;
                        // switchOn is forced to true here so that onSuccess applies the same
                        // legal-person conversion as the switched mode.
                        requestUserLogin(account, password, 2);
                    }

                }
            }
        }
    };
    //返回键事件
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    /**
     * 登录界面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_user_login);
        instance = this;
        // The views must be bound before initView attaches listeners. The Handler must exist
        // before any request can call back.
        findViewById();
        initHandle();
        initView();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * 初始化控件信息
     */
    private void findViewById() {
        accountEdit = (EditText) findViewById(R.id.user_login_account);
        passwordEdit = (EditText) findViewById(R.id.user_login_password);
        loginBtn = (Button) findViewById(R.id.user_login_btn);
        top_back_rl = (RelativeLayout) findViewById(R.id.top_back_rl);
        fr_login_rl = (RelativeLayout) findViewById(R.id.fr_login_rl);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("请稍候...");
    }

    /**
     * 初始化Handle
     */
    @SuppressLint("HandlerLeak")
    public void initHandle() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                pDialog.dismiss();
                // 1234 carries a Bundle in obj and means success. 500 means a failure that has
                // already been shown as a toast. Any other value falls to logout. For example, a
                // JSONException in onSuccess leaves what at its default of 0, which reaches the
                // LoginOut branch.
                if (msg.what == 1234) {
                    // 登录成功
                    Bundle bundle = (Bundle) msg.obj;
                    final String userinfo = bundle.getString("userinfo");
                    Toast.makeText(UserLogin.this, "登录成功！", Toast.LENGTH_SHORT).show();
                    ElderoJSSDKUtil.TransmittingUserInfo(getApplicationContext(), userinfo);
                    // The caller that started this screen for a result sees RESULT_OK; finishing
                    // any other way leaves the default result.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (msg.what == 500) {
                    // 请求或登录失败，已在onFail或onSuccess中提示
                } else {
                    ElderoJSSDKUtil.LoginOut(getApplicationContext());
                    finish();
                }
            }
        };
    }

    /**
     * 初始化数据信息
     */
    private void initView() {
        loginBtn.setOnClickListener(loginClickListener);
        top_back_rl.setOnClickListener(backClickListener);
        // The switch row is shown only when both the person and legal-person constants are
        // non-empty; otherwise a single fixed mode is used.
        if(Constant.PERSON_LOGIN != null && !"".endsWith(Constant.PERSON_LOGIN) && Constant.LEGALPERSON_LOGIN != null && !"".endsWith(Constant.LEGALPERSON_LOGIN)){
            fr_login_rl.setVisibility(View.VISIBLE);
        }else {
            fr_login_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 切换按钮点击事件
     *
     * @param view
     */
    public void switchClick(View view) {
        // Image level 1 marks personal login and level 2 marks legal-person login, matching the
        // new value of switchOn.
        if (switchOn) {
            ((ImageView) view).setImageLevel(1);
            switchOn = false;
        } else {
            ((ImageView) view).setImageLevel(2);
            switchOn = true;
        }
    }

    /**
     * 向服务器端请求登录验证数据
     */
    public void requestUserLogin(String account, String pwd,int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginname", account);
        params.put("password", pwd);
        params.put("type", String.valueOf(type));
        // Request code 111 comes back unchanged in onSuccess and onFail, which check it before
        // parsing.
        NetRequestOnThread.postRequestOnThread(Constant.JSSDK_USERCENTER, params, 111, this);
    }

    @Override
    public void onSuccess(Bundle values, int requestCode) {
        String jsonBack = values.getString(Constant.JSON_BACK);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (requestCode == 111) {
            try {
                JSONObject jsonObject = new JSONObject(jsonBack);
                // Success needs the literal string "true"; a missing "result" field defaults to
                // "false".
                String result = jsonObject.optString("result", "false");
                if("true".equals(result)){
                    msg.what = 1234;
                    String userinfo = jsonObject.optString("userInfo","");

                    //法人登录，浙江政务服务网
                    if(switchOn&&Constant.LEGALPERSON_LOGIN != null && Constant.LEGALPERSON_LOGIN.contains("zjzwfw")){
                        userinfo = getFrUserInfo(userinfo);
                    }
                    bundle.putString("userinfo", userinfo);
                    msg.obj = bundle;
                }else {
                    msg.what = 500;
                    String errmsg = jsonObject.optString("errorMsg","登录失败！");
                    Toast.makeText(UserLogin.this, errmsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The message is sent even when requestCode is not 111. In that case what stays 0 and the
        // Handler takes the logout branch.
        handler.sendMessage(msg);
    }

    @Override
    public void onFail(Bundle values, int requestCode) {
        String jsonBack = values.getString(Constant.JSON_BACK);
        // Only the two known failure strings get a toast. Every failure then sends 500, so the
        // dialog is still dismissed.
        if (Constant.BAD_NetWork.equals(jsonBack)) {
            Toast.makeText(UserLogin.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
        } else if (Constant.SERVER_ERROR.equals(jsonBack) && requestCode == 111) {
            Toast.makeText(UserLogin.this, "登录失败！", Toast.LENGTH_SHORT).show();
        }
        Message message = new Message();
        message.what = 500;
        handler.sendMessage(message);
    }

    /**
     * 解析数据
     *
     * @param json
     * @return 用户名，解析失败时为空字符串
     */
    public String parserUserLogin(String json) {
        // Returns the "username" field, or "" when that field is absent, JSON null, or the input
        // is not valid JSON.
        String name = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("username")) {
                name = jsonObject.getString("username");
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }

    /*
    *浙江政务服务网用户信息组装
    */
    private String getFrUserInfo(String userInfo) {
        // Flattens the top-level fields and the nested "userBasicInfo" and "appBasicInfo" objects
        // into one flat JSON string of thirteen string fields. A missing field becomes "". If
        // either nested object is absent, optJSONObject returns null, the next optString throws,
        // and the catch makes the method return "".
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String retcode = jsonObject.optString("retcode", "");
            String retmsg = jsonObject.optString("retmsg", "");
            JSONObject userBasicInfo = jsonObject.optJSONObject("userBasicInfo");
            String orgType = userBasicInfo.optString("orgType", "");
            String realLevel = userBasicInfo.optString("realLevel", "");
            String userid = userBasicInfo.optString("userid", "");
            String username = userBasicInfo.optString("username", "");

            JSONObject appBasicInfo = jsonObject.optJSONObject("appBasicInfo");
            String appConEntName = appBasicInfo.optString("appConEntName", "");
            String appConEntType = appBasicInfo.optString("appConEntType", "");
            String appConEntUniCode = appBasicInfo.optString("appConEntUniCode", "");
            String appConLoc = appBasicInfo.optString("appConLoc", "");
            String appConRegNo = appBasicInfo.optString("appConRegNo", "");
            String uniscid = appBasicInfo.optString("uniscid", "");
            String xzqh = appBasicInfo.optString("xzqh", "");

            // The keys appear in this fixed order, and every value is written as a quoted string.
            result = "{\"retcode\":\"" + retcode +
                    "\",\"retmsg\":\"" + retmsg +
                    "\",\"orgType\":\"" + orgType +
                    "\",\"realLevel\":\"" + realLevel +
                    "\",\"userid\":\"" + userid +
                    "\",\"username\":\"" + username +
                    "\",\"appConEntName\":\"" + appConEntName +
                    "\",\"appConEntType\":\"" + appConEntType +
                    "\",\"appConEntUniCode\":\"" + appConEntUniCode +
                    "\",\"appConLoc\":\"" + appConLoc +
                    "\",\"appConRegNo\":\"" + appConRegNo +
                    "\",\"uniscid\":\"" + uniscid +
                    "\",\"xzqh\":\"" + xzqh + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
