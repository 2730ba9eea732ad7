package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET mybookcates.do?loginid=L&amp;resourceid=R&amp;type=T: login L subscribes to the offered
 * column R (type 1, added last) or drops it (type 2), kept in data/subscriptions.json. Answer
 * {"result": "true", "message"}, or "false" with the reason: no login, not offered, already
 * subscribed, not subscribed, an unknown type.
 */
class MyBookcatesHandler extends JsonHandler {

    MyBookcatesHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonObject answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        String loginid = query.getOrDefault("loginid", "");
        String resourceid = query.getOrDefault("resourceid", "");
        String type = query.getOrDefault("type", "");
        if (loginid.isEmpty()) {
            return result(false, "用户不存在");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return result(false, "操作类型错误");
        }
        synchronized (Store.LOCK) {
            if (SubscribeData.offered(server.readJson("subscribe.json").getAsJsonObject(), resourceid) == null) {
                return result(false, "该栏目不可订阅");
            }
            JsonObject store = server.readJson("subscriptions.json").getAsJsonObject();
            JsonArray ids = SubscribeData.mine(store, loginid);
            boolean subscribed = ids.contains(new JsonPrimitive(resourceid));
            if ("1".equals(type)) {
                if (subscribed) {
                    return result(false, "您已订阅该栏目");
                }
                ids.add(resourceid);
            } else {
                if (!subscribed) {
                    return result(false, "您还没有订阅该栏目");
                }
                ids.remove(new JsonPrimitive(resourceid));
            }
            server.writeJson("subscriptions.json", store);
            return result(true, "1".equals(type) ? "订阅成功" : "已取消订阅");
        }
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "true" : "false");
        o.addProperty("message", message);
        return o;
    }
}
