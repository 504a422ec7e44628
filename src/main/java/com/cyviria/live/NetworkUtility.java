/*
 * Returns the MAC identity shown to the portal: a saved override wins, and otherwise every
 * interface's hardware address is used.
 */
package com.cyviria.live;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Vector;

public class NetworkUtility {

    // The MAC saved from the hidden menu when there is one, else the device's hardware addresses.
    public static String[] getMacAddresses(Context context) throws Exception {
        String saved = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("uniquemacidis", "");
        if (!saved.isEmpty()) {
            return new String[]{saved};
        }
        Vector<String> addresses = new Vector<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] hardware = networkInterface.getHardwareAddress();
            // Interfaces with no hardware address, or one that is not six bytes long, are skipped,
            // so the result can be an empty array.
            if (hardware == null || hardware.length != 6) {
                continue;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : hardware) {
                // Each byte becomes two uppercase hex digits, so the byte -1 prints as FF, and
                // colons go only between pairs.
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            addresses.add(mac.toString());
        }
        return addresses.toArray(new String[0]);
    }
}
