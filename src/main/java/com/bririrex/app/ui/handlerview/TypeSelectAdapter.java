/*
 * Backs a single-choice list of TypeItem rows, where only the selected row's icon is enabled.
 * getView inflates or reuses a row, tags it with a ViewHolder and makes this adapter its click
 * listener. onClick reads that tag, moves the enabled icon from the old row to the tapped one,
 * stores the new position, and tells the TypeHandler to select and refresh.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

import java.util.HashSet;
import java.util.List;

public class TypeSelectAdapter extends BaseAdapter implements View.OnClickListener {
    final TypeHandler handler;

    List<TypeItem> items;
    int selectedPos;

    /**
     * This keeps every holder ever inflated, so onClick can find the row that shows the old
     * selection; it grows only when a new row is created.
     */
    HashSet<ViewHolder> holders = new HashSet<>();

    public TypeSelectAdapter(TypeHandler handler, List<TypeItem> items, int selectedPos) {
        super();
        this.handler = handler;
        this.items = items;
        this.selectedPos = selectedPos;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Tapping the row that is already selected does nothing.
        if (selectedPos != holder.position) {
            holder.iconView.setEnabled(true);
            // Holders are matched by the position they were last bound to, so a recycled row now
            // showing another position is left alone.
            for (ViewHolder vh : holders) {
                if (selectedPos == vh.position) {
                    vh.iconView.setEnabled(false);
                }
            }
            selectedPos = holder.position;
            handler.setSelectType(selectedPos);
            handler.refresh();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public TypeItem getItemAt(int position) {
        // An out-of-range position or a null list yields null instead of throwing.
        return (items == null || position < 0 || items.size() <= position) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        ViewHolder holder;
        if (convert == null) {
            holder = new ViewHolder(this);
            holder.rootView = View.inflate(handler.context, R.layout.activity_share_type_item, null);
            holder.titleView = (TextView) holder.rootView.findViewById(R.id.at_type_title);
            holder.iconView = (ImageView) holder.rootView.findViewById(R.id.at_type_icon);
            convert = holder.rootView;
            convert.setTag(holder);
            convert.setOnClickListener(this);

            holders.add(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }
        // The position is rebound on every call because a recycled row keeps the holder of its
        // previous position.
        holder.position = position;
        if (position == selectedPos) {
            holder.iconView.setEnabled(true);
        } else {
            holder.iconView.setEnabled(false);
        }
        // This expects position to be below getCount, since getItemAt returns null otherwise.
        holder.titleView.setText(getItemAt(position).name);
        holder.iconView.setImageResource(getItemAt(position).iconRes);

        return convert;
    }

}
