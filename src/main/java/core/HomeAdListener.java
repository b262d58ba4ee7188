/*
 * On a failed load, hides the views nativeAd and exit_ad_txt in whichever activity it was given,
 * so that activity's layout must contain both ids.
 */
package core;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.talbefen.videodownloader.funnyvideo.R;

/** On a failed native ad load hides the ad area and its caption, as the offline branch does. */
public class HomeAdListener extends AdListener {
    public final Activity activity;

    public HomeAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.findViewById(R.id.nativeAd).setVisibility(View.GONE);
        activity.findViewById(R.id.exit_ad_txt).setVisibility(View.GONE);
    }
}
