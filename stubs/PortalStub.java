/*
 * PortalStub: a stand-in for the Stalker-style middleware portal that the app connects to, a server
 * that can't be had here. Its accounts, genres and categories are its own data below; every answer is
 * computed from the request. JDK only. Run by hand: java stubs/PortalStub.java [port]
 * (listens on 127.0.0.1, port 18088 by default, the one Constants.connectedServerName names).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PortalStub {
    static class Account {
        boolean active;
        String parentPassword;

        Account(boolean active, String parentPassword) {
            this.active = active;
            this.parentPassword = parentPassword;
        }
    }

    private static final String[] GENRES = {"News", "Sports", "Movies", "Kids"};
    private static final String[] VOD_CATEGORIES = {"Action", "Comedy", "Drama"};
    private static final String[] SERIES_CATEGORIES = {"Crime", "Sci-Fi"};

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static HttpServer start(int port) throws IOException {
        PortalStub portal = new PortalStub();
        portal.accounts.put("00:1A:79:00:00:01", new Account(true, "0000"));
        portal.accounts.put("00:1A:79:00:00:02", new Account(false, "0000"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", portal::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        System.out.println("Portal stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/c/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/portal.php")) {
            send(exchange, 200, "text/html", "<html><body><h1>Portal</h1></body></html>");
            return;
        }
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery(), "&");
        String mac = parameters(exchange.getRequestHeaders().getFirst("Cookie"), ";").get("mac");
        String action = query.get("type") + "/" + query.get("action");
        if (mac == null) {
            send(exchange, 401, "text/plain", "No MAC cookie.");
            return;
        }
        if (action.equals("stb/handshake")) {
            String token = new BigInteger(128, random).toString(16).toUpperCase();
            tokens.put(token, mac);
            js(exchange, "{\"token\":\"" + token + "\"}");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !mac.equals(tokens.get(auth.substring(7)))) {
            send(exchange, 401, "text/plain", "Authorization failed.");
            return;
        }
        Account account = accounts.get(mac);
        boolean active = account != null && account.active;
        if (action.equals("stb/get_profile")) {
            // Replies with only a status field, 0 for an active account and 1 for one that is
            // unknown or inactive, while a real Stalker portal's get_profile reply carries many
            // more account fields.
            js(exchange, "{\"status\":" + (active ? 0 : 1) + "}");
        } else if (!active) {
            send(exchange, 403, "text/plain", "Account not activated.");
        } else if (action.equals("stb/get_settings_profile")) {
            js(exchange, "{\"parent_password\":\"" + account.parentPassword.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        } else if (action.equals("stb/set_parent_password")) {
            String newPassword = query.getOrDefault("pass", "");
            boolean changed = account.parentPassword.equals(query.get("parent_password"))
                    && !newPassword.isEmpty() && newPassword.equals(query.get("repeat_pass"));
            if (changed) {
                account.parentPassword = newPassword;
            }
            js(exchange, String.valueOf(changed));
        } else if (action.equals("itv/get_genres")) {
            js(exchange, titles(GENRES));
        } else if (action.equals("vod/get_categories")) {
            js(exchange, titles(VOD_CATEGORIES));
        } else if (action.equals("series/get_categories")) {
            js(exchange, titles(SERIES_CATEGORIES));
        } else {
            send(exchange, 404, "text/plain", "Unknown action " + action);
        }
    }

    private static String titles(String[] titles) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < titles.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"title\":\"").append(titles[i]).append("\"}");
        }
        return list.append("]").toString();
    }

    private static Map<String, String> parameters(String text, String separator) {
        Map<String, String> parameters = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(separator)) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(pair.substring(0, equals).trim(), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    private static void js(HttpExchange exchange, String js) throws IOException {
        send(exchange, 200, "application/json", "{\"js\":" + js + "}");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
