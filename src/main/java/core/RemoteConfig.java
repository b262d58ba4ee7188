/*
 * Holds two preference-backed caches, fetched and activated, that share one single-thread
 * executor, so their background reads and writes run one at a time in the order they were
 * submitted. getString reads only the activated cache and returns "" when there is no snapshot or
 * no value for the key.
 */
package core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The fetched and the activated config, each in its own prefs-backed cache. */
public class RemoteConfig {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ConfigCache fetchedConfigs;
    public final ConfigCache activatedConfigs;
    public final FetchHandler fetchHandler;

    public RemoteConfig(Context context) {
        fetchedConfigs = new ConfigCache(context, "remote_config_fetched", executor);
        activatedConfigs = new ConfigCache(context, "remote_config_activated", executor);
        fetchHandler = new FetchHandler(context, fetchedConfigs, executor);
    }

    public String getString(String key) {
        // When nothing is cached in memory, peek reads preferences on the calling thread.
        ConfigSnapshot snapshot = activatedConfigs.peek();
        String value = snapshot == null ? null : snapshot.contents.get(key);
        return value == null ? "" : value;
    }
}
