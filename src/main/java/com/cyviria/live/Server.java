/*
 * Describes one portal to connect to by host and MAC. Its username and password start empty, and
 * clearCredential resets them to empty. StalkerThread reads host and MAC from the current
 * instance.
 */
package com.cyviria.live;

public class Server {
    private int id;
    private String host;
    private String mac;
    private String username = "";
    private String password = "";
    private boolean active;

    public Server(int id, String host, String mac) {
        this.id = id;
        this.host = host;
        this.mac = mac;
    }

    public void clearCredential() {
        username = "";
        password = "";
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }
}
