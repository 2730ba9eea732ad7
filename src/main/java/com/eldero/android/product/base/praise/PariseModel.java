/*
 * Requests count statistics and sends a praise action, both over HTTP GET, and reports results
 * through PariseRequestCallback. Counts come back as a parsed PariseNumEntity through the entity
 * overload of requestSuccessed. A praise result is read from raw JSON and reported through the
 * no-argument overload or requestFailed. Cancellation and completion events are ignored by both
 * requests.
 */
package com.eldero.android.product.base.praise;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.R;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PariseModel {

    /**
     * 请求数量统计数据
     */
    public void requestNums(String titleid, String resourceid, int type, final PariseRequestCallback callback) {
        // The URL is built from titleid, resourceid and type, passed in that order.
        String url = BaseRequestUrl.getInstance().getNumUrl(titleid, resourceid, type);
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<PariseNumEntity>() {
            @Override
            public void onSuccess(PariseNumEntity result) {
                callback.requestSuccessed(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any error delivers the localized data_error text, without the exception.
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


    /**
     * 请求点赞
     */
    public void requestParise(String titleid, String resourceid, int type,  final PariseRequestCallback callback){
        String url = BaseRequestUrl.getInstance().getPraiseUrl(titleid, resourceid, type);
        RequestParams requestParams = new RequestParams(url);
        // The body is taken as a raw string so the result flag and message can be read by hand.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns the given "" fallback for a missing key instead of
                    // throwing.
                    String msgRes = jsonObject.optString("result", "");
                    String msg = jsonObject.optString("message", "");
                    // Only the literal "true" or "false" triggers a callback. For example,
                    // {"result":"false","message":"x"} passes "x" to requestFailed. Any other
                    // value, a missing field, or an unparseable body that ends in the catch leaves
                    // the caller with no callback at all.
                    if ("true".equals(msgRes)) {
                        callback.requestSuccessed();
                    }
                    else if ("false".equals(msgRes)) {
                        callback.requestFailed(msg);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors report the parise_fail text instead of any server message.
                callback.requestFailed(BaseApplication.getContext().getString(R.string.parise_fail));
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
