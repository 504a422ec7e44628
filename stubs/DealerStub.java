/*
 * DealerStub: a stand-in for the dealer's web backend (update check and download, contact message,
 * subscription expiry), a server that can't be had here. Its data are its own, below; every answer is
 * computed from the request. JDK only. Run by hand: java stubs/DealerStub.java [port] [latest version]
 * (listens on 127.0.0.1, port 18089 and latest version 1.1 by default; Constants names that port).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DealerStub {
    private static final String CONTACT = "Your dealer: support@cyviria.example, every day 9:00-21:00.";

    private final Map<String, String> expiries = new HashMap<>();
    private final String latestVersion;
    private final byte[] apk;

    DealerStub(String latestVersion) {
        this.latestVersion = latestVersion;
        expiries.put("00:1A:79:00:00:01", "2027-06-30");
        expiries.put("00:1A:79:00:00:02", "2026-01-31");
        StringBuilder content = new StringBuilder();
        while (content.length() < 5000) {
            content.append("placeholder package of version ").append(latestVersion).append('\n');
        }
        // The body is about 5000 bytes of repeated text rather than an Android package, so a
        // download from this stub cannot be installed, whereas the real backend serves the app's
        // installable package under this path.
        apk = content.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static HttpServer start(int port, String latestVersion) throws IOException {
        DealerStub dealer = new DealerStub(latestVersion);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", dealer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089, args.length > 1 ? args[1] : "1.1");
        System.out.println("Dealer backend stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String apkPath = "/apk/vodstudio-" + latestVersion + ".apk";
        if (path.equals("/update")) {
            String version = parameters(exchange.getRequestURI().getRawQuery()).getOrDefault("version", "");
            send(exchange, 200, "application/json", newer(latestVersion, version)
                    ? "{\"file\":\"http://127.0.0.1:" + exchange.getLocalAddress().getPort() + apkPath + "\"}" : "[]");
        } else if (path.equals(apkPath)) {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/contact")) {
            send(exchange, 200, "application/json", "{\"msg\":\"" + CONTACT + "\"}");
        } else if (path.equals("/expiry") && exchange.getRequestMethod().equals("POST")) {
            String mac = parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("macid");
            String expiry = expiries.get(mac);
            send(exchange, 200, "application/json", expiry != null ? "{\"expiry\":\"" + expiry + "\"}" : "{\"error\":\"unknown MAC\"}");
        } else {
            send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    // True when version a is newer than version b, compared number by number.
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = number(x, i) - number(y, i);
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i]) : 0;
    }

    private static Map<String, String> parameters(String text) {
        Map<String, String> parameters = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
