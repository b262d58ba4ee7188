/*
 * DownloadManager posts every call to the main thread, so these methods may touch the fragment's
 * views and show toasts directly.
 */
package app.core;

import android.graphics.PorterDuff;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbefen.videodownloader.funnyvideo.R;

/** Shows a download's progress in the fragment's dialog; at the end closes it and tells the user. */
public class DownloadStatusListener implements DownloadRequest.Listener {
    public VideoItemFragment fragment;

    public DownloadStatusListener(VideoItemFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgress(int percent) {
        // Example: 42 shows as "42%".
        fragment.progressText.setText(percent + "%");
    }

    public void onCompleted() {
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.activity, "Download Completed", Toast.LENGTH_SHORT).show();
        // Tints the download icon gray to mark the video as downloaded.
        fragment.downloadIcon.setColorFilter(ContextCompat.getColor(fragment.activity, R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The error text is not shown to the user.
     */
    public void onFailed(String error) {
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.activity, "Download Failed", Toast.LENGTH_SHORT).show();
    }
}
