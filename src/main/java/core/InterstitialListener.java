/*
 * Logs a load error under the tag InterstitialListener, and calls show on the activity's
 * interstitialAd as soon as loading succeeds, with no further trigger. It always shows
 * activity.interstitialAd, whichever ad raised the callback.
 */
package core;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.talbefen.videodownloader.funnyvideo.MainActivity;

/** Shows MainActivity's interstitial as soon as it has loaded. */
public class InterstitialListener implements InterstitialAdListener {
    public final MainActivity activity;

    public InterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.d("InterstitialListener", error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.interstitialAd.show();
    }
}
