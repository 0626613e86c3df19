/*
 * A player control panel that turns engine messages into UI updates. Messages posted to handler
 * first go to the overridable handleMessage. They then start or stop the once-a-second refresher
 * and reset the play/pause icon. The refresher calls refresh, then updateProgress, which copies
 * the duration and position into the seek bar unless the user is dragging or the panel is hidden.
 * Taps go through toggle, which unlocks a locked panel instead of showing it, while the lock
 * button hides the panel through hide(true). Subclasses hook in through initViews, handleMessage,
 * the icon getters, isLiveMode and dismissPopup.
 */
package com.bririrex.app.ui.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

/**
 * The player's control panel: a play/pause button, a seek bar (hidden in live mode) and a lock
 * button. The player's messages reach it through handler; a locked panel does not show on a tap
 * until it is unlocked.
 */
public class BasePlayerController extends BasePlayerPanel implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * The handler is a WeakHandler given this controller. The subclass hook sees each message
     * before the refresher restarts, and the icon is updated after every message, whatever its
     * what.
     */
    public final Handler handler = new WeakHandler<BasePlayerController>(this) {
        @Override
        public void handleMessage(Message msg) {
            BasePlayerController.this.handleMessage(msg);
            if (msg.what == PlayerEngine.MSG_PLAYING) {
                // Removing before posting keeps a single refresher chain; without it each
                // MSG_PLAYING would start another once-a-second loop.
                removeCallbacks(refresher);
                post(refresher);
            } else if (msg.what == PlayerEngine.MSG_END) {
                onPlayEnd();
            }
            updatePlayIcon();
        }
    };

    /** Refreshes the progress every second while playing. */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            // The loop ends by itself once the player stops playing; onPlayEnd also removes a
            // pending run.
            if (player.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SeekBar seekBar;
    protected TextView currentTimeView;
    public String url;
    protected boolean isSeeking;
    private View lockView;
    private ImageView playPauseView;
    private boolean locked;

    public BasePlayerController(AbsActionbarActivity activity, PlayerEngine player, View view) {
        super(activity, player, view);
    }

    @Override
    protected void bindViews(View v) {
        seekBar = (SeekBar) v.findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // isLiveMode is read only here, so the seek bar's visibility is decided once, when the
        // views are bound.
        seekBar.setVisibility(isLiveMode() ? View.GONE : View.VISIBLE);
        lockView = v.findViewById(R.id.player_lock);
        lockView.setOnClickListener(this);
        playPauseView = (ImageView) v.findViewById(R.id.player_play);
        playPauseView.setOnClickListener(this);
        // Runs after the base views are found and their listeners set, so an override can already
        // use seekBar and the others.
        initViews();
    }

    /** Finds the subclass's own views. */
    public void initViews() {
    }

    /** 260: playback started, the progress shows. */
    protected void handleMessage(Message msg) {
        // An unchecked update, so the bar is filled when playback starts even while the panel is
        // hidden.
        if (msg.what == PlayerEngine.MSG_PLAYING) {
            updateProgress(false);
        }
    }

    @Override
    public void applyLock(boolean lock) {
        // canToggle reads locked, and the lock view's selected state mirrors it for drawing.
        locked = lock;
        lockView.setSelected(lock);
    }

    @Override
    public boolean canToggle() {
        return !locked;
    }

    /** A tap on the player: shows or hides the panel for delay ms, or unlocks it. */
    public void toggle(int delay) {
        // A tap on a locked panel only unlocks it; the next tap shows it.
        if (!canToggle()) {
            applyLock(false);
        } else if (isVisible()) {
            hide(false);
        } else {
            show(delay);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lockView) {
            // hide(true) goes through the override below, which first calls dismissPopup(true).
            hide(true);
        } else if (v == playPauseView) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                // The refresher is restarted right after resume, so progress moves without waiting
                // for the engine's MSG_PLAYING. Pause needs no removal, because the refresher
                // stops once isPlaying is false.
                player.resume();
                handler.removeCallbacks(refresher);
                handler.post(refresher);
            }
            updatePlayIcon();
        }
    }

    /** The play icon while paused or stopped, the pause icon while playing. */
    private void updatePlayIcon() {
        playPauseView.setImageResource(player.isPlaying() ? getPauseIcon() : getPlayIcon());
    }

    protected int getPlayIcon() {
        return R.drawable.play_btn_style;
    }

    protected int getPauseIcon() {
        return R.drawable.pause_btn_style;
    }

    /** The live view: nothing to seek, the seek bar is hidden. */
    public boolean isLiveMode() {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    /** While the user drags, the progress refresher leaves the bar alone. */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        isSeeking = true;
    }

    /** On release the player goes to the chosen time. */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Cleared before seeking so later refreshes may move the bar again. The progress is in the
        // units of getCurrentPosition, since updateProgress fills the bar from there.
        isSeeking = false;
        player.seekTo(bar.getProgress());
    }

    protected void refresh() {
        updateProgress(true);
    }

    /** The playback ended: the progress stops. */
    public void onPlayEnd() {
        handler.removeCallbacks(refresher);
    }

    /** Puts the panel's view in front of the video. */
    protected void attachView(View v) {
        v.bringToFront();
    }

    /** The seek bar takes input only with enabled. */
    protected void updateControls(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    /** Closes the panel's popups; the panel hides. */
    public void dismissPopup(boolean dismissControler) {
    }

    @Override
    public void hide(boolean lock) {
        dismissPopup(true);
        super.hide(lock);
    }

    protected void setTitle(String title) {
        activity.setTitle(title);
    }

    /** ms as m:ss (format 1) or h:mm:ss. */
    protected void setTimeText(TextView view, long ms, int format) {
        // Integer division drops the milliseconds. For 3725000 ms, s is 3725, so format 1 shows
        // 62:05 and any other format shows 1:02:05; format 1 does not wrap minutes into hours.
        long s = ms / 1000;
        view.setText(format == 1 ? String.format("%d:%02d", s / 60, s % 60)
                : String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    /** With check, nothing changes while the panel is hidden. */
    protected void updateProgress(boolean check) {
        // isSeeking keeps the refresher from moving the thumb under the user's finger.
        if (isSeeking || (check && !isVisible())) {
            return;
        }
        // The max is set on every update, so a duration that becomes known after playback starts
        // is picked up; both long values are cast to int.
        seekBar.setMax((int) player.getDuration());
        seekBar.setProgress((int) player.getCurrentPosition());
    }

    /** The type the player plays the URL as: 0, a file or URL (see PlayerFactory). */
    public int getPlayType() {
        return 0;
    }

    /** After a reload the panel follows the URL now playing. */
    protected void restoreState(String url) {
        this.url = url;
    }
}
