package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The column tree of data/columns.json: a flat array of columns, each naming its parent (a
 * channel of channels.json or another column) in "parid", siblings in file order. A column
 * leaves out the fields that keep their default.
 */
final class ColumnData {

    private ColumnData() {
    }

    /** The columns whose parid is {@code parid}, in file order. */
    static List<JsonObject> children(JsonArray columns, String parid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : columns) {
            if (e.getAsJsonObject().get("parid").getAsString().equals(parid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The column with this id, or null. */
    static JsonObject find(JsonArray columns, String id) {
        for (JsonElement e : columns) {
            if (e.getAsJsonObject().get("resourceid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A column as the app reads it (ColumnResponseParser): every field, defaults filled in, its
     * picture as a URL, orderid its place among its siblings and time the newest of its news.
     */
    static JsonObject resource(JsonObject column, int orderid, JsonArray news) {
        JsonObject o = new JsonObject();
        o.addProperty("resourceid", text(column, "resourceid", ""));
        o.addProperty("inventtype", text(column, "inventtype", ""));
        o.addProperty("resourcename", text(column, "resourcename", ""));
        o.addProperty("commontype", text(column, "commontype", ""));
        o.addProperty("hudongtype", text(column, "hudongtype", ""));
        o.addProperty("parid", text(column, "parid", ""));
        o.addProperty("hudongurl", url(text(column, "hudongurl", "")));
        o.addProperty("lightapptype", text(column, "lightapptype", ""));
        o.addProperty("lightappurl", url(text(column, "lightappurl", "")));
        o.addProperty("resourcetype", text(column, "resourcetype", ""));
        o.addProperty("cateimgurl", url(text(column, "cateimgurl", "")));
        o.addProperty("islogin", text(column, "islogin", "0"));
        o.addProperty("bannerid", text(column, "bannerid", ""));
        o.addProperty("orderid", orderid);
        o.addProperty("weibotype", text(column, "weibotype", ""));
        o.addProperty("iscomment", column.has("iscomment") ? column.get("iscomment").getAsInt() : 1);
        o.addProperty("issearch", column.has("issearch") ? column.get("issearch").getAsInt() : 0);
        o.addProperty("time", NewsData.newestTime(news, o.get("resourceid").getAsString()));
        o.addProperty("isshowtopview", text(column, "isshowtopview", "0"));
        o.addProperty("showtype", text(column, "showtype", "0"));
        return o;
    }

    /** The answer of chancates.do and cates.do; the flag hashes the columns' own data only. */
    static JsonObject answer(JsonArray sources, JsonArray resources) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", StubServer.flagOf(sources));
        answer.add("resource", resources);
        return answer;
    }

    static String text(JsonObject o, String key, String def) {
        return o.has(key) ? o.get(key).getAsString() : def;
    }

    /**
     * A file name as the URL this server serves it at; an empty value and a place ("geo:lat,lng",
     * a route map's destination) stay as they are.
     */
    static String url(String value) {
        return value.isEmpty() || value.startsWith("geo:") ? value : StubServer.fileUrl(value);
    }
}
