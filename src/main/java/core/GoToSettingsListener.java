/*
 * Sets resumeCheckPending before leaving, so the flag is already true when MainActivity resumes
 * after the settings screen that openAppSettings opens.
 */
package core;

import android.content.DialogInterface;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

/** Opens the app settings; the permissions are checked again when the user comes back. */
public class GoToSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public GoToSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resumeCheckPending = true;
        MainActivity.openAppSettings(activity);
    }
}
