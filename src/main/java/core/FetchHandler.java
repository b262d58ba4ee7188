/*
 * Chooses between a cached snapshot and a network fetch of the config URL read from resources.
 * fetchIfCacheExpired reuses the cached result while it is younger than the given interval.
 * Otherwise it downloads the body over HTTP, parses it as a flat JSON object stamped with the
 * current time, stores it through the cache, and returns the cache's task. Every failure,
 * including a non-200 reply or bad JSON, comes back as a failed task rather than a thrown
 * exception.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.talbefen.videodownloader.funnyvideo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/** Fetches the config from the server at R.string.config_url into the fetched-config cache. */
public class FetchHandler {
    /**
     * In seconds: 43200 / 3600 = 12 hours; RemoteConfigSettings.Builder uses it as its default.
     */
    public static final long DEFAULT_FETCH_INTERVAL = 43200L;
    public final Metadata metadata;
    public final ConfigCache client;
    public final Executor executor;
    public final String configUrl;

    public FetchHandler(Context context, ConfigCache client, Executor executor) {
        metadata = new Metadata(context.getSharedPreferences("remote_config_metadata", Context.MODE_PRIVATE));
        this.client = client;
        this.executor = executor;
        configUrl = context.getString(R.string.config_url);
    }

    public static Task<ConfigSnapshot> fetchIfCacheExpired(FetchHandler handler, long seconds, Task<ConfigSnapshot> cachedTask) {
        long now = System.currentTimeMillis();
        // A failed or unfinished task counts as no cache, because isSuccessful is false for both.
        ConfigSnapshot cached = cachedTask.isSuccessful() ? cachedTask.getResult() : null;
        // Example: seconds = 43200 gives a window of 43,200,000 ms, so a snapshot fetched
        // 1,000,000 ms ago is returned unchanged.
        if (cached != null && now - cached.fetchTime < seconds * 1000L) {
            return Tasks.forResult(cached);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(handler.configUrl).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Config fetch failed: HTTP " + connection.getResponseCode());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // Copies the body in 8 KB chunks until read returns -1 at the end of the
                    // stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // The fetch time is taken before the request, so a snapshot's age is counted from
                // when the fetch began. Passing true also replaces the cache's in-memory task.
                return handler.client.put(ConfigSnapshot.parse(body.toString("UTF-8"), now), true);
            } finally {
                // The connection is closed on both the return path and the exception path.
                connection.disconnect();
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public static class Metadata {
        public final SharedPreferences prefs;

        public Metadata(SharedPreferences prefs) {
            this.prefs = prefs;
        }
    }
}
