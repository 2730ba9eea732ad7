/*
 * Wraps two HTTP calls to the comment service made through the xUtils http client, and reports
 * each outcome back through a CommentConstract.RequestDataCallback. The list request is a GET
 * whose URL alone carries the title, resource, comment id, type code and paging type, and the
 * parsed CommentEntity yields its info list. The submit request is a POST with form fields,
 * including a timestamp and an MD5 token derived from that same timestamp. Its JSON reply is
 * mapped either to the autoaudit string or to an error message, and cancellation and finish events
 * are ignored in both calls.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.R;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.Date;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 评论数据模型
 */

public class CommentModel {
    public void requestCommentList(String titleid, String resourceid,
                                   String commentid, String ctype, final int type,
                                   final CommentConstract.RequestDataCallback callback) {
        // Every query value is built into the URL, so no parameters are added afterwards; the
        // presenter passes type 0 for a refresh and 1 for loading more.
        final String strUrl = BaseRequestUrl.getInstance().getCommentListUrl(titleid, resourceid, commentid, ctype,  type);
        RequestParams params = new RequestParams(strUrl);
        x.http().get(params, new Callback.CommonCallback<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity result) {
                // xUtils converts the response into a CommentEntity, and only its info list is
                // forwarded; that list may be null or empty, and the caller has to check it.
                callback.requestSuccessed(result.getInfolist());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every network or conversion error becomes the same localized data_error text, so
                // the caller cannot tell the causes apart.
                callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 提交评论
    public void requestComment(String titleid, String resourceid,
                               String content, String address, String lgname,
                               String ctype, final CommentConstract.RequestDataCallback callback) {
        final String strUrl = BaseRequestUrl.getInstance().getCommentUrl();
        RequestParams params = new RequestParams(strUrl);
        // siteid and version are fixed values sent with every submission, while clienttype and
        // uuid come from BaseConfig.
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", BaseConfig.CLIENTTYPE);
        params.addBodyParameter("uuid", BaseConfig.UUID);
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("titleid", titleid);
        params.addBodyParameter("resourceid", resourceid);
        // The comment text goes out under the field name context, not content.
        params.addBodyParameter("context", content);
        params.addBodyParameter("address", address);
        params.addBodyParameter("lgname", lgname);
        params.addBodyParameter("ctype", ctype);
        // A single Date is used so that uniquecode and the token hash share the same millisecond
        // value; two separate readings of the clock could differ.
        final Date date = new Date();
        params.addBodyParameter("uniquecode", date.getTime() + "");
        // The token is the MD5 of three pieces concatenated in this order: the timestamp, a fixed
        // string and the device UUID.
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "318qwe" + BaseConfig.UUID));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String resultFlag = jsonObject.optString("result", "");
                    // Success requires the result field to be exactly the string true, and a
                    // missing field defaults to empty and falls into the failure branch. The
                    // autoaudit value, or empty when it is absent, is left for the presenter to
                    // interpret.
                    if("true".equals(resultFlag)){
                        callback.requestSuccessed(jsonObject.optString("autoaudit", ""));
                    }else{
                        String errorMessage = jsonObject.optString("message", "");
                        // A missing or empty server message falls back to the generic failure
                        // text.
                        if(errorMessage != null && !"".equals(errorMessage)){
                            callback.requestFailed(errorMessage);
                        }else{
                            callback.requestFailed("评论失败");
                        }
                    }
                } catch (Exception e) {
                    // A response that is not valid JSON counts as a failure.
                    e.printStackTrace();
                    callback.requestFailed("评论失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // All transport errors on submit report the same generic failure text.
                callback.requestFailed("评论失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
