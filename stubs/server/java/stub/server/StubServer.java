package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Stands in for the portal backend (www.city-portal.example and its sibling hosts), which cannot
 * be reached here: a small HTTP server on 127.0.0.1 port 80 whose answers are computed from the
 * plain files of its data folder, read again on each request, and from what the app sent.
 * Each endpoint is one handler registered in {@link #start()}.
 */
public final class StubServer {

    /** The host the answers write into their URLs; stubs/hosts maps it to 127.0.0.1. */
    public static final String BASE_URL = "http://www.city-portal.example";
    static final String API = "/jmportal/interfaces/";
    /** The account service's path (users.json, codes.json). */
    static final String ACCOUNT = "/zgrswd/interface/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private final File dataDir;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", exchange -> send(exchange, 404, "text/plain", new byte[0]));
        http.createContext(API + "splash.do", new SplashHandler(this));
        http.createContext(API + "version.do", new VersionHandler(this));
        http.createContext(API + "first.do", new FirstHandler(this));
        http.createContext(API + "chancates.do", new ChancatesHandler(this));
        http.createContext(API + "cates.do", new CatesHandler(this));
        http.createContext(API + "infolist.do", new InfoListHandler(this));
        http.createContext(API + "cardinfolist.do", new CardInfoListHandler(this));
        http.createContext(API + "infodetail.do", new InfoDetailHandler(this));
        http.createContext(API + "infocontent.do", new InfoContentHandler(this));
        http.createContext(API + "infocount.do", new InfoCountHandler(this));
        http.createContext(API + "goodadd.do", new GoodAddHandler(this));
        http.createContext(API + "commentadd.do", new CommentAddHandler(this));
        http.createContext(API + "commentlist.do", new CommentListHandler(this));
        http.createContext(API + "pic.do", new PicHandler(this));
        http.createContext(API + "searchinfolist.do", new SearchInfoListHandler(this));
        http.createContext(API + "bookcatesdimension.do", new BookcatesDimensionHandler(this));
        http.createContext(API + "bookcateslist.do", new BookcatesListHandler(this));
        http.createContext(API + "mybookcateslist.do", new MyBookcatesListHandler(this));
        http.createContext(API + "mybookcates.do", new MyBookcatesHandler(this));
        http.createContext(API + "regist.do", new RegistHandler(this));
        http.createContext(API + "pushinfolist.do", new PushInfoListHandler(this));
        http.createContext(API + "feedback/uploadfeed.do", new FeedbackUploadHandler(this));
        http.createContext(API + "feedback/list.do", new FeedbackListHandler(this));
        http.createContext(ACCOUNT + "login.do", new LoginHandler(this));
        http.createContext(ACCOUNT + "getInformation.do", new GetInformationHandler(this));
        http.createContext(ACCOUNT + "userRegistration.do", new UserRegistrationHandler(this));
        http.createContext(ACCOUNT + "getVerificationCode.do", new VerificationCodeHandler(this));
        http.createContext(ACCOUNT + "uploadAvatar.do", new UploadAvatarHandler(this));
        http.createContext(WordRankListHandler.PATH, new WordRankListHandler(this));
        http.createContext(SharePageHandler.PATH, new SharePageHandler(this));
        http.createContext(WeatherHandler.PATH, new WeatherHandler(this));
        http.createContext(AreaHandler.PATH, new AreaHandler(this));
        http.createContext(API + "offlinelist.do", new OfflineListHandler(this));
        http.createContext(API + "offlinedownload.do", new OfflineDownloadHandler(this));
        http.createContext(API + "offlineupdate.do", new OfflineUpdateHandler(this));
        http.createContext("/files/", new FilesHandler(this));
        http.createContext(JssdkKeySecretHandler.PATH, new JssdkKeySecretHandler(this));
        http.createContext(JssdkStatisticsHandler.PATH, new JssdkStatisticsHandler(this));
        http.createContext(JssdkUploadHandler.PATH, new JssdkUploadHandler(this));
        http.createContext(JssdkUserCenterHandler.PATH, new JssdkUserCenterHandler(this));
        http.start();
    }

    /** A JSON file of the data folder, as it is now. */
    JsonElement readJson(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    /** Writes a JSON file of the data folder: the state kept from what the app sent (see Store). */
    void writeJson(String name, JsonElement json) throws IOException {
        Files.write(new File(dataDir, name).toPath(), PRETTY.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** A file this server serves under /files/. */
    File file(String name) {
        return new File(new File(dataDir, "files"), name);
    }

    /** The absolute URL of a served file; a value that already is a URL stays as it is. */
    static String fileUrl(String name) {
        return name.contains("://") ? name : BASE_URL + "/files/" + name;
    }

    /** A short hash of some data, so that a flag changes whenever the data does. */
    static String flagOf(JsonElement data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decoded query parameters of a request. */
    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Replaces {@code to} with a fresh copy of the folder {@code from}. */
    static void copyFresh(Path from, Path to) throws IOException {
        if (Files.exists(to)) {
            try (Stream<Path> old = Files.walk(to)) {
                for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
    }

    /** Runs the server by hand on a data folder (default stubs/server/data), until killed. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        new StubServer(data).start();
        System.out.println("stub server on 127.0.0.1:80, data " + data.getAbsolutePath());
    }
}
