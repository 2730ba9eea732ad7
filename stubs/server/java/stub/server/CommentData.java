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
 * The comments of data/comments.json ({"autoaudit": true|false, "comments": [...]}), those the
 * data came with and those posted through commentadd.do. A comment has a commentid (growing with
 * each post, so newest first is highest id first), the item it is on (titleid, resourceid, ctype),
 * context, name, nameimage (a file name or URL), address, clienttype, time ("yyyy-MM-dd HH:mm:ss",
 * city time UTC+8), the likes it had before (goodnum) and "audited": false while it waits for
 * review (a post when autoaudit is false), which keeps it out of lists and counts. Who liked what
 * is in data/likes.json: {"info": {titleid: [uuid, ...]}, "comment": {commentid: [uuid, ...]}}.
 */
final class CommentData {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private CommentData() {
    }

    /** The shown comments on item {@code titleid} (of that ctype when one is given), newest first. */
    static List<JsonObject> listed(JsonObject store, String titleid, String ctype) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (shown(c) && c.get("titleid").getAsString().equals(titleid)
                    && (ctype.isEmpty() || ctype.equals(ColumnData.text(c, "ctype", "")))) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong(CommentData::id).reversed());
        return out;
    }

    /** How many shown comments there are on items of column {@code resourceid}. */
    static int countInColumn(JsonObject store, String resourceid) {
        int n = 0;
        for (JsonElement e : store.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (shown(c) && ColumnData.text(c, "resourceid", "").equals(resourceid)) {
                n++;
            }
        }
        return n;
    }

    /** The comment with this id, or null. */
    static JsonObject find(JsonObject store, String commentid) {
        for (JsonElement e : store.getAsJsonArray("comments")) {
            if (String.valueOf(id(e.getAsJsonObject())).equals(commentid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean shown(JsonObject c) {
        return !c.has("audited") || c.get("audited").getAsBoolean();
    }

    static long id(JsonObject c) {
        return c.get("commentid").getAsLong();
    }

    static long millis(JsonObject c) {
        return LocalDateTime.parse(c.get("time").getAsString(), DateTimeFormatter.ofPattern(TIME))
                .toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
    }

    /** The devices (uuids) that liked {@code id} in likes.json's part {@code kind} ("info" or "comment"). */
    static JsonArray likers(JsonObject likes, String kind, String id) {
        JsonObject part = likes.getAsJsonObject(kind);
        if (part == null) {
            part = new JsonObject();
            likes.add(kind, part);
        }
        JsonArray uuids = part.getAsJsonArray(id);
        if (uuids == null) {
            uuids = new JsonArray();
            part.add(id, uuids);
        }
        return uuids;
    }

    static boolean has(JsonArray uuids, String uuid) {
        for (JsonElement e : uuids) {
            if (e.getAsString().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    static int intOf(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
