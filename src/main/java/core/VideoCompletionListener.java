/*
 * MediaPlayer completion handler that puts VideoPlayActivity's shared playback fields back into
 * the stopped state.
 */
package core;

import android.media.MediaPlayer;

import com.talbefen.videodownloader.funnyvideo.R;
import com.talbefen.videodownloader.funnyvideo.VideoPlayActivity;

/** At the end: stops the progress updates, marks the activity paused and shows the play icon. */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayActivity activity;

    public VideoCompletionListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Drops any pending progressUpdater post on the shared handler, so no update moves the
        // seek bar after the end.
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.paused = true;
        // The play icon goes with paused being true, so the button shows the action that is now
        // available.
        activity.pauseButton.setImageResource(R.drawable.play);
    }
}
