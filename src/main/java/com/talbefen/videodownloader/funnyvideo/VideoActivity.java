/*
 * Shows videos in a full-screen vertical pager, with one VideoItemFragment per entry, starting at
 * the index passed as the "position" extra. The list is decoded from JSON stored in shared
 * preferences into AppUtils.videoList. Both the adapter's count and its fragment factory read that
 * list, so the pager is only as current as the stored string. A bottom banner loads with
 * SplashActivity.bannerAdUnitId when the network is available. Static flags record back presses,
 * restarts and the current page, and the static pager reference is cleared in onDestroy.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.lang.reflect.Type;
import java.util.List;

import app.core.AppUtils;
import app.core.VideoItemFragment;
import app.core.VideoInfo;
import core.VideoPagerAdapter;

public class VideoActivity extends AppCompatActivity {

    public static boolean restarted = false;
    public static boolean backPressed = false;
    public int position;
    public ImageView backButton;
    /**
     * This is static, and onDestroy sets it to null, so any reader must check for null.
     */
    public static RecyclerViewPager pagerView;
    public VideoPagerAdapter pagerAdapter;
    public LinearLayoutManager layoutManager;
    public static int currentPage = 0;
    public FrameLayout adContainer;
    public LinearLayout bannerContainer;
    public TextView adMessageText;
    public AdView adView;
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // The dispatcher lets registered back callbacks handle the press first; otherwise the
        // default action finishes the activity. The flag is set afterwards either way.
        getOnBackPressedDispatcher().onBackPressed();
        backPressed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video1);
        getDelegate().applyDayNight();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pagerView = findViewById(R.id.pagerView);
        backButton = findViewById(R.id.back);
        position = getIntent().getIntExtra("position", 0);
        // This is reset on every creation because the static field would otherwise keep the page
        // of an earlier instance.
        currentPage = 0;

        Type type = new TypeToken<List<VideoInfo>>() {
        }.getType();

        SharedPreferences pref = this.getSharedPreferences("myPrefsKey", MODE_PRIVATE);

        // With no stored value the JSON is the empty string, for which Gson returns null. getCount
        // then falls back to 0 and the pager shows no pages.
        AppUtils.videoList = new Gson().fromJson(pref.getString("MyObject", ""), type);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // These tune how far a drag or fling must travel before the pager snaps to another page.
        pagerView.setTriggerOffset(0.15f);
        pagerView.setFlingFactor(0.25f);
        pagerView.setLayoutManager(layoutManager);
        // Reset to 1 here, as VideoPlayActivity also does on creation and on back press.
        AppUtils.adTriggerCount = 1;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // A null list throws here and is caught, so the pager reports 0 pages instead of
                // failing.
                try {
                    return AppUtils.videoList.size();
                } catch (Exception ex) {
                    return 0;
                }
            }

            @Override
            public Fragment getFragment(int position, Fragment.SavedState state) {
                // A new fragment is built for every request. A null list or an index outside the
                // list returns null.
                try {
                    return new VideoItemFragment(AppUtils.videoList.get(position), position);

                } catch (Exception ex) {
                    return null;
                }
            }

            // This is left empty, so nothing extra is released when a page is removed.
            @Override
            public void destroyFragment(int position, Fragment fragment) {

            }
        };
        pagerView.setAdapter(pagerAdapter);
        // Jumps straight to the starting index; the caller must pass an index within the list.
        pagerView.scrollToPosition(position);
        pagerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        adContainer = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adMessageText = (TextView) findViewById(R.id.txtMessageAds);
        boolean isNetwork = AppUtils.isNetworkAvailable(this);
        if (isNetwork) {
            try {
                // Any exception while building the banner is swallowed, so the page still opens
                // without an ad.
                loadBannerAd();
            } catch (Exception ex) {
            }
        } else {
            // When offline, all three ad views are hidden so no empty slot or message shows.
            bannerContainer.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            adMessageText.setVisibility(View.GONE);
        }

        // Creates the download folder so it exists before anything is written to it.
        if (!AppUtils.downloadDirectory.exists()) {
            AppUtils.downloadDirectory.mkdirs();
        }
        // Built here with a non-cancellable message, but not shown in this method.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading......");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Clearing the static reference stops the destroyed view, and through it this activity,
        // from staying reachable.
        pagerView = null;
        super.onDestroy();
    }

    public final void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.bannerAdUnitId);
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Adaptive banners take their width in dp. For example, a 1080 px wide screen at density
        // 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adMessageText.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // On success the ad container shows and the message hides; bannerContainer stays
                // hidden in both cases.
                adMessageText.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }
}
