package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST /zgrswd/interface/getInformation.do, form accessTicket: the account that last logged in
 * with it, body {"mobilenum" (its login id), "password", "nickname", "headphotourl"}; an unknown
 * ticket rtnCode "001003".
 */
class GetInformationHandler extends JsonHandler {

    GetInformationHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        JsonObject user = UserData.byTicket(server.readJson("users.json").getAsJsonObject(), form.getOrDefault("accessTicket", ""));
        if (user == null) {
            return UserData.answer("001003", "登录已失效，请重新登录", null);
        }
        JsonObject body = new JsonObject();
        body.addProperty("mobilenum", ColumnData.text(user, "loginid", ""));
        body.addProperty("password", ColumnData.text(user, "password", ""));
        body.addProperty("nickname", ColumnData.text(user, "name", ""));
        body.addProperty("headphotourl", ColumnData.text(user, "headphotourl", ""));
        return UserData.answer(UserData.OK, "", body);
    }
}
