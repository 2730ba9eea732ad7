package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET splash.do?...&amp;flag=F: the splash pictures and login type of data/splash.json. The flag
 * is a hash of the pictures, so a client holding an older flag fetches the picture again.
 */
class SplashHandler extends JsonHandler {

    SplashHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonObject splash = server.readJson("splash.json").getAsJsonObject();
        JsonArray pics = splash.getAsJsonArray("pics");
        JsonArray out = new JsonArray();
        for (JsonElement e : pics) {
            JsonObject pic = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("pic", StubServer.fileUrl(pic.get("pic").getAsString()));
            o.addProperty("link", StubServer.fileUrl(pic.get("link").getAsString()));
            o.addProperty("text", pic.get("text").getAsString());
            out.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", StubServer.flagOf(pics));
        answer.add("logintype", splash.get("logintype"));
        answer.add("pics", out);
        return answer;
    }
}
