/*
 * Stand-in for the app's service, not the service itself: the tests and the start (README) run
 * it in their own JVM. It serves https://streaming.example/api/entitlement.php and
 * https://service.example/api/history_upsert.php over HTTPS on this machine's port 443, which
 * stubs/hosts points those names at; its key is the one the build makes in target/stub.p12, which
 * the JVM trusts (pom.xml, surefire's argLine).
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServiceStub {
    private static HttpsServer server;

    /** The Bearer tokens that the entitlement call answers as VIP. */
    public static final Set<String> vipTokens = ConcurrentHashMap.newKeySet();
    /** The history kept per token: url to its last upsert (url, title, position_ms, duration_ms). */
    public static final Map<String, Map<String, JSONObject>> history = new ConcurrentHashMap<>();
    /** Each request as "path token", the token "" when none was sent. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    /** Serves (once per JVM) with these VIP tokens, no history and no requests seen. */
    public static synchronized void start(String... vip) throws Exception {
        vipTokens.clear();
        vipTokens.addAll(Arrays.asList(vip));
        history.clear();
        requests.clear();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/entitlement.php", ServiceStub::entitlement);
        server.createContext("/api/history_upsert.php", ServiceStub::historyUpsert);
        server.start();
    }

    /** Stops answering, as a service that is down. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String token(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        requests.add(exchange.getRequestURI().getPath() + " " + token);
        return token;
    }

    private static void entitlement(HttpExchange exchange) throws IOException {
        respond(exchange, 200, "{\"vip\": " + vipTokens.contains(token(exchange)) + "}");
    }

    private static void historyUpsert(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        if (token.isEmpty() || !"POST".equals(exchange.getRequestMethod())) {
            respond(exchange, 401, "{\"error\": \"unauthorized\"}");
            return;
        }
        try {
            JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject entry = new JSONObject();
            for (String key : new String[]{"url", "title", "position_ms", "duration_ms"}) {
                entry.put(key, in.get(key));
            }
            history.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).put(in.getString("url"), entry);
            respond(exchange, 200, "{\"ok\": true}");
        } catch (JSONException e) {
            respond(exchange, 400, "{\"error\": \"bad json\"}");
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
