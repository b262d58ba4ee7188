/*
 * Volley success handler for the status list request, built on VideoListLoader's parse and refresh
 * helpers.
 */
package core;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

import app.core.AppUtils;
import app.core.VideoListLoader;

/** Takes the JSON_URL1 list into AppUtils.videoItems and refreshes the player tab if it is showing. */
public class StatusResponseListener extends VideoListLoader {
    public StatusResponseListener(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onResponse(String response) {
        // The dialog is dismissed before parsing, so it is already closed even if parse throws.
        activity.progressDialog.dismiss();
        // The shared list is replaced wholesale rather than appended to.
        AppUtils.videoItems = parse(response);
        refresh("videoplay");
    }
}
