/*
 * Sources a signal can come from, numbered 0 to 2 by fromValue.
 */
package app.core;

public enum SignalSource {
    ENUM_SIGNAL_SOURCE_ADSHIELD,
    ENUM_SIGNAL_SOURCE_GASS,
    ENUM_SIGNAL_SOURCE_CALLER_PROVIDED;

    /** Returns the source for values 0, 1, 2, else null. */
    public static SignalSource fromValue(int value) {
        switch (value) {
            case 0:
                return ENUM_SIGNAL_SOURCE_ADSHIELD;
            case 1:
                return ENUM_SIGNAL_SOURCE_GASS;
            case 2:
                return ENUM_SIGNAL_SOURCE_CALLER_PROVIDED;
            default:
                // Unknown values give null, so callers must check before use.
                return null;
        }
    }
}
