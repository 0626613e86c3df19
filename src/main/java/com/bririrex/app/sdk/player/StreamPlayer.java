/*
 * Changes only error handling. With reconnect on, an error becomes a delayed reconnect message for
 * the handler, and no error state or MSG_ERROR is sent.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * Plays the camera's live stream. While reconnect is on, a broken stream asks for a reconnect
 * (message 4097) a second later instead of reporting an error.
 */
public class StreamPlayer extends PlayerEngine {

    public static final int MSG_RECONNECT = 4097;

    /**
     * Can change during playback; each error reads its current value.
     */
    private boolean reconnect;

    public StreamPlayer(SurfaceHolder display, Handler handler, boolean reconnect) {
        super(display, handler);
        this.reconnect = reconnect;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!reconnect) {
            return super.onError(mp, what, extra);
        }
        // The state listener hears nothing in this case, and each further error queues one more
        // message.
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 1000);
        return true;
    }
}
