package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * The accounts of data/users.json and the codes of data/codes.json.
 * users.json: {"users": [...], "portal": [...]}: "users" are the accounts of the account service
 * (/zgrswd/interface/: login.do, getInformation.do, userRegistration.do, getVerificationCode.do,
 * uploadAvatar.do), each {loginid (a phone number, a mail address or a social account's id), name,
 * password, headphotourl, ticket (the last login's accessTicket, "" before one)}; "portal" are the
 * device accounts of regist.do, each {loginid, type, name, password}.
 * codes.json: {"sent": [...]}: every code the server sent, each {to (the phone or mail it went to),
 * business ("03" register, "04" password reset, "mail"), code (6 digits), time, used}: what a
 * person would read on that phone or in that mailbox; a code serves once.
 */
final class UserData {

    static final String OK = "000000";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserData() {
    }

    static boolean isPhone(String s) {
        return PHONE.matcher(s).matches();
    }

    /** The account with this login id, or, when {@code orName}, with this name; null if none. */
    static JsonObject find(JsonObject store, String key, boolean orName) {
        if (key.isEmpty()) {
            return null;
        }
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (key.equals(ColumnData.text(u, "loginid", "")) || (orName && key.equals(ColumnData.text(u, "name", "")))) {
                return u;
            }
        }
        return null;
    }

    /** The account that last logged in with this ticket, or null. */
    static JsonObject byTicket(JsonObject store, String ticket) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!ticket.isEmpty() && ticket.equals(ColumnData.text(u, "ticket", ""))) {
                return u;
            }
        }
        return null;
    }

    /** Sends a new code to {@code to} (keeps it in codes.json) and returns it. */
    static String send(JsonObject codes, String to, String business) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        JsonObject c = new JsonObject();
        c.addProperty("to", to);
        c.addProperty("business", business);
        c.addProperty("code", code);
        c.addProperty("time", Store.now("yyyy-MM-dd HH:mm:ss"));
        c.addProperty("used", false);
        codes.getAsJsonArray("sent").add(c);
        return code;
    }

    /**
     * Whether {@code code} is the newest unused code sent to {@code to} for one of these
     * businesses; if so it is used up.
     */
    static boolean use(JsonObject codes, String to, String code, String... business) {
        JsonObject newest = null;
        for (JsonElement e : codes.getAsJsonArray("sent")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("to").getAsString().equals(to) && !c.get("used").getAsBoolean()
                    && java.util.Arrays.asList(business).contains(c.get("business").getAsString())) {
                newest = c;
            }
        }
        if (newest == null || code.isEmpty() || !newest.get("code").getAsString().equals(code)) {
            return false;
        }
        newest.addProperty("used", true);
        return true;
    }

    /** An answer of the account service: {"head": {"rtnCode", "rtnMsg"}, "body": body}. */
    static JsonObject answer(String rtnCode, String rtnMsg, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("rtnCode", rtnCode);
        head.addProperty("rtnMsg", rtnMsg);
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        // the app reads "body" as an object even when a call fails
        answer.add("body", body == null ? new JsonObject() : body);
        return answer;
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }
}
