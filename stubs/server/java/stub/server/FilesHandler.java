package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * GET /files/NAME: the file NAME of the data folder's files/ (splash picture, channel icons, news
 * pictures and videos, the app download), or 404.
 */
class FilesHandler implements HttpHandler {

    private final StubServer server;

    FilesHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = server.file(name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        } else if (name.endsWith(".mp4")) {
            type = "video/mp4";
        }
        StubServer.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
