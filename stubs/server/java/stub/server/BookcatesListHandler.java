package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET bookcateslist.do?flag=F: every column offered for subscription, each with its classid (the
 * app files them by class itself), {"flag", "resource": [...]} (see SubscribeData.resource). The
 * flag hashes the offered entries and their columns; the answer is the full list either way.
 */
class BookcatesListHandler extends JsonHandler {

    BookcatesListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonObject subscribe = server.readJson("subscribe.json").getAsJsonObject();
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement e : subscribe.getAsJsonArray("resources")) {
            JsonObject resource = SubscribeData.resource(e.getAsJsonObject(), columns);
            if (resource != null) {
                out.add(resource);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", StubServer.flagOf(out));
        answer.add("resource", out);
        return answer;
    }
}
