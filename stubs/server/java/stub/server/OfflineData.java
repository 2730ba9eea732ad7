package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline packages: data/offline.json names the columns offered for offline reading (an array
 * of resourceids); a column's package holds its items that have a body in articles.json, in list
 * order, and its ziptime is the newest of their times (epoch ms), so it moves on when a newer item
 * comes in.
 */
final class OfflineData {

    private OfflineData() {
    }

    /** The ids of the columns offered, in file order. */
    static List<String> offered(StubServer server) throws IOException {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.readJson("offline.json").getAsJsonArray()) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    /**
     * The items of a column's package, each as its json.txt holds it: the row infocontent.do
     * answers (titleid, titletext, time, source, orderid, resourceid, resname, ...) with "content".
     */
    static List<JsonObject> items(StubServer server, String resourceid) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        JsonArray articles = server.readJson("articles.json").getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : NewsData.itemsOf(news, resourceid)) {
            JsonObject article = ArticleData.article(articles, item.get("titleid").getAsString());
            String content = article != null ? ArticleData.content(article) : "";
            if (!content.isEmpty()) {
                JsonObject o = ArticleData.row(columns, news, item);
                o.addProperty("content", content);
                out.add(o);
            }
        }
        return out;
    }

    /** The newest time of a package's items, "" when it has none. */
    static String ziptime(List<JsonObject> items) {
        long newest = -1;
        for (JsonObject o : items) {
            newest = Math.max(newest, Long.parseLong(o.get("time").getAsString()));
        }
        return newest < 0 ? "" : String.valueOf(newest);
    }
}
