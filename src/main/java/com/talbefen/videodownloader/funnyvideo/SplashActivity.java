/*
 * Shows a splash screen for five seconds and then opens Home_Activity, while a remote config fetch
 * runs in parallel. The fetch chain sets a zero minimum fetch interval and fetches if the cache
 * has expired. On success it activates the fetched snapshot and copies ad unit ids, placement ids
 * and two URLs into public static fields that other activities read, such as the banner id used by
 * VideoActivity and VideoPlayActivity. It then loads the Facebook interstitial with the placement
 * id it has just read. If the fetch fails, the initial values stay in place.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import androidx.appcompat.app.AppCompatActivity;

import core.ActivateListener;
import core.AppHelper;
import app.core.AppUtils;
import core.ConfigCache;
import core.ConfigManager;
import core.ConfigSnapshot;
import core.FbInterstitialListener;
import core.FetchContinuation;
import core.FetchHandler;
import core.RemoteConfig;
import core.RemoteConfigRegistry;
import core.RemoteConfigSettings;
import core.SettingsApplier;

public class SplashActivity extends AppCompatActivity {

    /**
     * Initial values are used until a successful fetch overwrites them in the completion callback.
     * Being static, they outlive this activity and are shared by every screen in the process.
     */
    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000001--";
    public static String nativeAdUnitId = "/6499/example/native--";
    public static String nativeExitAdUnitId = "/6499/example/native--";
    public static String nativeBannerFallbackAdUnitId = "ca-app-pub-0000000000000000/0000000002--";
    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000003--";
    public static String fbNativeBannerPlacementId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID--";
    public static String fbInterstitialPlacementId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID---";
    public static String fbBannerPlacementId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID--";
    public RemoteConfig remoteConfig;
    public TextView titleText;
    /**
     * Set to true only in the success branch of the fetch callback.
     */
    public boolean fetchSucceeded;

    public static String tiktokVideosUrl = "http://203.0.113.10:5200/tiktokvideos--";
    public static String videoStatusUrl = "http://203.0.113.20:2525/videostatus--";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getDelegate().applyDayNight();
        titleText = (TextView) this.findViewById(R.id.text);

        AppUtils.adShown = false;

        float textSize = titleText.getTextSize();
        // The gradient runs vertically over a span equal to the text size, from txt1 to txt2.
        // Outside that span, CLAMP repeats the end colors.
        Shader textShader = new LinearGradient(0, 0, 0, textSize,
                getColor(R.color.txt1), getColor(R.color.txt2), Shader.TileMode.CLAMP);
        titleText.getPaint().setShader(textShader);

        // Navigation does not wait for the fetch. After 5000 ms Home_Activity starts and the
        // splash finishes, whether or not the config has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start the home activity once the timer is over
                startActivity(new Intent(SplashActivity.this, Home_Activity.class));

                // close this activity
                finish();
            }
        }, 5000);


        // Remote config instance
        final ConfigManager configManager = ConfigManager.getInstance();
        configManager.init();

        remoteConfig = configManager.components.getProvider(RemoteConfigRegistry.class).get();

        // Apply settings without a minimum fetch interval
        RemoteConfigSettings.Builder settingsBuilder = new RemoteConfigSettings.Builder();
        // Zero lets a later fetch go to the network instead of being served from the cache. The
        // settings are applied on the config's own executor, so this call returns before they are
        // stored.
        settingsBuilder.minimumFetchIntervalInSeconds = 0L;
        RemoteConfigSettings settings = new RemoteConfigSettings(settingsBuilder, null);
        Tasks.call(remoteConfig.executor, new SettingsApplier(remoteConfig, settings));


        FetchHandler handler = remoteConfig.fetchHandler;

        // Stored minimum fetch interval, ignored in developer mode
        long fetchIntervalInSeconds =
                handler.metadata.prefs.getLong("minimum_fetch_interval_in_seconds", FetchHandler.DEFAULT_FETCH_INTERVAL);

        // Developer mode overrides the stored interval with 0. Otherwise the stored value, or
        // FetchHandler.DEFAULT_FETCH_INTERVAL when none is stored, decides whether cached values
        // count as expired.
        if (handler.metadata.prefs.getBoolean("is_developer_mode_enabled", false)) {
            fetchIntervalInSeconds = 0L;
        }
        // This is an effectively final copy so the lambda below can capture it. The chain waits
        // for the client task, then runs fetchIfCacheExpired on the handler's executor with this
        // interval, and continues with FetchContinuation only on success.
        final long intervalSeconds = fetchIntervalInSeconds;

        // Fetch the configs, then listen for the result.
        Task<Void> fetchTask = handler.client.get()
                .continueWithTask(handler.executor, task -> FetchHandler.fetchIfCacheExpired(handler, intervalSeconds, task))
                .onSuccessTask(FetchContinuation.INSTANCE);

        OnCompleteListener<Void> completionCallback = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A failed task skips activation and the field updates, so the static ids keep
                // their previous values.
                if (task.isSuccessful()) {

                    // Activate Fetched Data here.
                    RemoteConfig config = remoteConfig;
                    ConfigSnapshot fetched = config.fetchedConfigs.peek();
                    if (fetched != null) {
                        ConfigSnapshot active = config.activatedConfigs.peek();
                        // Activation happens only when something was fetched and its contents
                        // differ from the active snapshot. Equal contents mean nothing is written.
                        if (active == null || !fetched.contents.equals(active.contents)) {
                            ConfigCache activatedCache = config.activatedConfigs;
                            // The cached task is swapped under the cache's lock, so the cache
                            // hands out the fetched snapshot right away, before the asynchronous
                            // put completes. ActivateListener runs on the config executor once the
                            // put succeeds.
                            synchronized (activatedCache) {
                                activatedCache.cachedTask = Tasks.forResult(fetched);
                            }
                            activatedCache.put(fetched, false)
                                    .addOnSuccessListener(config.executor, new ActivateListener(config));
                        }
                    }

                    Toast.makeText(SplashActivity.this, "Fetch Succeeded", Toast.LENGTH_SHORT).show();
                    fetchSucceeded = true;

                    // Read the ad ids and URLs from remote config

                    bannerAdUnitId = "" + remoteConfig.getString("google_banner");

                    // Like the banner id above, each value is prefixed with "" so the field is
                    // always a String. A null result would become the text "null".
                    nativeAdUnitId = "" + remoteConfig.getString("google_native_banner");

                    nativeExitAdUnitId = "" + remoteConfig.getString("google_native_exit");

                    nativeBannerFallbackAdUnitId = "" + remoteConfig.getString("google_native_banner_ealse");

                    interstitialAdUnitId = "" + remoteConfig.getString("google_intristitial");

                    fbNativeBannerPlacementId = "" + remoteConfig.getString("FB_Native_Banner");

                    fbInterstitialPlacementId = "" + remoteConfig.getString("FB_Intristitial");

                    fbBannerPlacementId = "" + remoteConfig.getString("FB_banner");

                    tiktokVideosUrl = "" + remoteConfig.getString("JSON_URL");

                    videoStatusUrl = "" + remoteConfig.getString("JSON_URL1");

                    // The interstitial is created after the reads, so it uses the fetched
                    // placement id rather than the initial one.
                    AppHelper.initAds(SplashActivity.this);
                    AppHelper.interstitialAd = new InterstitialAd(SplashActivity.this, fbInterstitialPlacementId);
                    // Set listeners for the Interstitial Ad
                    AppHelper.interstitialAd.setAdListener(new FbInterstitialListener());

                    // Load the Interstitial ad.
                    AppHelper.interstitialAd.loadAd();

                } else {
                    Toast.makeText(SplashActivity.this, "Fetch Failed", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Passing the activity makes the listener activity-scoped, so the Tasks API drops it when
        // the activity stops. If the fetch outlasts the five-second timer, this callback may never
        // run.
        fetchTask.addOnCompleteListener(this, completionCallback);

    }

    /**
     * The empty body swallows the back key, so only the timer can leave the splash.
     */
    @Override
    public void onBackPressed() {
    }
}
