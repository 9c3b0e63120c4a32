package server;

/*
 * Stand-in for the app's API behind the screens nav opens (GlobalConsts on Base.BASEURL): the rank lists
 * (data "rank", games by id from data "homeother"), the real-name commit (kept on the user) and the pages
 * shown in the app's browser (data "pages", served at /page/<name>; "{uid}" is filled from the query).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class NavEndpoints {
    private NavEndpoints() {}

    static void register(StandInServer server) {
        server.on("/api/rank", (s, p) -> AppEndpoints.answer(1, "", rank(s.data)));
        server.on("/api/user/realname", (s, p) -> realName(s.data, p));
        for (Map.Entry<String, JsonElement> page : AppEndpoints.object(server.data, "pages").entrySet()) {
            server.on("/page/" + page.getKey(), (s, p) -> page.getValue().getAsString().replace("{uid}", p.getOrDefault("uid", "")));
        }
    }

    /** The rank config with each tab's game ids replaced by the games. */
    private static JsonObject rank(JsonObject data) {
        JsonObject games = new JsonObject();
        for (Map.Entry<String, JsonElement> tab : AppEndpoints.object(data, "homeother").entrySet())
            for (JsonElement game : tab.getValue().getAsJsonArray()) games.add(game.getAsJsonObject().get("id").getAsString(), game);
        JsonObject rank = AppEndpoints.object(data, "rank").deepCopy();
        for (JsonElement tab : rank.getAsJsonArray("tabs")) {
            JsonArray list = new JsonArray();
            for (JsonElement id : tab.getAsJsonObject().remove("ids").getAsJsonArray()) list.add(games.get(id.getAsString()));
            tab.getAsJsonObject().add("list", list);
        }
        return rank;
    }

    /** Checks the name and the ID number (18 characters) and keeps them on the user. */
    private static JsonObject realName(JsonObject data, Map<String, String> p) {
        JsonElement user = AppEndpoints.object(data, "users").get(p.getOrDefault("uid", ""));
        if (user == null) return AppEndpoints.answer(0, "请先登录", null);
        String name = p.getOrDefault("name", "");
        String number = p.getOrDefault("number", "").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return AppEndpoints.answer(0, "请输入正确的姓名", null);
        if (number.length() != 18) return AppEndpoints.answer(0, "请输入正确的身份证号", null);
        user.getAsJsonObject().addProperty("realName", name);
        user.getAsJsonObject().addProperty("idNumber", number);
        return AppEndpoints.answer(1, "实名认证成功", null);
    }
}
