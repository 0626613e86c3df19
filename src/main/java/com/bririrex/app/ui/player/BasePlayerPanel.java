/*
 * Base for player overlay panels that show or hide one bound View and report each change to
 * registered PanelVisibilityListener objects. show() calls onBeforeShow, makes the view visible,
 * replaces any pending auto-hide message (what = 1) on a PanelHandler, then calls onShown and the
 * listeners. When that message arrives, the handler calls hide(false). Subclasses supply
 * bindViews, which initVisible runs, and applyLock, which hide calls first. release() drops the
 * pending message and the listeners before hiding, so its final hide notifies nobody.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.sdk.callback.Callback;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayerPanel {

    public PlayerEngine player;
    private List<PanelVisibilityListener> listeners = new ArrayList<PanelVisibilityListener>();
    public View view;
    public AbsActionbarActivity activity;
    /**
     * The panel is both the owner and the constructor argument of its handler, and the handler
     * reacts only to what = 1.
     */
    private WeakHandler<BasePlayerPanel> handler = new PanelHandler(this,this);
    private boolean visible = false;

    protected abstract void bindViews(View v);

    public abstract void applyLock(boolean lock);

    public BasePlayerPanel(AbsActionbarActivity activity, PlayerEngine player,View view) {
        super();
        this.activity = activity;
        this.view = view;
        this.player = player;
    }

    /**
     * Binds the subclass views, then hides the view directly, leaving the visible flag and the
     * listeners untouched.
     */
    public void initVisible(){
        bindViews(view);
        setViewVisible(false);
    }

    public void setPlayer(PlayerEngine player) {
        this.player = player;
    }

    public void showNow() {
        show(0);
    }

    /**
     * 显示之前 ,用于初始化界面
     */
    public void onBeforeShow(){
    };

    /**
     * 显示之后,用于显示后进行的操作
     */
    public void onShown(){
    };

    /**
     * A delay of 0 shows the panel until hidden. Either drops a pending auto-hide; a non-zero delay
     * sets a new one.
     */
    public void show(int delay) {
        onBeforeShow();
        setViewVisible(visible=true);
        // 取消已经存在的隐藏控制器消息
        handler.removeMessages(1);
        // Example: show(3000) makes PanelHandler hide the panel after 3000 ms, while showNow()
        // passes 0, so only an explicit hide ends it.
        if (delay != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(1), delay);
        }
        onShown();

        for (PanelVisibilityListener listener : listeners) {
            listener.onVisibilityChanged(true);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 是否允许通过单击事件显示或隐藏本视图
     */
    public boolean canToggle() {
        return true;
    }

    public void hide(boolean lock) {
        applyLock(lock);
        setViewVisible(false);
        for (PanelVisibilityListener listener : this.listeners) {
            listener.onVisibilityChanged(false);
        }
        // Listeners run before this flag is cleared, so isVisible() still returns true inside
        // their callbacks.
        visible = false;
    }

    /**
     * Always returns true, and after hiding it reports false to a non-null callback.
     */
    public boolean hideWithCallback(boolean sensoryLock, Callback callback) {
        hide(sensoryLock);
        if (callback != null) {
            callback.onResult(false);
        }
        return true;
    }

    protected void setViewVisible(boolean flag) {
        if(flag){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    public void addListener(PanelVisibilityListener l) {
        listeners.add(l);
    }

    public void release() {
        handler.removeMessages(1);
        handler.clear();
        listeners.clear();

        if (isVisible()) {
            hide(false);
        }
    }

}
