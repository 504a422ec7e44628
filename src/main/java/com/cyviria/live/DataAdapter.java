/*
 * Feeds the settings grid its eleven plain text labels.
 */
package com.cyviria.live;

import android.content.Context;
import android.widget.ArrayAdapter;

// The settings grid, in the order of SettingActivity's switch.
public class DataAdapter extends ArrayAdapter<String> {
    /**
     * A label's index is the grid position the tests click by number, such as 9 for Category lock,
     * so reordering shifts every handler.
     */
    private static final String[] ITEMS = {"Wi-Fi", "Connect to portal", "Display", "Check for update", "Contact us",
            "Clear cache", "Subscription info", "Parent password", "TV style", "Category lock", "Android settings"};

    public DataAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, ITEMS);
    }
}
