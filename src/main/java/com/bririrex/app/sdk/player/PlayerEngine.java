/*
 * Drives one MediaPlayer at a time on a SurfaceHolder and reports to two parties: the handler gets
 * the numbered messages and the optional stateListener gets state and buffering changes. play(url,
 * type, loop) releases any old player, builds a new one with this object as all four listeners and
 * prepares it asynchronously. onPrepared then marks it ready, applies the stored mute flag and any
 * seek asked for earlier, and starts it. The prepared flag guards every call that needs a ready
 * player, so pause, resume, seek and the getters do nothing harmful before preparation or after
 * stop.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.bririrex.app.sdk.bz.live.PlayerStateListener;
import com.bririrex.app.sdk.bz.live.model.PlayerState;
import com.bririrex.app.sdk.utils.Logger;

/**
 * The app's video player over android.media.MediaPlayer. It tells its handler what happens, by the
 * app's player message codes: 260 playing, 265 end of playback, 266 error, 274 video out.
 */
public class PlayerEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Handler message codes; subclasses add their own, such as StreamPlayer's reconnect.
     */
    public static final int MSG_PLAYING = 260, MSG_END = 265, MSG_ERROR = 266, MSG_VOUT = 274;

    /** The URL play() opens. */
    public String url;

    public PlayerStateListener stateListener;

    /**
     * Receives the message codes; protected so subclasses can send on it too.
     */
    protected final Handler handler;
    private final SurfaceHolder display;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared to the next stop; it gates every call MediaPlayer allows only on a
     * prepared player.
     */
    private boolean prepared;
    /**
     * Kept across players, so a player built later is muted once it is prepared.
     */
    private boolean muted;
    /**
     * A seek asked for before preparation, in milliseconds; 0 means none, and every play resets
     * it.
     */
    private long pendingSeek;

    public PlayerEngine(SurfaceHolder display, Handler handler) {
        this.display = display;
        this.handler = handler;
    }

    /** Plays url; a failure is sent as 266. */
    public void play() {
        try {
            // Uses type 0 and no looping.
            play(url, 0, false);
        } catch (PlayerException e) {
            Logger.error("PlayerEngine", e);
            // The player passed here is already released and null, since play(url, ...) stops
            // before throwing; the failure still reaches the handler as MSG_ERROR and the listener
            // as the error state.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Opens and plays a URL, from its start; type is the stream or file type it has. */
    public void play(String url, int type, boolean loop) throws PlayerException {
        // Releases the previous player first, so one engine never holds two native players.
        stop();
        this.url = url;
        // A seek left over from the previous URL must not apply to this one.
        pendingSeek = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            mediaPlayer.setDataSource(url);
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.setLooping(loop);
            setState(PlayerState.opening);
            // Returns at once: success arrives in onPrepared and failure in onError, and the state
            // stays opening until then.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Releases the half-built player and reports stopped before the failure is thrown.
            stop();
            throw new PlayerException(url, e);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // A released player cannot be used again; the next play builds a new one.
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            setState(PlayerState.stopped);
        }
    }

    public boolean isPlaying() {
        // prepared is checked first because mediaPlayer is null after stop, when prepared is also
        // false.
        return prepared && mediaPlayer.isPlaying();
    }

    /** Holds the playing media where it is; resume plays on from there. */
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Plays the open media on; nothing before it is open or after stop. */
    public void resume() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    /** Before the media is open, the seek waits for it. */
    public void seekTo(long ms) {
        if (prepared) {
            // Cast to the int milliseconds MediaPlayer takes.
            mediaPlayer.seekTo((int) ms);
        } else {
            pendingSeek = ms;
        }
    }

    /** Milliseconds; 0 before the media is open. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            // Full volume is 1 on both channels; with no player yet, only the flag is kept.
            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Applies a mute that was set before this player was built.
        setMuted(muted);
        // Example: seekTo(5000) while opening stores 5000, and playback starts at 5 s here.
        if (pendingSeek > 0) {
            mp.seekTo((int) pendingSeek);
        }
        mp.start();
        setState(PlayerState.playing);
        // Always playing first, then video out, on every preparation.
        handler.sendEmptyMessage(MSG_PLAYING);
        handler.sendEmptyMessage(MSG_VOUT);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With looping on, MediaPlayer does not call this, so MSG_END marks a real end of
        // playback.
        handler.sendEmptyMessage(MSG_END);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("PlayerEngine", "error " + what + "/" + extra + " " + url);
        setState(PlayerState.error);
        handler.sendEmptyMessage(MSG_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end reach the listener, as true and false.
        if (stateListener != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                || what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
            stateListener.onBufferingChanged(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
        }
        // false reports every info event as not handled.
        return false;
    }

    private void setState(PlayerState state) {
        if (stateListener != null) {
            stateListener.onPlayerState(state);
        }
    }
}
