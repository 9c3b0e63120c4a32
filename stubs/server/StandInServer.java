package server;

/*
 * Stand-in for the servers the code talks to (the app's API, the SDKs' config/SMS/pre-code URLs, the ad
 * task page): one plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), answering from
 * stubs/server/data.json. Tests and the start run it in-process; the code reaches it through its own
 * base-URL settings.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {

    /** Answers one request from its query/form parameters; null means "no such endpoint". */
    public interface Endpoint {
        Object answer(StandInServer server, Map<String, String> params);
    }

    private final HttpServer http;
    /** The data file; endpoints may change it (state lives as long as the server). */
    public final JsonObject data;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    private StandInServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts on [port] (0 = any free port) with the data file stubs/server/data.json. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, "stubs/server/data.json");
        // the ad task SDK's list page (an HTML page, not a JSON answer)
        server.on("/adlist", (self, params) -> self.data.get("adTaskPage").getAsString());
        AppEndpoints.register(server);
        WealEndpoints.register(server);
        VerifyEndpoints.register(server);
        ArpEndpoints.register(server);
        NavEndpoints.register(server);
        GameEndpoints.register(server);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint that computes its answer; paths without one answer the data file's entry. */
    public StandInServer on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        return this;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object answer;
        synchronized (this) {
            Endpoint endpoint = endpoints.get(path);
            answer = endpoint != null ? endpoint.answer(this, params) : data.get(path);
        }
        byte[] body = answer == null ? new byte[0]
                : (answer instanceof JsonElement || !(answer instanceof String) ? answer.toString() : (String) answer)
                        .getBytes(StandardCharsets.UTF_8);
        boolean html = answer instanceof String && ((String) answer).startsWith("<");
        exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty() || query.startsWith("{")) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
