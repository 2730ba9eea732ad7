package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET first.do: the home channels of data/channels.json (an array), each icon named there turned
 * into the URL this server serves it at; the flag is a hash of the channels.
 */
class FirstHandler extends JsonHandler {

    FirstHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray channels = server.readJson("channels.json").getAsJsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement e : channels) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            channel.addProperty("firstpic", StubServer.fileUrl(channel.get("firstpic").getAsString()));
            out.add(channel);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", StubServer.flagOf(channels));
        answer.add("channels", out);
        return answer;
    }
}
