/*
 * One shared map of flag values, filled from the AdFlags defaults when the class loads.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Current flag values, starting at each flag's default. */
public class FlagsProvider {
    public static final FlagsProvider instance = new FlagsProvider();

    public final Map<AdFlags, Object> flags = new ConcurrentHashMap<>();

    private FlagsProvider() {
        for (AdFlags flag : AdFlags.values()) {
            // ConcurrentHashMap rejects null, so every default must be non-null.
            flags.put(flag, flag.defaultValue);
        }
    }
}
