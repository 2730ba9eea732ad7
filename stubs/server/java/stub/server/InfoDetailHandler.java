package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET infodetail.do?titleid=T&amp;resourceid=R: one item in infolist.do's shape, a single resource
 * (its resourceid and resname) holding a single row: the item T (in column R when R is given), or without T the newest item of R (a single
 * article column). {} when there is none.
 */
class InfoDetailHandler extends JsonHandler {

    InfoDetailHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        String titleid = query.getOrDefault("titleid", "");
        String resourceid = query.getOrDefault("resourceid", "");
        if (titleid.isEmpty() && resourceid.isEmpty()) {
            return new JsonObject();
        }
        for (JsonElement e : news) {
            JsonObject item = e.getAsJsonObject();
            String column = item.get("resourceid").getAsString();
            if ((titleid.isEmpty() || titleid.equals(item.get("titleid").getAsString()))
                    && (resourceid.isEmpty() || resourceid.equals(column))) {
                List<JsonObject> items = NewsData.itemsOf(news, column);
                JsonObject shown = titleid.isEmpty() ? items.get(0) : item;
                JsonObject row = NewsData.row(shown, items.indexOf(shown) + 1);
                JsonObject group = ColumnData.find(columns, column);
                JsonObject resource = new JsonObject();
                resource.addProperty("resourceid", column);
                resource.addProperty("resname", group != null ? group.get("resourcename").getAsString() : "");
                JsonArray rows = new JsonArray();
                rows.add(row);
                resource.add("resourcetitle", rows);
                JsonArray resources = new JsonArray();
                resources.add(resource);
                JsonObject answer = new JsonObject();
                answer.add("resource", resources);
                return answer;
            }
        }
        return new JsonObject();
    }
}
