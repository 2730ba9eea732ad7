package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * POST /jssdk/interfaces/getkeysecret.do, form appUrl: the JS SDK's licence server, which hands an
 * app its key, secret and the modules (plugin actions) it may use. No app holds a licence here, so
 * it always refuses: {"key": "", "secret": "", "modules": []}.
 */
class JssdkKeySecretHandler extends JsonHandler {
    static final String PATH = "/jssdk/interfaces/getkeysecret.do";

    JssdkKeySecretHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) {
        JsonObject answer = new JsonObject();
        answer.addProperty("key", "");
        answer.addProperty("secret", "");
        answer.add("modules", new JsonArray());
        return answer;
    }
}
