/*
 * Holds the views of one progress panel on the update screen and switches their look by load
 * state. The view fields are filled in from outside after construction, while the colours and
 * backgrounds come from the activity. progressBar and progressText may be absent, so both are
 * checked for null; the title, retry and root views are used without a check.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.VLoadStatusView;

/**
 * <pre>状态显示面板</pre>
 */
class StatusPanel {
    View root;
    VLoadStatusView loadStatusView;
    TextView titleView;
    View retryView;
    ProgressBar progressBar;
    TextView progressText;

    final UpdateActivity activity;
    StatusPanel(UpdateActivity activity){
        this.activity = activity;
    }

    void setRootVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty text or progress message leaves the current text unchanged, so callers can pass an
     * empty string to move only the bar.
     */
    void updateProgressAndText(int progress, String text, String progressMsg) {
        if (progressBar != null)
            progressBar.setProgress(progress);
        if (!StringUtils.isEmpty(text))
            titleView.setText(text);
        if (progressText != null && !StringUtils.isEmpty(progressMsg))
            progressText.setText(progressMsg);
    }

    /**
     * 设置加载状态（加载中，活动状态，失败，成功）
     */
    void setLoadState(int status) {
        // Everything is first reset to the neutral look, then the branch for the status turns the
        // needed parts back on. A status outside 0 to 3 gets only this reset and keeps the old
        // title colour.
        root.setBackgroundResource(this.activity.normalBg);// 设置背景

        loadStatusView.setStatus(status);
        retryView.setVisibility(View.INVISIBLE);// 隐藏重试按钮
        if (progressBar != null) {// 隐藏进度条
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (progressText != null) {// 隐藏进度文字
            progressText.setVisibility(View.INVISIBLE);
        }

        if (status == 0) {// 加载中
            titleView.setTextColor(this.activity.loadingColor);
        } else if (status == 1) {// 活动状态
            titleView.setTextColor(this.activity.activeColor);

            if (progressBar != null) {// 显示进度条
                progressBar.setVisibility(View.VISIBLE);
            }

            if (progressText != null) {// 显示进度文字
                progressText.setVisibility(View.VISIBLE);
            }
        } else if (status == 2) {// 失败
            root.setBackgroundResource(this.activity.failBg);
            titleView.setTextColor(this.activity.failColor);
            retryView.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            titleView.setTextColor(this.activity.successColor);
        }
    }
}
