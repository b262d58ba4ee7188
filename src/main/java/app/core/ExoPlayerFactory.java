/*
 * Holds the app-wide Volley request queue and starts loading the Facebook Audience Network
 * interstitial.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.InterstitialAd;
import com.talbefen.videodownloader.funnyvideo.SplashActivity;

import core.AppHelper;
import core.FbInterstitialListener;

public class ExoPlayerFactory {
    private static RequestQueue requestQueue;

    /** One Volley queue for the whole app. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built on the application context so the queue holds no activity; synchronized keeps
            // a race from making a second queue.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
        }
        return requestQueue;
    }

    /** Preloads the interstitial that MainActivity shows later. */
    public static void initActivity(Activity activity) {
        InterstitialAd ad = new InterstitialAd(activity, SplashActivity.fbInterstitialPlacementId);
        ad.setAdListener(new FbInterstitialListener());
        ad.loadAd();
        // Stored as soon as loading starts, before the ad is ready.
        AppHelper.interstitialAd = ad;
    }
}
