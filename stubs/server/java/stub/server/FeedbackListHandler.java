package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * POST feedback/list.do, form type (1 the newest, 2 older ones), sendtime (for type 2: the
 * createtime of the last one the app shows), page (the page size), ...: the posted feedback of
 * data/feedback.json ({"feedback": [{iid, siteid, content, contact, createtime (epoch ms),
 * loginname}]}), newest first. Answer {"infolist": [...]}.
 */
class FeedbackListHandler extends JsonHandler {

    FeedbackListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        int count = Integer.parseInt(form.getOrDefault("page", "10"));
        String sendtime = form.getOrDefault("sendtime", "");
        boolean more = "2".equals(form.get("type")) && !sendtime.isEmpty();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : server.readJson("feedback.json").getAsJsonObject().getAsJsonArray("feedback")) {
            JsonObject f = e.getAsJsonObject();
            if (!more || f.get("createtime").getAsLong() < Long.parseLong(sendtime)) {
                all.add(f);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject f) -> f.get("createtime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject f : all.subList(0, Math.min(count, all.size()))) {
            list.add(f);
        }
        JsonObject answer = new JsonObject();
        answer.add("infolist", list);
        return answer;
    }
}
