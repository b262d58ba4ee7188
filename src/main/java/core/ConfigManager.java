/*
 * Process-wide singleton that lazily builds a small registry keyed by type, holding one
 * RemoteConfigRegistry. init must run before components is read, and repeat calls return early.
 * Both methods are synchronized, so two threads cannot build the singleton or the registry twice.
 */
package core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Entry point of remote config; takes the application context from the running process. */
public class ConfigManager {
    private static ConfigManager instance;
    public Components components;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (components != null) {
            return;
        }
        Context context;
        try {
            // Gets the running Application through ActivityThread.currentApplication by
            // reflection; any reflective failure becomes an IllegalStateException.
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
        components = new Components();
        components.providers.put(RemoteConfigRegistry.class, new RemoteConfigRegistry(context));
    }

    public static class Components {
        private final Map<Class<?>, Object> providers = new HashMap<>();

        public <T> T getProvider(Class<T> type) {
            // Class.cast passes null through, so a type that was never registered yields null;
            // only RemoteConfigRegistry is ever registered.
            return type.cast(providers.get(type));
        }
    }
}
