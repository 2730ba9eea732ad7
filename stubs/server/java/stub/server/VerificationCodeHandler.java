package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * POST /zgrswd/interface/getVerificationCode.do, three calls on one path:
 * <ul>
 * <li>query BUSINESSTYPE ("03" register, "04" password reset), MOBILENUM: texts a code to the
 * phone (kept in codes.json); "03" for a registered number or "04" for an unknown one fails;</li>
 * <li>query loginid (a mail address): mails a code to a registered address;</li>
 * <li>form FINDTYPE, CODEKEY (the login id), CODE, PASSWORD: the password change, with the newest
 * reset code ("04" or mailed) sent to that login id, which is used up.</li>
 * </ul>
 * rtnCode "000000", or a failure code with rtnMsg.
 */
class VerificationCodeHandler extends JsonHandler {

    VerificationCodeHandler(StubServer server) {
        super(server);
    }

    @Override
    protected JsonElement answer(Map<String, String> query, HttpExchange exchange) throws IOException {
        Map<String, String> form = Store.params(exchange);
        synchronized (Store.LOCK) {
            JsonObject store = server.readJson("users.json").getAsJsonObject();
            JsonObject codes = server.readJson("codes.json").getAsJsonObject();
            JsonObject answer;
            if (form.containsKey("FINDTYPE")) {
                String loginid = form.getOrDefault("CODEKEY", "");
                String password = form.getOrDefault("PASSWORD", "");
                JsonObject user = UserData.find(store, loginid, false);
                if (user == null) {
                    answer = UserData.answer("001004", "账号不存在", null);
                } else if (password.isEmpty()) {
                    answer = UserData.answer("001005", "密码不能为空", null);
                } else if (!UserData.use(codes, loginid, form.getOrDefault("CODE", ""), "04", "mail")) {
                    answer = UserData.answer("001030", "验证码错误", null);
                } else {
                    user.addProperty("password", password);
                    server.writeJson("users.json", store);
                    answer = UserData.answer(UserData.OK, "密码修改成功", null);
                }
            } else if (form.containsKey("BUSINESSTYPE")) {
                String phone = form.getOrDefault("MOBILENUM", "");
                String business = form.get("BUSINESSTYPE");
                boolean registered = UserData.find(store, phone, false) != null;
                if (!UserData.isPhone(phone)) {
                    answer = UserData.answer("001006", "手机号格式错误", null);
                } else if ("03".equals(business) && registered) {
                    answer = UserData.answer("001025", "该手机号已注册", null);
                } else if ("04".equals(business) && !registered) {
                    answer = UserData.answer("001004", "账号不存在", null);
                } else {
                    UserData.send(codes, phone, business);
                    answer = UserData.answer(UserData.OK, "验证码已发送", null);
                }
            } else if (form.containsKey("loginid")) {
                String mail = form.get("loginid");
                if (UserData.find(store, mail, false) == null) {
                    answer = UserData.answer("001004", "账号不存在", null);
                } else {
                    UserData.send(codes, mail, "mail");
                    answer = UserData.answer(UserData.OK, "验证码已发送", null);
                }
            } else {
                answer = UserData.answer("001007", "参数错误", null);
            }
            server.writeJson("codes.json", codes);
            return answer;
        }
    }
}
