package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET mybookcateslist.do?loginid=L: the columns L subscribed to (data/subscriptions.json), in the
 * order they were added, in bookcateslist.do's shape, {"resource": [...]}; those no longer offered
 * are left out. A login with no subscriptions gets an empty list.
 */
class MyBookcatesListHandler extends JsonHandler {

    MyBookcatesListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonObject subscribe = server.readJson("subscribe.json").getAsJsonObject();
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray out = new JsonArray();
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("subscriptions.json").getAsJsonObject();
            JsonArray ids = store.getAsJsonArray(query.getOrDefault("loginid", ""));
            if (ids != null) {
                for (JsonElement id : ids) {
                    JsonObject entry = SubscribeData.offered(subscribe, id.getAsString());
                    JsonObject resource = entry == null ? null : SubscribeData.resource(entry, columns);
                    if (resource != null) {
                        out.add(resource);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("resource", out);
        return answer;
    }
}
