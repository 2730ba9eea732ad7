package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET /jmportal/share/T.html: the web page of item T that a share links to (the "downurl" of
 * infocontent.do and pic.do): its title, time and source, its body or its pictures; 404 for an
 * unknown item.
 */
class SharePageHandler implements HttpHandler {

    static final String PATH = "/jmportal/share/";

    private final StubServer server;

    SharePageHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        JsonArray news = server.readJson("news.json").getAsJsonArray();
        JsonObject item = name.endsWith(".html") ? ArticleData.item(news, name.substring(0, name.length() - 5), "") : null;
        if (item == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject article = ArticleData.article(server.readJson("articles.json").getAsJsonArray(), item.get("titleid").getAsString());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(item.get("titletext").getAsString())).append("</title></head><body><h1>")
                .append(escape(item.get("titletext").getAsString())).append("</h1><p>")
                .append(escape(item.get("time").getAsString())).append(" ")
                .append(escape(ColumnData.text(item, "source", ""))).append("</p>");
        if (article != null) {
            html.append(ArticleData.content(article));
        }
        if (article != null && article.has("pictures")) {
            for (JsonObject pic : PicHandler.pictures(item, article)) {
                html.append("<p><img src=\"").append(pic.get("picurl").getAsString()).append("\"><br>")
                        .append(escape(pic.get("text").getAsString())).append("</p>");
            }
        }
        html.append("</body></html>");
        StubServer.send(exchange, 200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
