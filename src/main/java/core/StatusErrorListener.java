/*
 * Subclasses VideoListErrorListener without overriding anything, so the status request gets its
 * own listener type with the shared behavior.
 */
package core;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

/** The same handling for the status list request: dismiss the dialog and toast. */
public class StatusErrorListener extends VideoListErrorListener {
    public StatusErrorListener(MainActivity activity) {
        super(activity);
    }
}
