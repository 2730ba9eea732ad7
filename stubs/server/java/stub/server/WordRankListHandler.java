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
 * GET wordranklist.do?size=N on search.harbor-city.example (/jrobot/search/plugin/): the N most
 * searched keywords as a bare JSON array of strings, most searched first, a tie going to the one
 * searched last. data/searches.json holds them, [{word, count, last ("yyyy-MM-dd HH:mm")}]: the
 * data's own and every new search through searchinfolist.do.
 */
class WordRankListHandler extends JsonHandler {

    static final String PATH = "/jrobot/search/plugin/wordranklist.do";

    WordRankListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        int size = Integer.parseInt(query.getOrDefault("size", "10"));
        List<JsonObject> words = new ArrayList<>();
        synchronized (Store.LOCK) {
            for (JsonElement e : server.readJson("searches.json").getAsJsonArray()) {
                words.add(e.getAsJsonObject());
            }
        }
        words.sort(Comparator.comparingInt((JsonObject w) -> w.get("count").getAsInt())
                .thenComparing(w -> w.get("last").getAsString()).reversed());
        JsonArray answer = new JsonArray();
        for (int i = 0; i < words.size() && i < size; i++) {
            answer.add(words.get(i).get("word").getAsString());
        }
        return answer;
    }

    /** Counts one more search for {@code keyword}. */
    static void count(StubServer server, String keyword) throws IOException {
        synchronized (Store.LOCK) {
            JsonArray words = server.readJson("searches.json").getAsJsonArray();
            JsonObject word = null;
            for (JsonElement e : words) {
                if (e.getAsJsonObject().get("word").getAsString().equals(keyword)) {
                    word = e.getAsJsonObject();
                }
            }
            if (word == null) {
                word = new JsonObject();
                word.addProperty("word", keyword);
                word.addProperty("count", 0);
                words.add(word);
            }
            word.addProperty("count", word.get("count").getAsInt() + 1);
            word.addProperty("last", Store.now("yyyy-MM-dd HH:mm"));
            server.writeJson("searches.json", words);
        }
    }
}
