/*
 * Shows the exit screen: a full-screen layout with a gradient title, a native ad that loads only
 * when the network is available, and a button that closes the app's activity stack. When the ad
 * loads, FinishNativeAdListener handles the result and FinishAdListener handles ad events. Both
 * are built with this activity. Offline, the ad layout and its label are hidden, so no request is
 * made.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import app.core.ExoPlayerFactory;
import core.FinishAdListener;
import core.FinishNativeAdListener;
import app.core.AppUtils;

public class FinishLastActivity extends Activity {
    public Button exitButton;
    public TextView exitAdText;

    public FrameLayout adPlaceholder;

    public NativeAdLayout nativeAdLayout;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_finishlast);
        // Hands the activity to ExoPlayerFactory before any view is looked up. What it sets up is
        // defined there.
        ExoPlayerFactory.initActivity(this);
        this.titleText = (TextView) findViewById(R.id.text);
        this.exitButton = (Button) findViewById(R.id.exitbutton);
        this.adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        this.nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativeAd);
        this.exitAdText = (TextView) findViewById(R.id.exit_ad_txt);
        // The request uses the exit ad unit id from SplashActivity, which differs from the id that
        // Home_Activity uses.
        if (AppUtils.isNetworkAvailable(this)) {
            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeExitAdUnitId);
            builder.forUnifiedNativeAd(new FinishNativeAdListener(this));
            builder.withAdListener(new FinishAdListener(this)).build().loadAd(new AdRequest.Builder().build());
        } else {
            this.nativeAdLayout.setVisibility(View.GONE);
            this.exitAdText.setVisibility(View.GONE);
        }
        // A vertical gradient from y 0 to the text size, going from color txt1 to txt2. CLAMP
        // repeats the end colors past that range, so a 48 px title shades over exactly its height.
        this.titleText.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, this.titleText.getTextSize(), getColor(R.color.txt1), getColor(R.color.txt2), Shader.TileMode.CLAMP));
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and those below it with the same affinity,
                // such as MainActivity, which opened this screen.
                FinishLastActivity.this.finishAffinity();
            }
        });
    }
}
