/*
 * Immutable snapshot passed to error listeners along with the PlaybackError.
 */
package app.core;

/**
 * The player's state when an event happened.
 */
public class PlaybackInfo {
    public final boolean playWhenReady;
    public final int playbackState;

    public PlaybackInfo(boolean playWhenReady, int playbackState) {
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
    }
}
