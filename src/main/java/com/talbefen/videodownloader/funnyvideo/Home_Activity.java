/*
 * Shows the start screen: a full-screen layout with a native ad loaded only when the network is
 * available, and a start button that opens MainActivity. HomeNativeAdListener and HomeAdListener
 * receive the loader's results and are given this activity. Offline, the ad views are hidden and
 * no request is sent.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import core.HomeAdListener;
import core.HomeNativeAdListener;
import app.core.ExoPlayerFactory;
import app.core.AppUtils;

public class Home_Activity extends Activity {
    public Button startButton;
    public FrameLayout adPlaceholder;
    public NativeAdLayout nativeAdLayout;
    /**
     * titleText is looked up but not otherwise used in onCreate, unlike the exit screen, which
     * shades it.
     */
    public TextView titleText,exitAdText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_layout);
        ExoPlayerFactory.initActivity(this);
        this.titleText = (TextView) findViewById(R.id.text);
        this.startButton = (Button) findViewById(R.id.start);
        this.adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        this.nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativeAd);
        this.exitAdText = (TextView) findViewById(R.id.exit_ad_txt);
        if (AppUtils.isNetworkAvailable(this)) {
            // Uses SplashActivity.nativeAdUnitId, not the exit unit id used by FinishLastActivity.
            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeAdUnitId);
            builder.forUnifiedNativeAd(new HomeNativeAdListener(this));
            builder.withAdListener(new HomeAdListener(this)).build().loadAd(new AdRequest.Builder().build());
        } else {
            this.nativeAdLayout.setVisibility(View.GONE);
            this.exitAdText.setVisibility(View.GONE);
        }
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so it stays below MainActivity in the task.
                Home_Activity.this.startActivity(new Intent(Home_Activity.this, MainActivity.class));
            }
        });
    }

}
