package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET infocontent.do?titleid=T&amp;resourceid=R: the article T (in column R when R is given; without
 * T the newest of R): its list row's fields (titletext, titlesubtext, time in epoch ms, source,
 * imageurl, url, infotype, ...) with resourceid, resname, its body from data/articles.json in
 * "content" and its share link in "downurl". An unknown item, or one without a body, gets a
 * notice (modecode, message).
 */
class InfoContentHandler extends JsonHandler {

    InfoContentHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        JsonObject item = ArticleData.item(news, query.getOrDefault("titleid", ""), query.getOrDefault("resourceid", ""));
        if (item == null) {
            return ArticleData.notice("该信息不存在");
        }
        JsonObject article = ArticleData.article(server.readJson("articles.json").getAsJsonArray(), item.get("titleid").getAsString());
        String content = article != null ? ArticleData.content(article) : "";
        if (content.isEmpty()) {
            return ArticleData.notice("该信息暂无正文");
        }
        JsonObject answer = ArticleData.row(server.readJson("columns.json").getAsJsonArray(), news, item);
        answer.addProperty("content", content);
        return answer;
    }
}
