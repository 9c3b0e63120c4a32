package server;

/*
 * Stand-in for the app's API (GlobalConsts on Base.BASEURL): the home tabs config (data.json), the home
 * tabs' game pages, the new-message flag, SMS codes (remembered per phone in data "sms", also printed as the
 * stand-in for the text message), login with that code (marking a user it creates as new; its uid is its number
 * encoded as the app's aesEcb, and users are found by the uid sent) and the user's info.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerel.core.utils.UtilsKt;

import java.security.SecureRandom;
import java.util.Map;

final class AppEndpoints {
    static final int PAGE_SIZE = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppEndpoints() {}

    static void register(StandInServer server) {
        server.on("/api/home/other", (s, p) -> homeOther(s.data, p));
        server.on("/api/message/new", (s, p) -> {
            JsonObject user = user(s.data, p.get("uid"));
            return answer(1, "", user != null && user.get("newMessage").getAsBoolean());
        });
        server.on("/api/user/info", (s, p) -> {
            JsonObject user = user(s.data, p.get("uid"));
            return user == null ? answer(0, "用户不存在", null) : answer(1, "", user);
        });
        server.on("/api/sms/code", (s, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (phone.isEmpty()) return answer(0, "请输入手机号", null);
            if (!captchaPassed(p.get("token"))) return answer(0, "验证失败，请重新验证", null);
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            object(s.data, "sms").addProperty(phone, code);
            System.out.println("[stand-in SMS] " + phone + ": " + code);
            return answer(1, "验证码已发送", null);
        });
        server.on("/api/user/login", (s, p) -> {
            String phone = p.getOrDefault("phone", "");
            JsonElement sent = object(s.data, "sms").remove(phone);
            if (sent == null || !sent.getAsString().equals(p.get("code"))) return answer(0, "验证码错误", null);
            JsonObject users = object(s.data, "users");
            JsonObject user = null;
            for (Map.Entry<String, JsonElement> e : users.entrySet())
                if (phone.equals(e.getValue().getAsJsonObject().get("phone").getAsString())) user = e.getValue().getAsJsonObject();
            boolean created = user == null;
            if (created) {
                user = new JsonObject();
                user.addProperty("uid", UtilsKt.aesEcb(String.valueOf(10001 + users.size())));
                user.addProperty("phone", phone);
                user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("newMessage", true);
                users.add(user.get("uid").getAsString(), user);
            }
            user.addProperty("sub", Long.toHexString(RANDOM.nextLong()));
            JsonObject answer = user.deepCopy();
            answer.addProperty("newUser", created);
            return answer(1, "登录成功", answer);
        });
    }

    /** Page p of the games of home tab `type`, PAGE_SIZE a page. */
    private static JsonObject homeOther(JsonObject data, Map<String, String> p) {
        JsonElement games = object(data, "homeother").get(p.getOrDefault("type", ""));
        if (games == null) return answer(0, "该分类不存在", null);
        return page(games.getAsJsonArray(), p);
    }

    /** Page p of [all] with max_p, PAGE_SIZE a page. */
    static JsonObject page(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) list.add(all.get(i));
        JsonObject answer = answer(1, "", list);
        answer.addProperty("max_p", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    /** The token is the captcha's result, the app's aesEcb of its JSON: it must decrypt to that JSON. */
    private static boolean captchaPassed(String token) {
        try {
            return JsonParser.parseString(UtilsKt.aesEcbDecode(token)).getAsJsonObject().has("time");
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject user(JsonObject data, String uid) {
        JsonElement user = uid == null ? null : object(data, "users").get(uid);
        return user == null ? null : user.getAsJsonObject();
    }

    static JsonObject object(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    static JsonObject answer(int code, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data instanceof JsonElement) answer.add("data", (JsonElement) data);
        else if (data instanceof Boolean) answer.addProperty("data", (Boolean) data);
        return answer;
    }
}
