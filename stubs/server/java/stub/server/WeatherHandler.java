package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET /jmp/interfaces/weather_new.do?...&amp;citycode=C&amp;cityname=N: the weather of the city
 * with code C in data/weather.json, {"result":"true", "city", "citycode", "weather", "daypicurl"
 * (its icon file, e.g. "qing.png"), "temperature", "PM", "advice"}; a code not there gives
 * {"result":"false", "message"}. The name sent is not needed (the app shows its own).
 */
class WeatherHandler extends JsonHandler {

    static final String PATH = "/jmp/interfaces/weather_new.do";

    WeatherHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        for (JsonElement e : server.readJson("weather.json").getAsJsonArray()) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("citycode").getAsString().equals(query.getOrDefault("citycode", ""))) {
                answer.addProperty("result", "true");
                answer.addProperty("city", city.get("cityname").getAsString());
                for (String key : new String[]{"citycode", "weather", "daypicurl", "temperature", "PM", "advice"}) {
                    answer.addProperty(key, city.get(key).getAsString());
                }
                return answer;
            }
        }
        answer.addProperty("result", "false");
        answer.addProperty("message", "没有该城市的天气信息");
        return answer;
    }
}
