package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST regist.do, form loginid, type, name, password, ...: a portal account (the app registers the
 * device this way, type "6", before its subscriptions), kept in users.json's "portal". Registering
 * a login id again with its password succeeds (the same device); with another password it fails.
 * Answer {"result": "true"|"false", "message"}.
 */
class RegistHandler extends JsonHandler {

    RegistHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String loginid = form.getOrDefault("loginid", "");
        String password = form.getOrDefault("password", "");
        JsonObject answer = new JsonObject();
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("users.json").getAsJsonObject();
            JsonObject found = null;
            for (JsonElement e : UserData.array(store, "portal")) {
                if (e.getAsJsonObject().get("loginid").getAsString().equals(loginid)) {
                    found = e.getAsJsonObject();
                }
            }
            if (loginid.isEmpty() || (found != null && !found.get("password").getAsString().equals(password))) {
                answer.addProperty("result", "false");
                answer.addProperty("message", loginid.isEmpty() ? "账号不能为空" : "该账号已注册");
                return answer;
            }
            if (found == null) {
                JsonObject account = new JsonObject();
                account.addProperty("loginid", loginid);
                account.addProperty("type", form.getOrDefault("type", ""));
                account.addProperty("name", form.getOrDefault("name", ""));
                account.addProperty("password", password);
                UserData.array(store, "portal").add(account);
                server.writeJson("users.json", store);
            }
        }
        answer.addProperty("result", "true");
        answer.addProperty("message", "注册成功");
        return answer;
    }
}
