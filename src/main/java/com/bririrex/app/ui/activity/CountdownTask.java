/*
 * Timer tick for the reboot wait. Each run lowers the remaining count by one before sending it, so
 * a total of 10 sends 9 first, and posts it to the activity's handler as message 516.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final long totalSeconds;
    final UpdateActivity activity;
    long remainSeconds;

    CountdownTask(UpdateActivity activity, long totalSeconds) {
        this.activity = activity;
        this.totalSeconds = totalSeconds;
        this.remainSeconds = this.totalSeconds;
    }

    @Override
    public void run() {
        this.remainSeconds--;
        Message msg = this.activity.handler.obtainMessage();
        // 等待重启倒计时
        msg.what = 516;
        msg.arg1 = (int) this.remainSeconds;
        this.activity.handler.sendMessage(msg);
    }

}
