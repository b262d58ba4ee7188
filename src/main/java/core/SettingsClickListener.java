/*
 * Dialog button handler: whichever button is pressed, it cancels the dialog and then opens this
 * app's system settings page through MainActivity.openAppSettings.
 */
package core;

import android.content.DialogInterface;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        MainActivity.openAppSettings(activity);
    }
}
