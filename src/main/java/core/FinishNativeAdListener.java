/*
 * Inherits all of its behaviour, so a change to HomeNativeAdListener also changes the exit
 * screen's ad.
 */
package core;

import android.app.Activity;

/** The exit screen's native ad: shown the same way as on the home screen. */
public class FinishNativeAdListener extends HomeNativeAdListener {
    public FinishNativeAdListener(Activity activity) {
        super(activity);
    }
}
