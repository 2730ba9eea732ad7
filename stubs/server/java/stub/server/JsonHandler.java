package stub.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * An endpoint answering JSON at exactly the path it is registered under; the answer is computed
 * by {@link #answer} from the request's query and the data folder.
 */
abstract class JsonHandler implements HttpHandler {

    protected final StubServer server;

    JsonHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body;
        try {
            body = StubServer.GSON.toJson(answer(StubServer.query(exchange), exchange)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // a broken data file shows as a 500 with its cause, not as a dropped connection
            StubServer.send(exchange, 500, "text/plain;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, "application/json;charset=UTF-8", body);
    }

    protected abstract JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException;
}
