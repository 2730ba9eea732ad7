package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET infolist.do?resourceid=A[,B...]&amp;topid=&amp;orderid=&amp;time=&amp;flag=&amp;type=T&amp;page=N:
 * for each column named, a group of at most N rows (page carries the page size): type 1 the
 * newest, type 2 those below the item given by topid and time (the last one the app shows).
 * Answer {"resource": [group, ...]}, see {@link NewsData#group}.
 */
class InfoListHandler extends JsonHandler {

    InfoListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        int count = Integer.parseInt(query.getOrDefault("page", "10"));
        boolean more = "2".equals(query.get("type"));
        JsonArray groups = new JsonArray();
        for (String id : query.getOrDefault("resourceid", "").split(",")) {
            List<JsonObject> items = NewsData.itemsOf(news, id);
            int start = more ? NewsData.after(items, query.get("topid"), query.get("time")) : 0;
            groups.add(NewsData.group(columns, news, id, start, count));
        }
        JsonObject answer = new JsonObject();
        answer.add("resource", groups);
        return answer;
    }
}
