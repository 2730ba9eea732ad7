package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * POST searchinfolist.do?type=Y&amp;resourceid=A[_B...]&amp;page=P&amp;num=N, form keyword=K: the items
 * whose title holds K (letters in any case), in the columns named (all when none; "_" or ","
 * between ids), for type 1 only those with pictures; newest first, page P (from 1) of N. Answer
 * {"resource": [group, ...]} in infolist.do's shape without flag and infonum: each run of rows of
 * one column is a group {resourceid, resname, resourcetitle}. A first page counts K as searched
 * once more in data/searches.json (see {@link WordRankListHandler}). An empty K gets a notice.
 */
class SearchInfoListHandler extends JsonHandler {

    SearchInfoListHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        String keyword = form.getOrDefault("keyword", "").trim();
        if (keyword.isEmpty()) {
            return ArticleData.notice("请输入搜索关键词");
        }
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
        int num = Integer.parseInt(form.getOrDefault("num", "10"));
        List<String> wanted = new ArrayList<>();
        for (String id : form.getOrDefault("resourceid", "").split("[_,]")) {
            if (!id.isEmpty()) {
                wanted.add(id);
            }
        }
        boolean picturesOnly = "1".equals(form.get("type"));
        String needle = keyword.toLowerCase(Locale.ROOT);
        JsonArray columns = server.readJson("columns.json").getAsJsonArray();
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : news) {
            JsonObject item = e.getAsJsonObject();
            if ((wanted.isEmpty() || wanted.contains(item.get("resourceid").getAsString()))
                    && item.get("titletext").getAsString().toLowerCase(Locale.ROOT).contains(needle)
                    && (!picturesOnly || item.has("pics") && item.getAsJsonArray("pics").size() > 0)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong(NewsData::millis).reversed()
                .thenComparing(i -> i.get("titleid").getAsString(), Comparator.reverseOrder()));
        Map<String, List<JsonObject>> orders = new HashMap<>();
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (int i = (page - 1) * num; i < found.size() && i < page * num; i++) {
            JsonObject item = found.get(i);
            String column = item.get("resourceid").getAsString();
            if (group == null || !group.get("resourceid").getAsString().equals(column)) {
                JsonObject c = ColumnData.find(columns, column);
                group = new JsonObject();
                group.addProperty("resourceid", column);
                group.addProperty("resname", c != null ? c.get("resourcename").getAsString() : "");
                group.add("resourcetitle", new JsonArray());
                groups.add(group);
            }
            List<JsonObject> order = orders.computeIfAbsent(column, id -> NewsData.itemsOf(news, id));
            group.getAsJsonArray("resourcetitle").add(NewsData.row(item, order.indexOf(item) + 1));
        }
        if (page == 1) {
            WordRankListHandler.count(server, keyword);
        }
        JsonObject answer = new JsonObject();
        answer.add("resource", groups);
        return answer;
    }
}
