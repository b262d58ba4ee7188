// Stand-in for the Facebook Audience Network InterstitialAdListener: the two callbacks the app uses.
package com.facebook.ads;

/**
 * Only two callbacks; the real listener also has display and dismiss callbacks.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}
