/*
 * Stores the selected row position and gives the adapter this handler and the initial selection.
 * setSelectType only stores the value; refresh asks the adapter to redraw the list.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * The type picker in a list view: the selected type is the position of its row.
 */
public class TypeHandler {
    final Context context;
    final TypeSelectAdapter adapter;
    private int selectType;

    public TypeHandler(Context context, ListView listView, List<TypeItem> items, int selectType) {
        this.context = context;
        // The position is kept here as well as handed to the adapter; getSelectType returns this
        // copy.
        this.selectType = selectType;
        adapter = new TypeSelectAdapter(this, items, selectType);
        listView.setAdapter(adapter);
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
