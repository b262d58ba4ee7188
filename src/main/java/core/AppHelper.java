/*
 * Static helpers the screens share: a full-screen window flag, ad SDK startup, and one
 * interstitial slot that one screen can fill and another can show.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AppHelper {
    /** The Facebook interstitial that SplashActivity (or ExoPlayerFactory.initActivity) preloads. */
    public static InterstitialAd interstitialAd;

    public static void setFullScreen(Activity activity) {
        // The flag is set under its own mask, so every other window flag keeps its value.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void initAds(Context context) {
        MobileAds.initialize(context);
    }
}
