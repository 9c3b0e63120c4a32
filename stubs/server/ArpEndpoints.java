package server;

/*
 * The stand-in server's endpoints for the SDK core cn.jiguang.commons.arp: the collection rules
 * ("arp:rules" in data.json, plus the server time of the last report and the md5 of the module
 * offered) and the native-module download ("arp:module": version and content, sent base64 with its md5).
 */

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class ArpEndpoints {
    private ArpEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/arp/config", (s, params) -> {
            JsonObject rules = s.data.getAsJsonObject("arp:rules").deepCopy();
            // the server last got this device's report lastReportAgo ms ago
            rules.addProperty("ts", System.currentTimeMillis() - rules.remove("lastReportAgo").getAsLong());
            rules.addProperty("so_md5", md5(module(s)));
            return rules;
        });
        server.on("/arp/so/md5", (s, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("md5", md5(module(s)));
            return answer;
        });
        server.on("/arp/so", (s, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("v", s.data.getAsJsonObject("arp:module").get("v").getAsString());
            answer.addProperty("md5", md5(module(s)));
            answer.addProperty("so", Base64.getEncoder().encodeToString(module(s)));
            return answer;
        });
    }

    private static byte[] module(StandInServer s) {
        return s.data.getAsJsonObject("arp:module").get("content").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
