package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The news items of data/news.json: each names its column (resourceid), has a readable time
 * ("yyyy-MM-dd HH:mm", city time UTC+8), its pictures as file names ("pics") and leaves out the
 * fields that keep their default. A column's list order is pinned first (higher topid), then
 * newest first; an item's orderid is its place in that order, counted from 1.
 */
final class NewsData {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private NewsData() {
    }

    /** The items of a column in list order. */
    static List<JsonObject> itemsOf(JsonArray news, String resourceid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : news) {
            if (e.getAsJsonObject().get("resourceid").getAsString().equals(resourceid)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingInt(NewsData::topid).reversed()
                .thenComparing(Comparator.comparingLong(NewsData::millis).reversed()));
        return out;
    }

    /**
     * The index of the first item below the one whose topid and time the app sends back (its
     * last row), 0 without a time. The orderid it sends is left aside: it shifts when newer
     * items come in, topid and time do not (a column's items have distinct times).
     */
    static int after(List<JsonObject> items, String topid, String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        int top = Integer.parseInt(topid);
        long at = Long.parseLong(time);
        for (int i = 0; i < items.size(); i++) {
            int t = topid(items.get(i));
            if (t < top || (t == top && millis(items.get(i)) < at)) {
                return i;
            }
        }
        return items.size();
    }

    /**
     * One column's group as infolist.do and cardinfolist.do send it: resourceid, resname, the
     * flag (a hash of all the column's items), infonum (how many it has now) and resourcetitle,
     * the rows from {@code start}, at most {@code count}.
     */
    static JsonObject group(JsonArray columns, JsonArray news, String resourceid, int start, int count) {
        List<JsonObject> items = itemsOf(news, resourceid);
        JsonObject column = ColumnData.find(columns, resourceid);
        JsonArray all = new JsonArray();
        JsonArray rows = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            all.add(items.get(i));
            if (i >= start && i < start + count) {
                rows.add(row(items.get(i), i + 1));
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("resourceid", resourceid);
        group.addProperty("resname", column != null ? column.get("resourcename").getAsString() : "");
        group.addProperty("flag", StubServer.flagOf(all));
        group.addProperty("infonum", String.valueOf(items.size()));
        group.add("resourcetitle", rows);
        return group;
    }

    /** An item as a list row (the fields SearchParserJson reads, and dislike). */
    static JsonObject row(JsonObject item, int orderid) {
        List<String> pics = new ArrayList<>();
        if (item.has("pics")) {
            for (JsonElement p : item.getAsJsonArray("pics")) {
                pics.add(StubServer.fileUrl(p.getAsString()));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("titleid", item.get("titleid").getAsString());
        o.addProperty("titletext", item.get("titletext").getAsString());
        o.addProperty("titlesubtext", ColumnData.text(item, "titlesubtext", ""));
        o.addProperty("time", String.valueOf(millis(item)));
        o.addProperty("source", ColumnData.text(item, "source", ""));
        o.addProperty("orderid", orderid);
        o.addProperty("imageurl", String.join(",", pics));
        o.addProperty("url", ColumnData.url(ColumnData.text(item, "url", "")));
        o.addProperty("topid", topid(item));
        o.addProperty("poilocation", ColumnData.text(item, "poilocation", ""));
        o.addProperty("poitype", ColumnData.text(item, "poitype", ""));
        o.addProperty("address", ColumnData.text(item, "address", ""));
        o.addProperty("infotype", ColumnData.text(item, "infotype", "1"));
        o.addProperty("listtype", ColumnData.text(item, "listtype", "2"));
        o.addProperty("ztid", ColumnData.text(item, "ztid", ""));
        o.addProperty("zname", ColumnData.text(item, "zname", ""));
        o.addProperty("commentcount", item.has("commentcount") ? item.get("commentcount").getAsInt() : 0);
        o.addProperty("iscomment", item.has("iscomment") ? item.get("iscomment").getAsInt() : 1);
        o.addProperty("dislike", item.has("dislike") ? item.get("dislike").getAsInt() : 0);
        o.addProperty("audiotime", ColumnData.text(item, "audiotime", ""));
        o.addProperty("audiourl", ColumnData.url(ColumnData.text(item, "audiourl", "")));
        o.addProperty("tagname", ColumnData.text(item, "tagname", ""));
        o.addProperty("tagcolor", ColumnData.text(item, "tagcolor", ""));
        return o;
    }

    /** The time of a column's newest item in epoch milliseconds, or "" when it has none. */
    static String newestTime(JsonArray news, String resourceid) {
        long newest = -1;
        for (JsonElement e : news) {
            if (e.getAsJsonObject().get("resourceid").getAsString().equals(resourceid)) {
                newest = Math.max(newest, millis(e.getAsJsonObject()));
            }
        }
        return newest < 0 ? "" : String.valueOf(newest);
    }

    static long millis(JsonObject item) {
        return LocalDateTime.parse(item.get("time").getAsString(), TIME).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
    }

    static int topid(JsonObject item) {
        return item.has("topid") ? item.get("topid").getAsInt() : 0;
    }
}
