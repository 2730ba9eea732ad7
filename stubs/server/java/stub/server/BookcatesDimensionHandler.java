package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET bookcatesdimension.do?flag=F: the subscription classes of data/subscribe.json, {"flag",
 * "classes": [{"classid", "classname"}]}. The flag hashes the classes, so the app's stored flag F
 * equals it while they stay the same; the answer is the full list either way.
 */
class BookcatesDimensionHandler extends JsonHandler {

    BookcatesDimensionHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray classes = server.readJson("subscribe.json").getAsJsonObject().getAsJsonArray("classes");
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", StubServer.flagOf(classes));
        answer.add("classes", classes);
        return answer;
    }
}
