/*
 * Handles two push events from the XG push base receiver. An unregister result becomes a broadcast
 * whose boolean extra says whether errorCode equals SUCCESS, so a settings screen can update its
 * push switch. A clicked notification becomes an article entity built from the message title and
 * the ids in its custom JSON, which is then opened in ArticleActivity with the source tag "push".
 */
package com.eldero.android.product.base.message.receiver;

import android.content.Context;
import android.content.Intent;

import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收（在 manifest 中声明）：注销推送的结果转告设置页（广播 com.eldero.activity.UPDATE_PUSHBTN，
 * isSuccess）；点击推送消息打开它的文章（附加内容中的 titleid、resourceid）。
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        context.sendBroadcast(new Intent("com.eldero.activity.UPDATE_PUSHBTN").putExtra("isSuccess", errorCode == SUCCESS));
    }

    @Override
    public void onNotificationClicked(Context context, XGPushClickedResult message) {
        InfoListEntity.InfoEntity entity = new InfoListEntity.InfoEntity();
        entity.setInfotitle(message.getTitle());
        try {
            // If the custom content is not valid JSON, the ids stay unset and the article screen
            // still opens with only the title.
            JSONObject custom = new JSONObject(message.getCustomContent());
            entity.setInfoId(custom.optString("titleid", ""));
            entity.setResourceId(custom.optString("resourceid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArticleActivity.intentArticle(context, entity, "push");
    }
}
