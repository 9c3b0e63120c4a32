package server;

/*
 * Stand-in for the app's welfare API and favourites (GlobalConsts on Base.BASEURL): every request must carry
 * sign = MD5(uid + t + GlobalKeys.KEY) of a logged-in user. Shared data in data.json "weal"; each user's own
 * lists and state in "weal"."users".<number> (the number that login encoded as the uid: the app's aesEcbDecode of
 * the uid sent; seeded there for user 10001, made on first use otherwise): orders, share history, growth, coupons
 * held, sign-ins, money card, favourites.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tellerel.core.dao.GlobalKeys;
import com.tellerel.core.utils.UtilsKt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Map;

final class WealEndpoints {
    private WealEndpoints() {}

    /** Answers a signed request of a logged-in user from the shared data and that user's state. */
    private interface Signed {
        Object answer(JsonObject weal, JsonObject user, JsonObject state, Map<String, String> p);
    }

    static void register(StandInServer server) {
        on(server, "/api/weal/usercenter", (w, user, u, p) -> {
            JsonObject center = new JsonObject();
            center.addProperty("nickname", user.get("nickname").getAsString());
            center.addProperty("coin", u.get("coin").getAsString());
            center.addProperty("points", u.get("points").getAsInt());
            center.addProperty("sign_days", u.get("days").getAsInt());
            center.addProperty("coupons", filter(u.getAsJsonArray("myCoupons"), "0").size());
            return AppEndpoints.answer(1, "", center);
        });
        on(server, "/api/weal/sign", (w, user, u, p) -> {
            String today = LocalDate.now().toString();
            int add = 0;
            if (!today.equals(u.get("last").getAsString())) {
                boolean inRow = LocalDate.now().minusDays(1).toString().equals(u.get("last").getAsString());
                int days = inRow ? u.get("days").getAsInt() + 1 : 1;
                add = 5;
                u.addProperty("days", days);
                u.addProperty("last", today);
                u.addProperty("points", u.get("points").getAsInt() + add);
                u.getAsJsonArray("growth").add(row("name", "签到", "num", add, "time", today));
            }
            return AppEndpoints.answer(1, "签到成功", row("is_sign", 1, "days", u.get("days").getAsInt(), "add_points", add,
                    "points", u.get("points").getAsInt()));
        });
        on(server, "/api/weal/orders", (w, user, u, p) -> AppEndpoints.page(u.getAsJsonArray("orders"), p));
        on(server, "/api/weal/signrule", (w, user, u, p) -> AppEndpoints.answer(1, "", w.get("signRule")));
        on(server, "/api/weal/sharehistory", (w, user, u, p) -> AppEndpoints.page(filter(u.getAsJsonArray("shares"), p.get("type")), p));
        on(server, "/api/weal/coupons", (w, user, u, p) -> {
            JsonArray coupons = new JsonArray();
            for (JsonElement e : w.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject().deepCopy();
                coupon.addProperty("get", held(u, coupon.get("id").getAsString()) ? 1 : 0);
                coupons.add(coupon);
            }
            return AppEndpoints.page(coupons, p);
        });
        on(server, "/api/weal/getcoupon", (w, user, u, p) -> {
            JsonObject coupon = find(w.getAsJsonArray("coupons"), "id", p.get("id"));
            if (coupon == null) return AppEndpoints.answer(0, "代金券不存在", null);
            if (held(u, p.get("id"))) return AppEndpoints.answer(0, "已领取过了", null);
            take(u, coupon);
            return AppEndpoints.answer(1, "领取成功", null);
        });
        on(server, "/api/weal/mycoupon", (w, user, u, p) -> AppEndpoints.page(filter(u.getAsJsonArray("myCoupons"), p.get("type")), p));
        on(server, "/api/weal/list", (w, user, u, p) -> AppEndpoints.answer(1, "", w.get("list")));
        on(server, "/api/weal/growth", (w, user, u, p) -> AppEndpoints.answer(1, "", u.get("growth")));
        on(server, "/api/weal/moneycard", (w, user, u, p) -> {
            JsonObject card = w.getAsJsonObject("moneyCard").deepCopy();
            card.addProperty("end_time", u.get("card_end").getAsString());
            return AppEndpoints.answer(1, "", card);
        });
        // The order is made unpaid (status 0): no payment completes here.
        on(server, "/api/weal/moneycardpay", (w, user, u, p) -> {
            JsonObject card = find(w.getAsJsonObject("moneyCard").getAsJsonArray("cards"), "sqk_id", p.get("sqk_id"));
            if (card == null) return AppEndpoints.answer(0, "省钱卡不存在", null);
            if (!"1".equals(p.get("type")) && !"2".equals(p.get("type"))) return AppEndpoints.answer(0, "请选择支付方式", null);
            JsonArray orders = u.getAsJsonArray("orders");
            String id = "SQK" + p.get("uid") + "-" + (orders.size() + 1);
            JsonObject order = row("order_id", id, "name", card.get("name").getAsString(), "money",
                    card.get("price").getAsString(), "time", LocalDate.now().toString(), "status", 0);
            JsonArray list = new JsonArray();
            list.add(order);
            list.addAll(orders);
            u.add("orders", list);
            return AppEndpoints.answer(1, "", row("order_id", id, "money", card.get("price").getAsString(), "status", 0));
        });
        // A money card holder takes each of the card's coupons once a day (day: yyyy-MM-dd, empty = today).
        on(server, "/api/weal/cardcoupon", (w, user, u, p) -> {
            String day = p.getOrDefault("day", "").isEmpty() ? LocalDate.now().toString() : p.get("day");
            if (u.get("card_end").getAsString().compareTo(LocalDate.now().toString()) < 0)
                return AppEndpoints.answer(0, "请先开通省钱卡", null);
            JsonObject coupon = find(w.getAsJsonObject("moneyCard").getAsJsonArray("coupons"), "id", p.get("id"));
            if (coupon == null) return AppEndpoints.answer(0, "代金券不存在", null);
            JsonObject taken = AppEndpoints.object(u, "cardCoupons");
            if (taken.has(p.get("id") + "@" + day)) return AppEndpoints.answer(0, "今日已领取", null);
            taken.addProperty(p.get("id") + "@" + day, true);
            take(u, coupon);
            return AppEndpoints.answer(1, "领取成功", null);
        });
        on(server, "/api/user/collect", (w, user, u, p) -> {
            String gid = p.getOrDefault("gid", "");
            if (gid.isEmpty()) return AppEndpoints.answer(0, "游戏不存在", null);
            if (AppEndpoints.object(u, "collects").has(gid)) return AppEndpoints.answer(0, "已经收藏过了", null);
            AppEndpoints.object(u, "collects").addProperty(gid, true);
            return AppEndpoints.answer(1, "", new JsonPrimitive("收藏成功"));
        });
    }

    /** Registers [path], answering a wrong sign or an unknown user with code 0. */
    private static void on(StandInServer server, String path, Signed endpoint) {
        server.on(path, (s, p) -> {
            String uid = p.getOrDefault("uid", "");
            String t = p.getOrDefault("t", "");
            if (!signed(uid, t, p.get("sign"))) return AppEndpoints.answer(0, "签名错误", null);
            JsonElement user = AppEndpoints.object(s.data, "users").get(uid);
            if (user == null) return AppEndpoints.answer(0, "请先登录", null);
            JsonObject weal = AppEndpoints.object(s.data, "weal");
            return endpoint.answer(weal, user.getAsJsonObject(), state(weal, UtilsKt.aesEcbDecode(uid)), p);
        });
    }

    /** The sign of t, or of the next second (the app reads the time again to sign). */
    private static boolean signed(String uid, String t, String sign) {
        if (sign == null || !t.matches("\\d+")) return false;
        return sign.equalsIgnoreCase(md5(uid + t + GlobalKeys.INSTANCE.getKEY()))
                || sign.equalsIgnoreCase(md5(uid + (Long.parseLong(t) + 1) + GlobalKeys.INSTANCE.getKEY()));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's state, made empty on first use. */
    private static JsonObject state(JsonObject weal, String uid) {
        JsonObject users = AppEndpoints.object(weal, "users");
        if (!users.has(uid)) {
            JsonObject u = row("coin", "0", "points", 0, "days", 0, "last", "", "card_end", "");
            for (String list : new String[] {"orders", "shares", "growth", "myCoupons"}) u.add(list, new JsonArray());
            users.add(uid, u);
        }
        return users.getAsJsonObject(uid);
    }

    /** The rows of [all] whose type is [type]. */
    private static JsonArray filter(JsonArray all, String type) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : all) if (e.getAsJsonObject().get("type").getAsString().equals(type)) rows.add(e);
        return rows;
    }

    private static JsonObject find(JsonArray all, String key, String value) {
        for (JsonElement e : all) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static boolean held(JsonObject state, String id) {
        return find(state.getAsJsonArray("myCoupons"), "id", id) != null;
    }

    /** Adds [coupon] to the user's unused coupons, valid 30 days. */
    private static void take(JsonObject state, JsonObject coupon) {
        state.getAsJsonArray("myCoupons").add(row("id", coupon.get("id").getAsInt(), "type", 0, "name",
                coupon.get("name").getAsString(), "money", coupon.get("money").getAsString(),
                "end_time", LocalDate.now().plusDays(30).toString()));
    }

    /** A JSON object of key, value pairs. */
    private static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Number) row.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            else row.addProperty((String) pairs[i], (String) pairs[i + 1]);
        }
        return row;
    }
}
