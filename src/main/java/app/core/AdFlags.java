/*
 * Ad flags, each carrying the default value that FlagsProvider starts from.
 */
package app.core;

public enum AdFlags {
    ENABLE_SIGNAL_CACHE(Boolean.FALSE);

    public final Object defaultValue;

    AdFlags(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
