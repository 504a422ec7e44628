/*
 * Caches the portal's category titles; null means not fetched yet, so clearAll makes the next
 * StalkerProtocol lookup ask the portal again.
 */
package com.cyviria.live;

import java.util.Vector;

// The lists loaded from the connected portal; cleared when another server is set.
public class ChannelManager {
    static Vector<String> genres;
    static Vector<String> vodCategories;
    static Vector<String> seriesCategories;

    public static void clearAll() {
        genres = null;
        vodCategories = null;
        seriesCategories = null;
    }
}
