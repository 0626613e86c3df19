/*
 * Watches vertical drags on the wrapped child. A drag counts when it starts where the child can
 * scroll no further and passes four touch slops; on release it shows the matching loading line and
 * calls both listeners. onInterceptTouchEvent records the start point and takes over the gesture,
 * and onTouchEvent decides on release. The refreshing flag blocks new pulls until the owner calls
 * onRefreshComplete. The loading lines are added around the child only after inflation, so the
 * child must be declared in XML.
 */
package com.bririrex.app.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * Wraps the one view declared inside it (a list): pulling that view down from its top or up from
 * its bottom, as far as the mode allows, shows a loading line and tells the listeners, until
 * onRefreshComplete().
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

    private RefreshMode mode = RefreshMode.BOTH;
    private PullRefreshListener<T> pullRefreshListener;
    private OnPullRefreshListener<T> onPullRefreshListener;
    private TextView header;
    private TextView footer;
    private T refreshableView;
    /**
     * The pull threshold in pixels, four times the platform slop: with a slop of 8 px a drag must
     * pass 32 px before it counts.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is set, pullDirection
     * always returns 0.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the header is inserted at index 0; otherwise child 0 would be the header
        // itself.
        refreshableView = (T) getChildAt(0);
        header = loadingLine();
        footer = loadingLine();
        addView(header, 0);
        addView(footer);
    }

    private TextView loadingLine() {
        TextView line = new TextView(getContext());
        line.setText(R.string.pull_refreshing);
        line.setGravity(android.view.Gravity.CENTER);
        line.setVisibility(GONE);
        return line;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(RefreshMode mode) {
        this.mode = mode;
    }

    public void setPullRefreshListener(PullRefreshListener<T> listener) {
        pullRefreshListener = listener;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener<T> listener) {
        onPullRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The start point for both this method and onTouchEvent, which measures the release
            // against the same downY.
            downY = ev.getY();
        }
        // Takes the gesture from the child only on a move that already qualifies as a pull, so
        // ordinary scrolls and taps still reach the list.
        return ev.getAction() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev.getY() - downY);
            if (direction != 0) {
                startRefresh(direction > 0);
            }
        }
        // Always consumes, so once intercepted the rest of the gesture stays here even if the pull
        // no longer qualifies at release.
        return true;
    }

    /** 1 for a pull down from the top, -1 for a pull up from the bottom, 0 for neither. */
    private int pullDirection(float dy) {
        if (refreshing) {
            return 0;
        }
        // A positive dy means the finger moved down, and the child must be unable to scroll
        // further up, that is, it sits at its top.
        if (dy > touchSlop && mode.canPullDown() && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && mode.canPullUp() && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private void startRefresh(boolean down) {
        refreshing = true;
        (down ? header : footer).setVisibility(VISIBLE);
        // The header is shown for a pull down and the footer for a pull up; PullRefreshListener is
        // then told before OnPullRefreshListener, each only if set.
        if (pullRefreshListener != null) {
            if (down) {
                pullRefreshListener.onPullDown(this);
            } else {
                pullRefreshListener.onPullUp(this);
            }
        }
        if (onPullRefreshListener != null) {
            if (down) {
                onPullRefreshListener.onHeaderRefresh(this);
            } else {
                onPullRefreshListener.onFooterRefresh(this);
            }
        }
    }
}
