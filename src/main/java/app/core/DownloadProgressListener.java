/*
 * After the base class closes the dialog and shows its toast, onCompleted wraps the finished file
 * in a content URI through the app's FileProvider and offers it in a share chooser.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talbefen.videodownloader.funnyvideo.R;

import java.io.File;

/** As DownloadStatusListener, then shares the downloaded file the way VideoItemFragment shares one. */
public class DownloadProgressListener extends DownloadStatusListener {
    public String path;

    public DownloadProgressListener(VideoItemFragment fragment, String path) {
        super(fragment);
        this.path = path;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        Intent share = new Intent("android.intent.action.SEND");
        // Lets the receiving app read the content URI without storage permission.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = FileProvider.getUriForFile(fragment.activity, fragment.activity.getString(R.string.file_provider_authority), new File(path));
            share.setDataAndType(uri, "video/*");
            share.putExtra("android.intent.extra.TEXT", "Funny Video Downloader\n\nhttps://play.google.com/store/apps/details?id=" + fragment.activity.getPackageName());
            share.putExtra("android.intent.extra.STREAM", uri);
            // Skips the chooser when no app handles the intent.
            if (share.resolveActivity(fragment.activity.getPackageManager()) != null) {
                fragment.activity.startActivity(Intent.createChooser(share, "Choose from the list to continue.."));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
