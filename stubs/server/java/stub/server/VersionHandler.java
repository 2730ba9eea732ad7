package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * GET version.do?...&amp;version=V: compares the app's version V with data/version.json
 * (version, minversion, prompt, apk). hasnew "0": V is current or newer; "1": a newer version
 * exists; "2": V is below the minimum. For 1 and 2 the answer names the new version, its prompt
 * and the download URL of the apk file this server serves.
 */
class VersionHandler extends JsonHandler {

    VersionHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonObject data = server.readJson("version.json").getAsJsonObject();
        String app = query.containsKey("version") ? query.get("version") : "";
        String current = data.get("version").getAsString();
        JsonObject answer = new JsonObject();
        if (compare(app, current) >= 0) {
            answer.addProperty("hasnew", "0");
            return answer;
        }
        String prompt = data.get("prompt").getAsString();
        answer.addProperty("hasnew", compare(app, data.get("minversion").getAsString()) < 0 ? "2" : "1");
        JsonObject updatemsg = new JsonObject();
        updatemsg.addProperty("newversion", current);
        updatemsg.addProperty("prompt", prompt);
        answer.add("updatemsg", updatemsg);
        answer.addProperty("downloadurl", StubServer.fileUrl(data.get("apk").getAsString()));
        answer.addProperty("html", "<h3>" + current + "</h3><p>" + prompt + "</p>");
        return answer;
    }

    /** Compares dotted versions part by part as numbers ("1.10" is above "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
