/*
 * Lists categories as CheckBox rows, ticked when the name is not in the blocked list.
 */
package com.cyviria.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;
import java.util.Vector;

// One row a category: checked while the category is not blocked.
public class CatCustomArrayAdapter extends ArrayAdapter<String> {
    private List<String> blocked;

    public CatCustomArrayAdapter(Context context, Vector<String> categories, List<String> blocked) {
        super(context, R.layout.cat_row, categories);
        this.blocked = blocked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs cat_row's root view to be a CheckBox; the tick is reset on every bind, so
        // a recycled row keeps no stale state.
        CheckBox row = (CheckBox) super.getView(position, convertView, parent);
        row.setChecked(!blocked.contains(getItem(position)));
        return row;
    }
}
