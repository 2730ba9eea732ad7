package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET goodadd.do?titleid=T&amp;resourceid=R&amp;type=Y&amp;uuid=U: device U likes or stops liking,
 * kept in data/likes.json. Type 1 (and any other but 0 and 3) likes the entry T (an item, or a
 * column); 0 takes that like back; 3 likes the comment whose commentid is T (CommentActivity sends
 * it so, R empty). Answer {"result": "true", "message"}, or "false" with the reason: already
 * liked, not liked, no such comment.
 */
class GoodAddHandler extends JsonHandler {

    GoodAddHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        String id = query.getOrDefault("titleid", "");
        String type = query.getOrDefault("type", "1");
        String uuid = query.getOrDefault("uuid", "");
        synchronized (Store.LOCK) {
            if (id.isEmpty()) {
                return result(false, "点赞的信息不存在");
            }
            if ("3".equals(type) && CommentData.find(server.readJson("comments.json").getAsJsonObject(), id) == null) {
                return result(false, "该评论不存在");
            }
            JsonObject likes = server.readJson("likes.json").getAsJsonObject();
            JsonArray likers = CommentData.likers(likes, "3".equals(type) ? "comment" : "info", id);
            boolean liked = CommentData.has(likers, uuid);
            if ("0".equals(type)) {
                if (!liked) {
                    return result(false, "您还没有赞过");
                }
                likers.remove(new JsonPrimitive(uuid));
            } else {
                if (liked) {
                    return result(false, "您已经赞过了");
                }
                likers.add(uuid);
            }
            server.writeJson("likes.json", likes);
            return result(true, "0".equals(type) ? "已取消赞" : "点赞成功");
        }
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "true" : "false");
        o.addProperty("message", message);
        return o;
    }
}
