/*
 * Builds a User-Agent string from the app name, the installed version name and the Android
 * release.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgentUtils {
    /** For example "Funny Video/1.0 (Linux;Android 15)". */
    public static String buildUserAgent(Context context, String appName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "?" in place of the version.
            version = "?";
        }
        return appName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
