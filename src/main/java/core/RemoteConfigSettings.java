/*
 * Carries the minimum fetch interval in seconds, copied from the builder. The builder defaults it
 * to FetchHandler.DEFAULT_FETCH_INTERVAL unless a caller sets the field.
 */
package core;

/** The second constructor argument is unused (callers pass null). */
public class RemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds;

    public RemoteConfigSettings(Builder builder, Object unused) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        public long minimumFetchIntervalInSeconds = FetchHandler.DEFAULT_FETCH_INTERVAL;
    }
}
