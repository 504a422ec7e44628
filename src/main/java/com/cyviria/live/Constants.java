/*
 * Holds app-wide mutable settings that other classes read and overwrite directly: the portal host,
 * the dealer endpoints and the state left by the last portal connection.
 */
package com.cyviria.live;

public class Constants {
    // The portal and the dealer backend; on this machine they are the stand-ins in stubs/.
    public static String connectedServerName = "127.0.0.1:18088/c/";
    public static String updateURL = "http://127.0.0.1:18089/update?version=";
    public static String contactUsUrl = "http://127.0.0.1:18089/contact";
    public static String getExpiryUrl = "http://127.0.0.1:18089/expiry";

    // -1 unknown, 0 account active, 1 account not activated (the portal's profile status).
    public static int stalkerProtocolStatus = -1;
    public static String softwareVersion = "";
    public static String parentPassword = "";
    public static boolean checkServerAdded = false;
}
