// Stand-in for the Google Mobile Ads SDK's AdListener: the two callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Only two callbacks; the real AdListener also has onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int code) {
    }

    public void onAdLoaded() {
    }
}
