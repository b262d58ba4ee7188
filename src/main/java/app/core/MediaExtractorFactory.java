/*
 * Each call returns a new, unprepared MediaPlayer; ProgressiveMediaSourceFactory calls it once per
 * source.
 */
package app.core;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Makes the MediaPlayer that demuxes and decodes a stream, set up for movie playback.
 */
public class MediaExtractorFactory {
    public MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        // Set on the fresh player before prepare, as MediaPlayer requires.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        return player;
    }
}
