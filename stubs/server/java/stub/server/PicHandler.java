package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET pic.do?titleid=T&amp;resourceid=R: a picture set, item T as infocontent.do finds it: its
 * list row's fields with resourceid, resname and downurl, and "pics", each {picurl, text}: the
 * set's pictures of data/articles.json, or else the item's own pictures (text ""). An unknown
 * item gets a notice with an empty "pics".
 */
class PicHandler extends JsonHandler {

    PicHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        JsonObject item = ArticleData.item(news, query.getOrDefault("titleid", ""), query.getOrDefault("resourceid", ""));
        if (item == null) {
            JsonObject notice = ArticleData.notice("该图集不存在");
            notice.add("pics", new JsonArray());
            return notice;
        }
        JsonObject article = ArticleData.article(server.readJson("articles.json").getAsJsonArray(), item.get("titleid").getAsString());
        JsonObject answer = ArticleData.row(server.readJson("columns.json").getAsJsonArray(), news, item);
        JsonArray pics = new JsonArray();
        for (JsonObject pic : pictures(item, article)) {
            pics.add(pic);
        }
        answer.add("pics", pics);
        return answer;
    }

    /** The pictures of an item as pic.do sends them; {@code article} may be null. */
    static List<JsonObject> pictures(JsonObject item, JsonObject article) {
        List<JsonObject> out = new ArrayList<>();
        if (article != null && article.has("pictures")) {
            for (JsonElement e : article.getAsJsonArray("pictures")) {
                out.add(picture(e.getAsJsonObject().get("pic").getAsString(), ColumnData.text(e.getAsJsonObject(), "text", "")));
            }
        } else if (item.has("pics")) {
            for (JsonElement e : item.getAsJsonArray("pics")) {
                out.add(picture(e.getAsString(), ""));
            }
        }
        return out;
    }

    private static JsonObject picture(String file, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("picurl", StubServer.fileUrl(file));
        o.addProperty("text", text);
        return o;
    }
}
