package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST /jssdk/interfaces/usercenter.do, form loginname, password, type=1|2: the JS SDK's user centre,
 * logging in a person (type 1) or a legal person (type 2) of data/jssdk_users.json. Answer
 * {"result": "true", "userInfo": {the account's user info}}; an unknown account of that type or a
 * wrong password {"result": "false", "errorMsg"}.
 */
class JssdkUserCenterHandler extends JsonHandler {
    static final String PATH = "/jssdk/interfaces/usercenter.do";

    JssdkUserCenterHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String loginname = form.getOrDefault("loginname", "");
        String type = form.getOrDefault("type", "1");
        JsonObject answer = new JsonObject();
        for (JsonElement e : server.readJson("jssdk_users.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (loginname.equals(user.get("loginname").getAsString()) && type.equals(user.get("type").getAsString())) {
                if (user.get("password").getAsString().equals(form.getOrDefault("password", ""))) {
                    answer.addProperty("result", "true");
                    answer.add("userInfo", user.get("userInfo"));
                } else {
                    answer.addProperty("result", "false");
                    answer.addProperty("errorMsg", "密码错误");
                }
                return answer;
            }
        }
        answer.addProperty("result", "false");
        answer.addProperty("errorMsg", "2".equals(type) ? "法人账号不存在" : "用户不存在");
        return answer;
    }
}
