/*
 * Offline-dialog button that checks connectivity on every tap, and keeps the dialog open with a
 * short toast while the device is still offline.
 */
package core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import app.core.AppUtils;

/** The offline dialog's button: once online again, dismiss it and start the screen over. */
public class RetryClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RetryClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isNetworkAvailable(activity)) {
            dialog.dismiss();
            // The dialog is dismissed before recreate so it is not left attached to the activity
            // that is being torn down.
            activity.recreate();
        } else {
            Toast.makeText(activity, "Still no internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
