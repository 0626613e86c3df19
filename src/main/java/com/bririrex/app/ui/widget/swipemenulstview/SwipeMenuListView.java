/*
 * Wraps whatever adapter it is given, so every row becomes a horizontal pair: the adapter's view
 * and a hidden strip of buttons built from the menu creator. The list's own touch handling watches
 * horizontal drags. Past two touch slops, a drag left shows the strip of the row the finger went
 * down on, and a drag right hides it. Every event still goes on to ListView, so scrolling and item
 * clicks keep working. Button taps go to the click listener, whose return value decides whether
 * the strip closes.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows, swiped to the left, show the buttons the menu creator gives them. A tap on a
 * button tells the listener and closes the menu.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX;
    private int downPosition;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal threshold: with a slop of 8 px a drag must pass 16 px before the menu
        // reacts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter passed in is wrapped; the original stays reachable through
        // getWrappedAdapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop
                && downPosition != INVALID_POSITION) {
            // Child views are indexed from the first visible row, so position 12 with first
            // visible 10 is child 2; it is null if that row has since scrolled away.
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            if (row != null) {
                // Moving left shows the menu and moving right hides it, checked again on every
                // move past the threshold.
                showMenu(row, ev.getX() < downX);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Child 1 of a row is the strip MenuAdapter places after the content, so this works only on
     * rows that MenuAdapter built.
     */
    private static void showMenu(View row, boolean show) {
        ((ViewGroup) row).getChildAt(1).setVisibility(show ? VISIBLE : GONE);
    }

    /** Each row: the adapter's view, then its menu (hidden until swiped). */
    private class MenuAdapter implements WrapperListAdapter {
        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // The old row's content, not the wrapper, is offered to the wrapped adapter for reuse.
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            // A new wrapper is built when there is none or when the adapter returned a view other
            // than the one already inside; the content takes all spare width (width 0, weight 1)
            // and the strip sizes to its buttons.
            if (row == null || row.getChildAt(0) != content) {
                row = new LinearLayout(getContext());
                row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                row.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            final LinearLayout menuView = (LinearLayout) row.getChildAt(1);
            // The strip is cleared and hidden on every bind, so a recycled row never shows a menu
            // that was opened for another position.
            menuView.removeAllViews();
            menuView.setVisibility(GONE);
            // A fresh menu is made for each bind; with no creator it stays empty and the row gets
            // no buttons.
            final SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView button = new ImageView(getContext());
                button.setBackground(item.background);
                button.setImageResource(item.icon);
                button.setScaleType(ImageView.ScaleType.CENTER);
                // Each button captures its own index and the bound position, so a tap reports the
                // row and button it was built for.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes unless a listener returns true; the menu passed along is the one
                        // this row was bound with.
                        if (menuItemClickListener == null
                                || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            menuView.setVisibility(GONE);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Reports a single view type because every row is the same wrapper, so ListView may
            // recycle any row for any position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
