/*
 * Sends feedback to the server and fetches pages of earlier feedback, both as xUtils POST requests
 * whose results go to an OpinionConstract.RequestCallback. Each request reads the stored user's
 * name, adds the same fixed body fields, and signs the call with a timestamp and an MD5 token
 * built from it. Network errors become the server_error string. A submission is judged by the
 * response's result field, while a list fetch is parsed into OpinionEntity objects.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

class OpinionModel{

    /**
     * 提交意见反馈
     * @param content
     * @param contact
     */
    void requestUploadfeed(String content, String contact, final OpinionConstract.RequestCallback callback){
        // Stays empty when no user is stored, so the feedback is still sent, with an empty
        // loginname.
        String loginname = "";
        UserModel userModel = new UserModel();
        UserInfoEntity userInfoEntity = userModel.getUserInfo();
        if(userInfoEntity != null){
            loginname = userInfoEntity.getName();
        }
        String url = BaseRequestUrl.getInstance().responseOpinion();
        RequestParams  params = new RequestParams(url);
        params.addBodyParameter("siteid",  "1");
        params.addBodyParameter("clienttype", BaseConfig.CLIENTTYPE);
        params.addBodyParameter("uuid", BaseConfig.UUID);
        params.addBodyParameter("version",  "1.0");
        params.addBodyParameter("loginname",  loginname);
        params.addBodyParameter("content",  content);
        params.addBodyParameter("contact", contact);
        // One Date feeds both uniquecode and the token, so the two always carry the same
        // millisecond timestamp; reading the clock twice could make them differ.
        Date date = new Date();
        params.addBodyParameter("uniquecode", date.getTime() + "");
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String jsonBack) {
                try {
                    JSONObject object = new JSONObject(jsonBack);
                    String msg = object.optString("message", "");
                    // getString throws when "result" is absent, which lands in the catch, and then
                    // the failure callback fires.
                    String result = object.getString("result");
                    // Only a result equal to the text "true" counts as success; any other value,
                    // such as "false" or "0", passes the message to requestFailed.
                    if("true".equals(result)){
                        callback.requestSuccessed(msg);
                    }else{
                        callback.requestFailed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed reports the generic server error instead of the
                    // server's message.
                    callback.requestFailed(BaseApplication.getContext().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP and connection failures also report the generic server error string.
                callback.requestFailed(BaseApplication.getContext().getString(R.string.server_error));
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
     * The presenter sends an empty sendtime with type 1 to refresh, and a sendtime with type 2 to
     * load more.
     */
    void requestList(String sendtime, int type, final OpinionConstract.RequestCallback callback){
        String loginname = "";
        UserModel userModel = new UserModel();
        UserInfoEntity userInfoEntity = userModel.getUserInfo();

        if(userInfoEntity != null){
            loginname = userInfoEntity.getName();
        }
        // The same sendtime, type and loginname go into the URL and again into the body.
        String url = BaseRequestUrl.getInstance().responseOpinionlist(sendtime, type, loginname);
        RequestParams  params = new RequestParams(url);
        params.addBodyParameter("siteid",  "1");
        params.addBodyParameter("clienttype", BaseConfig.CLIENTTYPE);
        params.addBodyParameter("uuid", BaseConfig.UUID);
        params.addBodyParameter("version",  "1.0");
        params.addBodyParameter("loginname",  loginname);
        params.addBodyParameter("sendtime",  sendtime);
        params.addBodyParameter("type",  type+"");
        params.addBodyParameter("page",  BaseConfig.LIST_COUNT+"");
        Date date = new Date();
        params.addBodyParameter("uniquecode", date.getTime() + "");
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String jsonBack) {
                // Success is reported even when parsing yields nothing, so a malformed body shows
                // up as an empty list and not as an error.
                ArrayList<OpinionEntity> list = parserList(jsonBack);
                callback.requestSuccessed(list);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed(BaseApplication.getContext().getString(R.string.server_error));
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
     * Turns infolist entries into OpinionEntity objects, reading every field as a string.
     */
    private ArrayList<OpinionEntity> parserList(String jsonBack) {
        ArrayList<OpinionEntity> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(jsonBack);
            // Without "infolist", array is null and the list stays empty.
            JSONArray array = object.optJSONArray("infolist");
            // Entries are read in order until one fails: if the third entry lacks contact,
            // getString throws, the loop stops and the first two entries are returned.
            for(int i=0;array != null && i<array.length();i++){
                OpinionEntity entity = new OpinionEntity();
                JSONObject obj = array.optJSONObject(i);
                entity.setIid(obj.getString("iid"));
                entity.setSiteid(obj.getString("siteid"));
                entity.setContent(obj.getString("content"));
                entity.setContact(obj.getString("contact"));
                entity.setCreatetime(obj.getString("createtime"));
                entity.setLoginname(obj.getString("loginname"));
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
