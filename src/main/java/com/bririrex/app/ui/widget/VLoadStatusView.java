/*
 * A plain View whose background is a solid colour picked by index from COLORS; it starts at status
 * 0.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A status mark: one colour for each state (loading, active, failed, success).
 */
public class VLoadStatusView extends View {

    private static final int[] COLORS = {0xFF9E9E9E, 0xFF1565C0, 0xFFC62828, 0xFF2E7D32};

    public VLoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(0);
    }

    /**
     * 设置加载状态（加载中，活动状态，失败，成功）
     */
    public void setStatus(int status) {
        // status indexes COLORS directly, so it must be 0 to 3; any other value throws
        // ArrayIndexOutOfBoundsException.
        setBackgroundColor(COLORS[status]);
    }
}
