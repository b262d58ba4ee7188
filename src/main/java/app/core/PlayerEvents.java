/*
 * Holder of the Listener base class that PlayerCore calls for state changes and errors.
 */
package app.core;

/**
 * Events of a VideoPlayer.
 */
public final class PlayerEvents {

    /** Override only the events wanted; the others do nothing. */
    public abstract static class Listener {
        public void onPlaybackStateChanged(boolean playWhenReady, int state) {
        }

        public void onPlaybackError(PlaybackError e, PlaybackInfo info) {
        }
    }
}
