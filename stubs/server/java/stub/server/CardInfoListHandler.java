package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET cardinfolist.do?resourceid=A[,B...]&amp;orderid=O&amp;type=T&amp;page=N: a card's rows, in
 * infolist.do's shape: for each column at most N rows, type 1 from the top, type 2 those after
 * the row whose orderid is O.
 */
class CardInfoListHandler extends JsonHandler {

    CardInfoListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        int count = Integer.parseInt(query.getOrDefault("page", "2"));
        String orderid = query.getOrDefault("orderid", "");
        int start = "2".equals(query.get("type")) && !orderid.isEmpty() ? Integer.parseInt(orderid) : 0;
        JsonArray groups = new JsonArray();
        for (String id : query.getOrDefault("resourceid", "").split(",")) {
            groups.add(NewsData.group(columns, news, id, start, count));
        }
        JsonObject answer = new JsonObject();
        answer.add("resource", groups);
        return answer;
    }
}
