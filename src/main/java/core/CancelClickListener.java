/*
 * Button handler whose only step is to cancel the dialog; unlike dismiss, cancel also runs any
 * cancel listener attached to the dialog.
 */
package core;

import android.content.DialogInterface;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

/** Cancel of the "Need Permissions" dialog: it only closes the dialog. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
