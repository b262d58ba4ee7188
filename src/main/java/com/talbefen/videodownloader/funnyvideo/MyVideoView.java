/*
 * Extends VideoView so that every start and pause is mirrored onto a VideoPlayActivity registered
 * as the listener. That activity's player is started or paused to match, its position updates are
 * scheduled or cancelled, its paused flag is set, and its play/pause icon is swapped. With no
 * listener set, the overrides act like plain VideoView.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    /**
     * Whatever is stored here is cast to VideoPlayActivity in start and pause, so only that
     * activity can serve as the listener.
     */
    public OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        super.start();
        OnPlayPauseListener listener = this.playPauseListener;
        if (listener != null) {
            VideoPlayActivity activity = (VideoPlayActivity) listener;
            // Position updates are scheduled before the player is started. The player is started,
            // and paused cleared, only if it isn't already playing.
            activity.schedulePositionUpdate();
            if (!activity.player.isPlaying()) {
                activity.player.start();
                activity.paused = false;
            }
            // The icon shows pause while playing, so tapping it next will pause.
            activity.pauseButton.setImageResource(R.drawable.pause);
        }
    }

    @Override
    public void pause() {
        super.pause();
        OnPlayPauseListener listener = this.playPauseListener;
        if (listener != null) {
            VideoPlayActivity activity = (VideoPlayActivity) listener;
            Handler progressHandler = activity.handler;
            // Removes the pending progress runnable so position updates stop. Both the handler and
            // the runnable may be null before playback has ever started.
            if (progressHandler != null) {
                Runnable progressRunnable = activity.progressUpdater;
                if (progressRunnable != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
            }
            if (activity.player.isPlaying()) {
                activity.player.pause();
            }
            // Set true whether or not the player was playing, so repeated pause calls leave the
            // same state.
            activity.paused = true;
            activity.pauseButton.setImageResource(R.drawable.play);
        }
    }

    public void setOnPlayPauseListener(OnPlayPauseListener onPlayPauseListener) {
        this.playPauseListener = onPlayPauseListener;
    }

    /**
     * Has no methods and serves only as a marker for the listener slot.
     */
    public interface OnPlayPauseListener {
    }
}
