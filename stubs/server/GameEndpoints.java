package server;

/*
 * Stand-in for the app's game API (GlobalConsts on Base.BASEURL): game lists of the home tabs, a game's
 * title nav (a game's "titlenav", else 详情 and 礼包) and detail, gift lists, the video zone's videos and the H5 game
 * page. Data: data.json's "games", "gifts", "videos"; "{server}" in its texts becomes this server's url.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class GameEndpoints {
    private GameEndpoints() {}

    static void register(StandInServer server) {
        server.on("/api/game/list", (s, p) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : games(s).entrySet()) {
                JsonObject game = e.getValue().getAsJsonObject();
                if (game.getAsJsonArray("home").contains(JsonParser.parseString(p.getOrDefault("type", "0")))) list.add(game);
            }
            return AppEndpoints.answer(1, "", list);
        });
        server.on("/api/game/titlenav", (s, p) -> {
            JsonObject game = game(s, p);
            if (game == null) return AppEndpoints.answer(0, "游戏不存在", null);
            JsonElement nav = game.get("titlenav");
            return AppEndpoints.answer(1, "", nav != null ? nav : JsonParser.parseString("[{\"type\":1,\"name\":\"详情\"},{\"type\":2,\"name\":\"礼包\"}]"));
        });
        server.on("/api/game/detail", (s, p) -> {
            JsonObject game = game(s, p);
            return game == null ? AppEndpoints.answer(0, "游戏不存在", null) : AppEndpoints.answer(1, "", game);
        });
        server.on("/api/gift/list", (s, p) -> {
            JsonArray list = new JsonArray();
            String only = p.getOrDefault("gid", "");
            for (Map.Entry<String, JsonElement> e : games(s).entrySet()) {
                if (!only.isEmpty() && !only.equals(e.getKey())) continue;
                JsonObject game = e.getValue().getAsJsonObject();
                JsonElement gifts = AppEndpoints.object(s.data, "gifts").get(e.getKey());
                if (gifts == null) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[] {"gid", "name", "icon", "point", "biaoqian"}) row.add(key, game.get(key));
                row.addProperty("lb_num", gifts.getAsJsonArray().size());
                row.add("list", gifts);
                list.add(row);
            }
            return AppEndpoints.answer(1, "", list);
        });
        server.on("/api/video/list", (s, p) -> AppEndpoints.answer(1, "", filled(s, s.data.get("videos"))));
        server.on("/api/game/h5", (s, p) -> {
            JsonObject game = game(s, p);
            if (game == null) return "<html><body>游戏不存在</body></html>";
            return "<html><head><title>" + game.get("name").getAsString() + "</title></head><body><h1>"
                    + game.get("name").getAsString() + "</h1><p>" + game.get("summary").getAsString() + "</p></body></html>";
        });
    }

    private static JsonObject games(StandInServer s) {
        return filled(s, AppEndpoints.object(s.data, "games")).getAsJsonObject();
    }

    /** The game of "gid"; a home-tab game with no entry in "games" has only its id, name and summary. */
    private static JsonObject game(StandInServer s, Map<String, String> p) {
        String gid = p.getOrDefault("gid", "");
        JsonElement game = games(s).get(gid);
        if (game != null) return game.getAsJsonObject();
        for (Map.Entry<String, JsonElement> tab : AppEndpoints.object(s.data, "homeother").entrySet())
            for (JsonElement row : tab.getValue().getAsJsonArray())
                if (gid.equals(row.getAsJsonObject().get("id").getAsString())) {
                    JsonObject known = row.getAsJsonObject().deepCopy();
                    known.add("gid", known.remove("id"));
                    return known;
                }
        return null;
    }

    /** The data with "{server}" replaced by this server's url. */
    private static JsonElement filled(StandInServer s, JsonElement data) {
        return JsonParser.parseString(data.toString().replace("{server}", s.url()));
    }
}
