package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET chancates.do?channelid=ID&amp;flag=F: the columns directly under the channel (or column) ID
 * in data/columns.json, one level. The flag hashes those columns, so the app's stored flag F
 * equals it while they stay the same; the answer is the full list either way.
 */
class ChancatesHandler extends JsonHandler {

    ChancatesHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        List<JsonObject> children = ColumnData.children(columns, query.getOrDefault("channelid", ""));
        JsonArray sources = new JsonArray();
        JsonArray out = new JsonArray();
        for (int i = 0; i < children.size(); i++) {
            sources.add(children.get(i));
            out.add(ColumnData.resource(children.get(i), i, news));
        }
        return ColumnData.answer(sources, out);
    }
}
