package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An item's page beside its list row: data/articles.json holds for each titleid its body
 * ("content", HTML paragraphs whose pictures name files of files/), for a picture set its
 * "pictures" ({pic, text}) and the likes it had before ("goodnum").
 */
final class ArticleData {

    private static final Pattern SRC = Pattern.compile("src=\"([^\"]*)\"");

    private ArticleData() {
    }

    /**
     * The item T (in column R when R is given), or without T the newest item of R, as infodetail.do
     * picks it; null when there is none.
     */
    static JsonObject item(JsonArray news, String titleid, String resourceid) {
        if (titleid.isEmpty()) {
            List<JsonObject> items = NewsData.itemsOf(news, resourceid);
            return resourceid.isEmpty() || items.isEmpty() ? null : items.get(0);
        }
        for (JsonElement e : news) {
            JsonObject item = e.getAsJsonObject();
            if (titleid.equals(item.get("titleid").getAsString())
                    && (resourceid.isEmpty() || resourceid.equals(item.get("resourceid").getAsString()))) {
                return item;
            }
        }
        return null;
    }

    /** The entry of articles.json for this item, or null. */
    static JsonObject article(JsonArray articles, String titleid) {
        for (JsonElement e : articles) {
            if (e.getAsJsonObject().get("titleid").getAsString().equals(titleid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The body with each picture's file name turned into the URL this server serves it at. */
    static String content(JsonObject article) {
        Matcher m = SRC.matcher(ColumnData.text(article, "content", ""));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("src=\"" + StubServer.fileUrl(m.group(1)) + "\""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The item as a list row (its place in its column as orderid) with its column's id and name. */
    static JsonObject row(JsonArray columns, JsonArray news, JsonObject item) {
        String column = item.get("resourceid").getAsString();
        JsonObject o = NewsData.row(item, NewsData.itemsOf(news, column).indexOf(item) + 1);
        JsonObject group = ColumnData.find(columns, column);
        o.addProperty("resourceid", column);
        o.addProperty("resname", group != null ? group.get("resourcename").getAsString() : "");
        o.addProperty("downurl", shareUrl(item.get("titleid").getAsString()));
        return o;
    }

    /** The web page of an item that the app shares (see {@link SharePageHandler}). */
    static String shareUrl(String titleid) {
        return StubServer.BASE_URL + SharePageHandler.PATH + titleid + ".html";
    }

    /** A server-side notice, as SearchParserJson and CheckVersion read one: modecode and message. */
    static JsonObject notice(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("modecode", "1");
        o.addProperty("message", message);
        return o;
    }
}
