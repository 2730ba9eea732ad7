package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * GET commentlist.do?titleid=T&amp;resourceid=R&amp;commentid=C&amp;page=N&amp;ctype=K&amp;type=Y&amp;uuid=U:
 * the shown comments on item T (of ctype K), newest first, at most N (page carries the page size):
 * type 0 from the newest, type 1 those older than comment C (the last one the app shows). Answer
 * {"infolist": [{commentid, name, nameimage, infotime (epoch ms), address, goodnum, context,
 * clienttype, isgood}]}, goodnum the likes it had plus those since, isgood "true" when device U
 * liked it.
 */
class CommentListHandler extends JsonHandler {

    CommentListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        List<JsonObject> comments;
        JsonObject likes;
        synchronized (Store.LOCK) {
            comments = CommentData.listed(server.readJson("comments.json").getAsJsonObject(),
                    query.getOrDefault("titleid", ""), query.getOrDefault("ctype", ""));
            likes = server.readJson("likes.json").getAsJsonObject();
        }
        int count = Integer.parseInt(query.getOrDefault("page", "10"));
        String after = query.getOrDefault("commentid", "");
        int start = 0;
        if ("1".equals(query.get("type")) && !after.isEmpty()) {
            long last = Long.parseLong(after);
            while (start < comments.size() && CommentData.id(comments.get(start)) >= last) {
                start++;
            }
        }
        String uuid = query.getOrDefault("uuid", "");
        JsonArray rows = new JsonArray();
        for (int i = start; i < comments.size() && i < start + count; i++) {
            JsonObject c = comments.get(i);
            String id = String.valueOf(CommentData.id(c));
            JsonArray likers = CommentData.likers(likes, "comment", id);
            JsonObject o = new JsonObject();
            o.addProperty("commentid", id);
            o.addProperty("name", ColumnData.text(c, "name", ""));
            o.addProperty("nameimage", ColumnData.url(ColumnData.text(c, "nameimage", "")));
            o.addProperty("infotime", String.valueOf(CommentData.millis(c)));
            o.addProperty("address", ColumnData.text(c, "address", ""));
            o.addProperty("goodnum", String.valueOf(CommentData.intOf(c, "goodnum") + likers.size()));
            o.addProperty("context", ColumnData.text(c, "context", ""));
            o.addProperty("clienttype", ColumnData.text(c, "clienttype", ""));
            o.addProperty("isgood", CommentData.has(likers, uuid) ? "true" : "false");
            rows.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("infolist", rows);
        return answer;
    }
}
