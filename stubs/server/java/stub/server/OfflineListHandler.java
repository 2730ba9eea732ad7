package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET offlinelist.do: the columns offered for offline reading (data/offline.json), as
 * {"resource": [{"resourceid", "resname", "ziptime" (the package's newest item, epoch ms)}]}.
 */
class OfflineListHandler extends JsonHandler {

    OfflineListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray resources = new JsonArray();
        for (String id : OfflineData.offered(server)) {
            List<JsonObject> items = OfflineData.items(server, id);
            JsonObject column = ColumnData.find(columns, id);
            JsonObject o = new JsonObject();
            o.addProperty("resourceid", id);
            o.addProperty("resname", column != null ? column.get("resourcename").getAsString() : "");
            o.addProperty("ziptime", OfflineData.ziptime(items));
            resources.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("resource", resources);
        return answer;
    }
}
