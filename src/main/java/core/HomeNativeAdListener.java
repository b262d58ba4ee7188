/*
 * Shows a loaded native ad as a single TextView holding its headline inside the activity's
 * fl_adplaceholder frame. removeAllViews runs before the new view is added, so a second load
 * replaces the earlier headline instead of adding a second one.
 */
package core;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talbefen.videodownloader.funnyvideo.R;

/** Shows a loaded native ad (its headline) in the screen's fl_adplaceholder. */
public class HomeNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final Activity activity;

    public HomeNativeAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        TextView headline = new TextView(activity);
        headline.setText(ad.getHeadline());
        placeholder.removeAllViews();
        placeholder.addView(headline);
    }
}
