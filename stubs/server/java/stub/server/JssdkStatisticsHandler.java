package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST /jssdk/interfaces/statistics.do, form statisticsType (1 a visit's location, 2 a page's
 * use, 3 an error), key, secret, uuid, region, ... errorType, errorTime, errorReason: counts the
 * reports of each type in data/statistics.json ("counts") and, for errors, of each errorType
 * ("errors"). Answer {"result": "true", "statisticsType", "count": reports of that type so far};
 * without a type {"result": "false"}.
 */
class JssdkStatisticsHandler extends JsonHandler {
    static final String PATH = "/jssdk/interfaces/statistics.do";

    JssdkStatisticsHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String type = form.getOrDefault("statisticsType", "");
        JsonObject answer = new JsonObject();
        if (type.isEmpty()) {
            answer.addProperty("result", "false");
            return answer;
        }
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("statistics.json").getAsJsonObject();
            int count = add(store, "counts", type);
            if ("3".equals(type)) {
                add(store, "errors", form.getOrDefault("errorType", ""));
            }
            server.writeJson("statistics.json", store);
            answer.addProperty("result", "true");
            answer.addProperty("statisticsType", type);
            answer.addProperty("count", count);
        }
        return answer;
    }

    private static int add(JsonObject store, String table, String key) {
        if (!store.has(table)) {
            store.add(table, new JsonObject());
        }
        JsonObject counts = store.getAsJsonObject(table);
        int count = (counts.has(key) ? counts.get(key).getAsInt() : 0) + 1;
        counts.addProperty(key, count);
        return count;
    }
}
