/*
 * Closes its dialog before launching, so the dialog is gone when the user returns from settings.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "GOTO SETTINGS": opens this app's system details page; the result (code 101) goes to the fragment. */
public class SettingsClickListener implements DialogInterface.OnClickListener {
    public VideoItemFragment fragment;

    public SettingsClickListener(VideoItemFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts builds a package-scheme URI of the app's name, the form that settings
        // action expects.
        intent.setData(Uri.fromParts("package", fragment.activity.getPackageName(), null));
        // Started from the fragment, not the activity, so the fragment's onActivityResult receives
        // code 101.
        fragment.startActivityForResult(intent, 101);
    }
}
