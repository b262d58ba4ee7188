/*
 * Logs an interstitial's load failure as an error and its success as a debug line, both under the
 * tag FbInterstitial; it never shows the ad.
 */
package core;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FbInterstitialListener implements InterstitialAdListener {
    private static final String TAG = "FbInterstitial";

    @Override
    public void onError(Ad ad, AdError error) {
        Log.e(TAG, "Interstitial ad failed to load: " + error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Interstitial ad loaded");
    }
}
