/*
 * Posted by ConnectThread when connecting fails; on the handler's thread it ends the activity's
 * updating state.
 */
package com.bririrex.app.ui.activity;

/**
 * <pre>连接失败后结束更新</pre>
 */
class HideLoadingRunnable implements Runnable {
    final ConnectThread task;

    HideLoadingRunnable(ConnectThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.parent.activity.setUpdating(false);
    }
}
