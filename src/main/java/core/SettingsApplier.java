/*
 * Writes the settings' minimum fetch interval under minimum_fetch_interval_in_seconds in the fetch
 * metadata preferences. It uses commit, which blocks until the write finishes, so the value is on
 * disk when call returns null.
 */
package core;

import java.util.concurrent.Callable;

public class SettingsApplier implements Callable<Void> {
    private final RemoteConfig config;
    private final RemoteConfigSettings settings;

    public SettingsApplier(RemoteConfig config, RemoteConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.fetchHandler.metadata.prefs.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds)
                .commit();
        return null;
    }
}
