/*
 * Volley error handler for the video list request: whatever the VolleyError is, it closes
 * MainActivity's progress dialog and shows a short retry toast.
 */
package core;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbefen.videodownloader.funnyvideo.MainActivity;

public class VideoListErrorListener implements Response.ErrorListener {
    public final MainActivity activity;

    public VideoListErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is not inspected, so timeouts, refused connections and bad status codes all
        // end the same way.
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "Could not load videos, please try again", Toast.LENGTH_SHORT).show();
    }
}
