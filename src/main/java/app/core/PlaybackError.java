/*
 * Checked exception carrying a message and the cause of a playback failure.
 */
package app.core;

/**
 * A failure to open or play a stream.
 */
public class PlaybackError extends Exception {
    public PlaybackError(String message, Throwable cause) {
        super(message, cause);
    }
}
