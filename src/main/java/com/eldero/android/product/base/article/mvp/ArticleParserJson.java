/*
 * Turns the article detail response into an ArticleEntity in one JSONObject pass. Each key is read
 * with optString, so a missing key yields "" instead of throwing.
 */
package com.eldero.android.product.base.article.mvp;

import org.json.JSONObject;

/**
 * 解析文章详情接口的返回：
 * {"titleid":"..","titletext":"..","titlesubtext":"..","source":"..","time":"毫秒数","content":"正文html","downurl":"分享链接","message":".."}
 * 字段名与信息列表（InfoListParserJson）相同；没有 content 时 message 说明原因。
 */
public class ArticleParserJson {

    /**
     * 不返回 null：解析出错时返回已解析的部分，content 为空即失败
     */
    public ArticleEntity parserContent(String json) {
        // Created before the try. If the JSONObject constructor throws on a malformed string,
        // every field stays null rather than "", so an empty-content check must treat null as
        // empty too.
        ArticleEntity entity = new ArticleEntity();
        try {
            JSONObject jsonobject = new JSONObject(json);
            entity.setTitle(jsonobject.optString("titletext", ""));
            entity.setTitleSubText(jsonobject.optString("titlesubtext", ""));
            entity.setSource(jsonobject.optString("source", ""));
            entity.setTime(jsonobject.optString("time", ""));
            entity.setContent(jsonobject.optString("content", ""));
            entity.setDownUrl(jsonobject.optString("downurl", ""));
            entity.setMessage(jsonobject.optString("message", ""));
        } catch (Exception e) {
            // Parse errors are only printed; the partly filled entity is still returned.
            e.printStackTrace();
        }
        return entity;
    }
}
