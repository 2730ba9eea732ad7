package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET offlinedownload.do?resourceid=R: column R's offline package, a zip holding for each item T
 * of it the entry "R/infoT/json.txt" (see {@link OfflineData#items}); a column not offered gets a
 * 404, a broken data file a 500.
 */
class OfflineDownloadHandler implements HttpHandler {

    private final StubServer server;

    OfflineDownloadHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = StubServer.query(exchange);
        String id = query.getOrDefault("resourceid", "");
        byte[] zip;
        try {
            if (!OfflineData.offered(server).contains(id)) {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (JsonObject item : OfflineData.items(server, id)) {
                    out.putNextEntry(new ZipEntry(id + "/info" + item.get("titleid").getAsString() + "/json.txt"));
                    out.write(StubServer.GSON.toJson(item).getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
            zip = bytes.toByteArray();
        } catch (Exception e) {
            StubServer.send(exchange, 500, "text/plain;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, "application/zip", zip);
    }
}
