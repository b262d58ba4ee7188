/*
 * Closes the given dialog first, then shows AppHelper's interstitial only when one exists and
 * reports that it has loaded; otherwise the dialog just closes.
 */
package core;

import android.app.Dialog;

/** Ends the "Ads is Loading" dialog, then shows the preloaded interstitial. */
public class DismissDialogRunnable implements Runnable {
    public final Dialog dialog;

    public DismissDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        if (AppHelper.interstitialAd != null && AppHelper.interstitialAd.isAdLoaded()) {
            AppHelper.interstitialAd.show();
        }
    }
}
