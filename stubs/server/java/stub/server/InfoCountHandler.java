package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET infocount.do?titleid=T&amp;resourceid=R&amp;type=Y: the counts of an entry, {"commentnum",
 * "goodnum"} as text. Type 1: T is an item: the comments news.json gives it (commentcount) plus
 * the shown ones of comments.json, and the likes articles.json gives it (goodnum) plus those of
 * likes.json. Type 2: T is a column: the same comment counts summed over its items, and the
 * column's own likes.
 */
class InfoCountHandler extends JsonHandler {

    InfoCountHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        String id = query.getOrDefault("titleid", "");
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        int comments;
        int goods;
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("comments.json").getAsJsonObject();
            goods = CommentData.likers(server.readJson("likes.json").getAsJsonObject(), "info", id).size();
            if ("2".equals(query.get("type"))) {
                comments = CommentData.countInColumn(store, id);
                for (JsonObject item : NewsData.itemsOf(news, id)) {
                    comments += CommentData.intOf(item, "commentcount");
                }
            } else {
                JsonObject item = ArticleData.item(news, id, "");
                comments = CommentData.intOf(item, "commentcount") + CommentData.listed(store, id, "").size();
                goods += CommentData.intOf(ArticleData.article(server.readJson("articles.json").getAsJsonArray(), id), "goodnum");
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("commentnum", String.valueOf(comments));
        answer.addProperty("goodnum", String.valueOf(goods));
        return answer;
    }
}
