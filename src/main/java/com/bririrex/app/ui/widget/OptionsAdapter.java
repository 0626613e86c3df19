/*
 * An adapter over a fixed String array: each item is its string and its id is its position.
 * getView reuses convertView, sets the text and marks the row selected when its position equals
 * selected. setSelected moves the mark and refreshes the list.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A list of options, one of them selected, each shown in an item layout whose root is a TextView.
 */
public class OptionsAdapter extends BaseAdapter {

    private final Context context;
    private final String[] options;
    private final int itemLayout;
    /**
     * Not range-checked; a value outside 0 to length-1 marks no row.
     */
    private int selected;

    public OptionsAdapter(Context context, String[] options, int itemLayout, int selected) {
        this.context = context;
        this.options = options;
        this.itemLayout = itemLayout;
        this.selected = selected;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast without a check, so the root of itemLayout must be a TextView.
        TextView view = (TextView) (convertView != null ? convertView : View.inflate(context, itemLayout, null));
        view.setText(options[position]);
        // Set on every bind, so a recycled row does not keep an old selection.
        view.setSelected(position == selected);
        return view;
    }
}
