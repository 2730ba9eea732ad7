package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * POST /zgrswd/interface/uploadAvatar.do, form accessTicket, HEADPHOTO (a picture in base64): the
 * picture is stored as files/avatar_ID_TIME.jpg and becomes the account's headphotourl. Answer
 * rtnCode "000000" with body {"headphotourl"}; an unknown ticket "001003", no picture "001008".
 */
class UploadAvatarHandler extends JsonHandler {

    UploadAvatarHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(form.getOrDefault("HEADPHOTO", ""));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("users.json").getAsJsonObject();
            JsonObject user = UserData.byTicket(store, form.getOrDefault("accessTicket", ""));
            if (user == null) {
                return UserData.answer("001003", "登录已失效，请重新登录", null);
            }
            if (picture.length == 0) {
                return UserData.answer("001008", "头像不能为空", null);
            }
            String name = "avatar_" + StubServer.flagOf(user.get("loginid")) + "_" + System.currentTimeMillis() + ".jpg";
            Files.write(server.file(name).toPath(), picture);
            user.addProperty("headphotourl", StubServer.fileUrl(name));
            server.writeJson("users.json", store);
            JsonObject body = new JsonObject();
            body.addProperty("headphotourl", StubServer.fileUrl(name));
            return UserData.answer(UserData.OK, "头像上传成功", body);
        }
    }
}
