/*
 * Holds the current Server and token as static state shared by every screen; host and MAC read
 * null until setServer is called.
 */
package com.cyviria.live;

// The portal the app is connected to: its server and the token of its last handshake.
public class StalkerThread {
    private static Server server;
    private static String auth;

    public static void setServer(Server newServer) {
        server = newServer;
        // The token is dropped along with the old server, so it is not sent to a different portal.
        auth = null;
    }

    public static String getHost() {
        return server == null ? null : server.getHost();
    }

    public static String getMac() {
        return server == null ? null : server.getMac();
    }

    public static String getAuth() {
        return auth;
    }

    static void setAuth(String token) {
        auth = token;
    }
}
