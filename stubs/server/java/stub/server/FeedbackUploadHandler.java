package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST feedback/uploadfeed.do, form siteid, loginname ("" for a guest), content, contact, ...:
 * adds the feedback to data/feedback.json, newest iid, created now. Answer {"result": "true",
 * "message"}; an empty content {"result": "false", "message"}.
 */
class FeedbackUploadHandler extends JsonHandler {

    FeedbackUploadHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String content = form.getOrDefault("content", "").trim();
        JsonObject answer = new JsonObject();
        if (content.isEmpty()) {
            answer.addProperty("result", "false");
            answer.addProperty("message", "反馈内容不能为空");
            return answer;
        }
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("feedback.json").getAsJsonObject();
            long iid = 0;
            for (JsonElement e : store.getAsJsonArray("feedback")) {
                iid = Math.max(iid, e.getAsJsonObject().get("iid").getAsLong());
            }
            JsonObject f = new JsonObject();
            f.addProperty("iid", String.valueOf(iid + 1));
            f.addProperty("siteid", form.getOrDefault("siteid", "1"));
            f.addProperty("content", content);
            f.addProperty("contact", form.getOrDefault("contact", ""));
            f.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
            f.addProperty("loginname", form.getOrDefault("loginname", ""));
            store.getAsJsonArray("feedback").add(f);
            server.writeJson("feedback.json", store);
        }
        answer.addProperty("result", "true");
        answer.addProperty("message", "提交成功，感谢您的反馈");
        return answer;
    }
}
