package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * What the server keeps from what the app sent: the state files of the data folder
 * (comments.json, likes.json, searches.json, subscriptions.json), read, changed and written back
 * under {@link #LOCK}; and the fields of a posted form.
 */
final class Store {

    /** Held while a handler reads, changes and writes back a state file. */
    static final Object LOCK = new Object();

    private Store() {
    }

    /** The query parameters of a request and, for a POST, the fields of its url-encoded body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = StubServer.query(exchange);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void decode(String raw, Map<String, String> map) throws UnsupportedEncodingException {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The city's time now (UTC+8) in the given pattern, as the state files write it. */
    static String now(String pattern) {
        return LocalDateTime.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern(pattern));
    }
}
