package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET offlineupdate.do?resid=R&amp;ziptime=T: whether column R's package has moved on since the
 * one of ziptime T the app holds: {"resourceid", "isupdate" ("1" or "0"), "ziptime" (the package's
 * now), "updatenum" (its items newer than T)}. An empty or unreadable T counts every item.
 * A column not offered gets a notice (modecode, message).
 */
class OfflineUpdateHandler extends JsonHandler {

    OfflineUpdateHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        String id = query.getOrDefault("resid", "");
        if (!OfflineData.offered(server).contains(id)) {
            return ArticleData.notice("该栏目不提供离线下载");
        }
        List<JsonObject> items = OfflineData.items(server, id);
        long held;
        try {
            held = Long.parseLong(query.getOrDefault("ziptime", ""));
        } catch (NumberFormatException e) {
            held = -1;
        }
        int newer = 0;
        for (JsonObject o : items) {
            if (Long.parseLong(o.get("time").getAsString()) > held) {
                newer++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resourceid", id);
        answer.addProperty("isupdate", newer > 0 ? "1" : "0");
        answer.addProperty("ziptime", OfflineData.ziptime(items));
        answer.addProperty("updatenum", String.valueOf(newer));
        return answer;
    }
}
