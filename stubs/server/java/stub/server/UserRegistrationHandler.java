package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST /zgrswd/interface/userRegistration.do, form LOGIN (the name), MOBILENUM (the login id: a
 * phone number, a mail address or a social account's id), PASSWORD, CODE, ...: adds the account
 * to users.json. A phone number needs the newest register code ("03") sent to it, which is used
 * up; a mail address or a social id registers without one (the app asks none for them). rtnCode
 * "000000", or "001025" for a login id already registered, "001030" for a wrong code.
 */
class UserRegistrationHandler extends JsonHandler {

    UserRegistrationHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String loginid = form.getOrDefault("MOBILENUM", "").trim();
        if (loginid.isEmpty()) {
            return UserData.answer("001001", "账号不能为空", null);
        }
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("users.json").getAsJsonObject();
            if (UserData.find(store, loginid, false) != null) {
                return UserData.answer("001025", "该账号已注册", null);
            }
            JsonObject codes = server.readJson("codes.json").getAsJsonObject();
            if (UserData.isPhone(loginid) && !UserData.use(codes, loginid, form.getOrDefault("CODE", ""), "03")) {
                return UserData.answer("001030", "验证码错误", null);
            }
            JsonObject user = new JsonObject();
            user.addProperty("loginid", loginid);
            user.addProperty("name", form.getOrDefault("LOGIN", ""));
            user.addProperty("password", form.getOrDefault("PASSWORD", ""));
            user.addProperty("headphotourl", "");
            user.addProperty("ticket", "");
            UserData.array(store, "users").add(user);
            server.writeJson("codes.json", codes);
            server.writeJson("users.json", store);
            return UserData.answer(UserData.OK, "注册成功", null);
        }
    }
}
