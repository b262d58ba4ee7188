/*
 * Adds nothing to HomeAdListener, so any change made there also applies to the exit screen.
 */
package core;

import android.app.Activity;

/** The exit screen's ad listener: same ids, same hiding as on the home screen. */
public class FinishAdListener extends HomeAdListener {
    public FinishAdListener(Activity activity) {
        super(activity);
    }
}
