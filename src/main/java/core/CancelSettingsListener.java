/*
 * Button handler whose only effect is to set MainActivity's permissionPermanentlyDenied flag to
 * true; it does not close or change the dialog itself.
 */
package core;

import android.content.DialogInterface;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

/** The user keeps the permission denied, so the player is no longer opened on a grant. */
public class CancelSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CancelSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.permissionPermanentlyDenied = true;
    }
}
