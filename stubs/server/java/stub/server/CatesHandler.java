package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET cates.do?cateid=ID&amp;flag=F[&amp;type=T&amp;orderid=O]: the child columns of ID and, after
 * each, its own children (two levels flat, each with its parid: the service groups' apps, the
 * city page's sub-columns). The flag hashes those columns as in chancates.do. The app sends type
 * "1" with an empty orderid only, which ask for the whole list.
 */
class CatesHandler extends JsonHandler {

    CatesHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        JsonArray sources = new JsonArray();
        JsonArray out = new JsonArray();
        List<JsonObject> children = ColumnData.children(columns, query.getOrDefault("cateid", ""));
        for (int i = 0; i < children.size(); i++) {
            sources.add(children.get(i));
            out.add(ColumnData.resource(children.get(i), i, news));
            List<JsonObject> grandchildren = ColumnData.children(columns, children.get(i).get("resourceid").getAsString());
            for (int j = 0; j < grandchildren.size(); j++) {
                sources.add(grandchildren.get(j));
                out.add(ColumnData.resource(grandchildren.get(j), j, news));
            }
        }
        return ColumnData.answer(sources, out);
    }
}
