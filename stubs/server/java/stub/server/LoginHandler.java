package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * POST /zgrswd/interface/login.do, form username (an account's login id or name), password: a
 * right pair logs in, the account gets a new accessTicket. Answer {"head": {"rtnCode": "000000",
 * ...}, "body": {"accessTicket"}}; an unknown account or a wrong password rtnCode "001001".
 */
class LoginHandler extends JsonHandler {

    LoginHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("users.json").getAsJsonObject();
            JsonObject user = UserData.find(store, form.getOrDefault("username", ""), true);
            if (user == null || !ColumnData.text(user, "password", "").equals(form.getOrDefault("password", ""))) {
                return UserData.answer("001001", "用户名或密码错误", null);
            }
            String ticket = UUID.randomUUID().toString().replace("-", "");
            user.addProperty("ticket", ticket);
            server.writeJson("users.json", store);
            JsonObject body = new JsonObject();
            body.addProperty("accessTicket", ticket);
            return UserData.answer(UserData.OK, "登录成功", body);
        }
    }
}
