/*
 * Switches the player screen's ad area between a message and an ad, depending on whether the
 * banner loaded.
 */
package core;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.talbefen.videodownloader.funnyvideo.VideoPlayActivity;

/** The player's banner: on failure the message text takes the banner's place. */
public class BannerAdListener extends AdListener {
    public final VideoPlayActivity activity;

    public BannerAdListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Both containers are hidden so that no empty ad space remains.
        activity.adMessageText.setVisibility(View.VISIBLE);
        activity.bannerContainer.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.adMessageText.setVisibility(View.GONE);
        // bannerContainer stays hidden in both cases; a loaded ad is shown only through
        // adContainer.
        activity.bannerContainer.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
