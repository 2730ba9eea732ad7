package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * GET pushinfolist.do?sendtime=&amp;type=T&amp;flag=&amp;page=N: the pushed messages of
 * data/messages.json ({"messages": [{titleid (a news item), time ("yyyy-MM-dd HH:mm", when it was
 * pushed)}]}), newest first, at most N: type 1 the newest, type 2 those pushed before sendtime
 * (epoch ms, the last one the app shows). Answer in infolist.do's shape: {"resource": [{resourceid
 * "", resname, flag, infonum, resourcetitle: [the items' rows, time = the push time]}]}.
 */
class PushInfoListHandler extends JsonHandler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    PushInfoListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        JsonArray messages = server.readJson("messages.json").getAsJsonObject().getAsJsonArray("messages");
        int count = Integer.parseInt(query.getOrDefault("page", "10"));
        String sendtime = query.getOrDefault("sendtime", "");
        boolean more = "2".equals(query.get("type")) && !sendtime.isEmpty();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            JsonObject item = ArticleData.item(news, m.get("titleid").getAsString(), "");
            long pushed = LocalDateTime.parse(m.get("time").getAsString(), TIME).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
            if (item != null && (!more || pushed < Long.parseLong(sendtime))) {
                JsonObject row = NewsData.row(item, 0);
                row.addProperty("time", String.valueOf(pushed));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("time").getAsLong()).reversed());
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(count, rows.size()); i++) {
            rows.get(i).addProperty("orderid", i + 1);
            page.add(rows.get(i));
        }
        JsonObject group = new JsonObject();
        group.addProperty("resourceid", "");
        group.addProperty("resname", "推送消息");
        group.addProperty("flag", StubServer.flagOf(messages));
        group.addProperty("infonum", String.valueOf(messages.size()));
        group.add("resourcetitle", page);
        JsonArray resource = new JsonArray();
        resource.add(group);
        JsonObject answer = new JsonObject();
        answer.add("resource", resource);
        return answer;
    }
}
