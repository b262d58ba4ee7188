/*
 * Dialog button that only cancels its dialog; onClick does not use the stored fragment.
 */
package app.core;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public VideoItemFragment fragment;

    public CancelClickListener(VideoItemFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
