/*
 * Reads and writes fragment.player and fragment.playButton directly; the player must already
 * exist, or a tap throws NullPointerException.
 */
package app.core;

import android.view.View;

/**
 * A tap on a video page pauses it and shows the play button, or resumes it and hides the button.
 */
public class PlayerClickListener implements View.OnClickListener {
    public final VideoItemFragment fragment;

    public PlayerClickListener(VideoItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        VideoPlayer player = fragment.player;
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            fragment.playButton.setVisibility(View.VISIBLE);
            // Also stops a move to the next page that is waiting after the end of the video.
            AutoplayGuard.cancelled = true;
        } else {
            // Resuming does not clear AutoplayGuard.cancelled; only a pause writes it here.
            player.setPlayWhenReady(true);
            fragment.playButton.setVisibility(View.GONE);
        }
    }
}
