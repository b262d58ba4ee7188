/*
 * Lazily creates one RemoteConfig on the first get; get is synchronized, so two first calls at the
 * same time cannot build two instances.
 */
package core;

import android.content.Context;

public class RemoteConfigRegistry {
    private final Context context;
    private RemoteConfig config;

    public RemoteConfigRegistry(Context context) {
        this.context = context;
    }

    public synchronized RemoteConfig get() {
        if (config == null) {
            config = new RemoteConfig(context);
        }
        return config;
    }
}
