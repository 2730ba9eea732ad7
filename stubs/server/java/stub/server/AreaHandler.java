package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET /jmp/interfaces/area_new.do: the cities that have weather in data/weather.json, in file
 * order, {"areas": [{"cityname", "citycode"}, ...]}; the app finds a city's code by its name.
 */
class AreaHandler extends JsonHandler {

    static final String PATH = "/jmp/interfaces/area_new.do";

    AreaHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray areas = new JsonArray();
        for (JsonElement e : server.readJson("weather.json").getAsJsonArray()) {
            JsonObject area = new JsonObject();
            area.addProperty("cityname", e.getAsJsonObject().get("cityname").getAsString());
            area.addProperty("citycode", e.getAsJsonObject().get("citycode").getAsString());
            areas.add(area);
        }
        JsonObject answer = new JsonObject();
        answer.add("areas", areas);
        return answer;
    }
}
