/*
 * Static fields shared across screens; nothing here guards them across threads.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state: the network check, the download folder and the loaded lists.
 */
public class AppUtils {
    /**
     * Resolved once when the class loads, under the external storage root; the folder is not
     * created here.
     */
    public static File downloadDirectory = new File(Environment.getExternalStorageDirectory(), "FunnyVideo");
    /** The JSON_URL1 list: the feed of the player tab. */
    public static List<VideoInfo> videoItems = new ArrayList<>();
    /** The list that VideoActivity pages through. */
    public static List<VideoInfo> videoList = new ArrayList<>();
    public static ArrayList<String> downloadList = new ArrayList<>();
    public static int adTriggerCount;
    public static int skipRestartCheck;
    public static boolean adShown;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // turns into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
