/*
 * Completes VideoPlayActivity's start-up once the VideoView's MediaPlayer is ready, filling the
 * fields that the seek and completion listeners later read.
 */
package core;

import android.media.MediaPlayer;

import com.talbefen.videodownloader.funnyvideo.VideoPlayActivity;

/** Once the video is ready: keeps the player, drops the loading dialog, sizes the seek bar and plays. */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayActivity activity;

    public VideoPreparedListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The activity holds this player only from this callback on.
        activity.player = mp;
        activity.loadingDialog.dismiss();
        // The seek bar counts raw milliseconds, as ProgressUpdater sets it.
        activity.seekBar.setMax(mp.getDuration());
        // Playback starts after the max is set, so the first progress values already fall within
        // range, for example 0 to 5000 for a 5-second clip.
        activity.videoView.start();
    }
}
