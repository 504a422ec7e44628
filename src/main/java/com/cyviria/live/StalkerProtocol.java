/*
 * Wraps the portal's HTTP API as static calls that all go through call, which builds the URL,
 * sends the MAC cookie and optional token, and returns the js payload. handshake must come first
 * to get the token the other requests need. Results land in static state shared with Constants,
 * StalkerThread and ChannelManager, and category lists are cached after the first fetch.
 */
package com.cyviria.live;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Vector;

// The portal's API: portal.php?type=..&action=..&JsHttpRequest=1-xml, with the MAC cookie and,
// after the handshake, its token as a Bearer; every answer stands under "js".
public class StalkerProtocol {
    private static int lastError = 0;

    public static int getLastError() {
        return lastError;
    }

    public static String generateSerial(String mac) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(mac.getBytes("UTF-8"));
        StringBuilder serial = new StringBuilder();
        for (byte b : digest) {
            serial.append(String.format("%02X", b));
        }
        // MD5 gives 16 bytes, which are 32 hex characters; the serial is the first 13 of them, in
        // uppercase.
        return serial.substring(0, 13);
    }

    static String handshake(String mac, String host) throws Exception {
        // Both values are reset before the request, so a handshake that throws leaves status -1
        // and error 1 rather than the previous portal's values; getProfile later replaces them.
        lastError = 1;
        Constants.stalkerProtocolStatus = -1;
        JSONObject js = (JSONObject) call(mac, host, null, "type=stb&action=handshake");
        return js.getString("token");
    }

    // True when the portal says the MAC's account is active (status 0).
    static boolean getProfile(String mac, String host, String auth) throws Exception {
        JSONObject js = (JSONObject) call(mac, host, auth, "type=stb&action=get_profile");
        Constants.stalkerProtocolStatus = js.getInt("status");
        lastError = Constants.stalkerProtocolStatus;
        return lastError == 0;
    }

    public static void getSettingsInfo(String mac, String host, String auth) throws Exception {
        JSONObject js = (JSONObject) call(mac, host, auth, "type=stb&action=get_settings_profile");
        setParentPassword(js.getString("parent_password"));
    }

    public static String sendParentPassInfo(String mac, String host, String auth, String parentPass, String newPass, String repeatPass) throws Exception {
        Object js = call(mac, host, auth, "type=stb&action=set_parent_password&parent_password=" + URLEncoder.encode(parentPass, "UTF-8")
                + "&pass=" + URLEncoder.encode(newPass, "UTF-8") + "&repeat_pass=" + URLEncoder.encode(repeatPass, "UTF-8"));
        // Only a payload that is JSON true counts as success; anything else, including an object,
        // gives error.
        return Boolean.TRUE.equals(js) ? "ok" : "error";
    }

    public static String getParentPassword() {
        return Constants.parentPassword;
    }

    public static void setParentPassword(String password) {
        Constants.parentPassword = password;
    }

    public static Vector<String> getGenresString(String mac, String host, String auth) throws Exception {
        // The first call caches the titles, and later calls skip the network until
        // ChannelManager.clearAll. Each call returns a copy, so callers cannot change the cache.
        if (ChannelManager.genres == null) {
            ChannelManager.genres = titles(call(mac, host, auth, "type=itv&action=get_genres"));
        }
        return new Vector<>(ChannelManager.genres);
    }

    public static Vector<String> getVodCategoryString(String mac, String host, String auth) throws Exception {
        if (ChannelManager.vodCategories == null) {
            ChannelManager.vodCategories = titles(call(mac, host, auth, "type=vod&action=get_categories"));
        }
        return new Vector<>(ChannelManager.vodCategories);
    }

    public static Vector<String> getTvSeriesCategoryString(String mac, String host, String auth) throws Exception {
        if (ChannelManager.seriesCategories == null) {
            ChannelManager.seriesCategories = titles(call(mac, host, auth, "type=series&action=get_categories"));
        }
        return new Vector<>(ChannelManager.seriesCategories);
    }

    /**
     * The payload must be an array of objects that each have a title; anything else throws
     * ClassCastException or JSONException.
     */
    private static Vector<String> titles(Object js) throws Exception {
        JSONArray array = (JSONArray) js;
        Vector<String> list = new Vector<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i).getString("title"));
        }
        return list;
    }

    private static Object call(String mac, String host, String auth, String query) throws Exception {
        String portal = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
        portal = portal.contains("/c/") ? portal.substring(0, portal.indexOf("/c/") + 1) : portal.replaceAll("/?$", "/");
        HttpURLConnection connection = (HttpURLConnection) new URL(portal + "portal.php?" + query + "&JsHttpRequest=1-xml").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // The MAC is URL-encoded, so its colons travel as %3A in the cookie.
        connection.setRequestProperty("Cookie", "mac=" + URLEncoder.encode(mac, "UTF-8"));
        if (auth != null) {
            connection.setRequestProperty("Authorization", "Bearer " + auth);
        }
        // Any status other than 200 becomes an IOException before the body is read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("portal refused " + query + ": HTTP " + connection.getResponseCode());
        }
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        is.close();
        // The whole body is parsed as one JSON object, so a page that is not JSON throws
        // JSONException, and so does a missing js key.
        return new JSONObject(body.toString("UTF-8")).get("js");
    }
}
