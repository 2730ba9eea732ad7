package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * POST /jssdk/interfaces/upload.do?uuid=&currenttime=&version=&token= with a multipart body: the
 * JS SDK's upload. Each file part is stored in the data folder's files/ (served under /files/):
 * parts named picfile* as pictures, audiofile* as voice, videofile as video. Answer
 * {"result": "true", "picjsonArray": [URLs], "videojson": [URLs], "voicejson": [URLs]}; a body
 * without a file {"result": "false", "message"}.
 */
class JssdkUploadHandler extends JsonHandler {
    static final String PATH = "/jssdk/interfaces/upload.do";
    private static final AtomicInteger SEQ = new AtomicInteger();

    JssdkUploadHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonArray pics = new JsonArray();
        JsonArray videos = new JsonArray();
        JsonArray voices = new JsonArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at >= 0) {
            byte[] body = readAll(exchange.getRequestBody());
            String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (headersEnd > 0 && headersEnd < next) {
                    String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                    String name = attribute(headers, "name");
                    String filename = attribute(headers, "filename");
                    if (name != null && filename != null) {
                        byte[] data = new byte[next - 2 - (headersEnd + 4)];
                        System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                        String url = store(filename, data);
                        if (name.startsWith("picfile")) {
                            pics.add(url);
                        } else if (name.startsWith("audiofile")) {
                            voices.add(url);
                        } else if (name.startsWith("videofile")) {
                            videos.add(url);
                        }
                    }
                }
                start = next;
            }
        }
        JsonObject answer = new JsonObject();
        if (pics.size() + videos.size() + voices.size() == 0) {
            answer.addProperty("result", "false");
            answer.addProperty("message", "没有上传的文件");
            return answer;
        }
        answer.addProperty("result", "true");
        answer.add("picjsonArray", pics);
        answer.add("videojson", videos);
        answer.add("voicejson", voices);
        return answer;
    }

    /** Saves one uploaded file under files/ by a new name with its extension; returns its URL. */
    private String store(String filename, byte[] data) throws IOException {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        String name = "upload-" + System.currentTimeMillis() + "-" + SEQ.incrementAndGet() + ext;
        Files.write(server.file(name).toPath(), data);
        return StubServer.fileUrl(name);
    }

    /** The value of name="..." in a part's Content-Disposition, or null. */
    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
