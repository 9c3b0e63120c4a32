package server;

/*
 * Stand-in for the verification SDK's server (cn.jiguang.verifysdk, reached through its ApiConfig
 * base URL): the CMA pre-token and process-token configs, the pre-code URL that config names
 * (rspCode "0000" + a new token) and SMS send/check. A code it sends is kept under data "sms"
 * (phone -> code, as if it went out by SMS) and is the one check accepts, once.
 */

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

final class VerifyEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private VerifyEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/config/ver/cma/pre-token/android", (s, p) -> config(s, "prelogin"));
        server.on("/config/ver/cma/process-token/android", (s, p) -> config(s, "mask"));
        server.on("/cma/pre-code", (s, p) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("rspCode", "0000");
            answer.addProperty("token", "CMA" + UUID.randomUUID().toString().replace("-", ""));
            return answer;
        });
        server.on("/sms/send", (s, p) -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) return sms(3002, "invalid phone", null);
            if (!s.data.has("sms")) s.data.add("sms", new JsonObject());
            s.data.getAsJsonObject("sms").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return sms(3000, "sent", UUID.randomUUID().toString());
        });
        server.on("/sms/check", (s, p) -> {
            JsonObject sent = s.data.getAsJsonObject("sms");
            String phone = p.get("phone");
            if (sent == null || phone == null || !sent.has(phone) || !sent.get(phone).getAsString().equals(p.get("code"))) {
                return sms(3003, "wrong code", null);
            }
            sent.remove(phone);
            return sms(3000, "verified", null);
        });
    }

    private static JsonObject config(StandInServer server, String type) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", type);
        answer.addProperty("authUrl", server.url() + "cma/pre-code");
        return answer;
    }

    private static JsonObject sms(int code, String msg, String msgid) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (msgid != null) answer.addProperty("msgid", msgid);
        return answer;
    }
}
