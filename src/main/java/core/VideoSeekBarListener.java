/*
 * Links the seek bar to VideoPlayActivity's VideoView and to the handler that posts
 * progressUpdater, so a drag and the periodic updates never move the thumb at the same time.
 */
package core;

import android.widget.SeekBar;

import com.talbefen.videodownloader.funnyvideo.VideoPlayActivity;

/** Seeks the video while the user drags; progress updates hold off until the thumb is let go. */
public class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoPlayActivity activity;

    public VideoSeekBarListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress updates from code also change the bar, so seeking on them would jump the video
        // back to where it already is.
        if (fromUser) {
            // progress is in milliseconds, because onPrepared set the bar's max to the duration.
            activity.videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drop while paused, updates stay off and the bar keeps the dropped position.
        if (activity.videoView.isPlaying()) {
            activity.schedulePositionUpdate();
        }
    }
}
