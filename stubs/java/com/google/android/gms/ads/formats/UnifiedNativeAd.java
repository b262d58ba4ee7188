// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: the type the native-ad callback names (none is ever served).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
