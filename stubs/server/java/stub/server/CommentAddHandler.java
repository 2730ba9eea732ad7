package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST commentadd.do, form titleid, resourceid, context, address, lgname, ctype, clienttype, ...:
 * adds a comment to data/comments.json, newest id, named lgname, timed now. With "autoaudit" true
 * in that file it is shown at once, else it waits for review. Answer {"result": "true",
 * "autoaudit": "true"|"false", "commentid"}; without an item or with an empty text {"result":
 * "false", "message"}.
 */
class CommentAddHandler extends JsonHandler {

    CommentAddHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String titleid = form.getOrDefault("titleid", "");
        String text = form.getOrDefault("context", "").trim();
        JsonObject answer = new JsonObject();
        if (titleid.isEmpty() || text.isEmpty()) {
            answer.addProperty("result", "false");
            answer.addProperty("message", titleid.isEmpty() ? "评论的信息不存在" : "评论内容不能为空");
            return answer;
        }
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("comments.json").getAsJsonObject();
            boolean autoaudit = !store.has("autoaudit") || store.get("autoaudit").getAsBoolean();
            long id = 0;
            for (JsonElement e : store.getAsJsonArray("comments")) {
                id = Math.max(id, CommentData.id(e.getAsJsonObject()));
            }
            id++;
            JsonObject c = new JsonObject();
            c.addProperty("commentid", id);
            c.addProperty("titleid", titleid);
            c.addProperty("resourceid", form.getOrDefault("resourceid", ""));
            c.addProperty("ctype", form.getOrDefault("ctype", ""));
            c.addProperty("context", text);
            c.addProperty("name", form.getOrDefault("lgname", ""));
            c.addProperty("nameimage", "");
            c.addProperty("address", form.getOrDefault("address", ""));
            c.addProperty("clienttype", form.getOrDefault("clienttype", ""));
            c.addProperty("time", Store.now(CommentData.TIME));
            c.addProperty("goodnum", 0);
            if (!autoaudit) {
                c.addProperty("audited", false);
            }
            store.getAsJsonArray("comments").add(c);
            server.writeJson("comments.json", store);
            answer.addProperty("result", "true");
            answer.addProperty("autoaudit", autoaudit ? "true" : "false");
            answer.addProperty("commentid", String.valueOf(id));
        }
        return answer;
    }
}
