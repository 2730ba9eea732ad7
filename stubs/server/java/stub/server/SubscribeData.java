package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The subscriptions offered, in data/subscribe.json: {"classes": [{"classid", "classname"}],
 * "resources": [{"classid", "resourceid"}]}, each resource a column of data/columns.json filed
 * under one class, in file order. Who subscribed to what is in data/subscriptions.json: {loginid:
 * [resourceid, ...]} in the order they were added.
 */
final class SubscribeData {

    private SubscribeData() {
    }

    /** The offered entry for this column id, or null. */
    static JsonObject offered(JsonObject subscribe, String resourceid) {
        for (JsonElement e : subscribe.getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("resourceid").getAsString().equals(resourceid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An offered column as the app reads it (SubscribeEntity.ResourceBean): its class, the column
     * fields that open it, issearch as a string; null when columns.json no longer has it.
     */
    static JsonObject resource(JsonObject entry, JsonArray columns) {
        JsonObject column = ColumnData.find(columns, entry.get("resourceid").getAsString());
        if (column == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("classid", entry.get("classid").getAsString());
        o.addProperty("resourceid", ColumnData.text(column, "resourceid", ""));
        o.addProperty("resourcename", ColumnData.text(column, "resourcename", ""));
        o.addProperty("resourcetype", ColumnData.text(column, "resourcetype", ""));
        o.addProperty("commontype", ColumnData.text(column, "commontype", ""));
        o.addProperty("hudongtype", ColumnData.text(column, "hudongtype", ""));
        o.addProperty("hudongurl", ColumnData.url(ColumnData.text(column, "hudongurl", "")));
        o.addProperty("islogin", ColumnData.text(column, "islogin", "0"));
        o.addProperty("bannerid", ColumnData.text(column, "bannerid", ""));
        o.addProperty("weibotype", ColumnData.text(column, "weibotype", ""));
        o.addProperty("issearch", ColumnData.text(column, "issearch", "0"));
        return o;
    }

    /** The ids login {@code loginid} subscribed to, added to the store when it has none yet. */
    static JsonArray mine(JsonObject store, String loginid) {
        JsonArray ids = store.getAsJsonArray(loginid);
        if (ids == null) {
            ids = new JsonArray();
            store.add(loginid, ids);
        }
        return ids;
    }
}
