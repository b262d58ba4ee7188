/*
 * Plain holder; the three text fields start as empty strings rather than null.
 */
package app.core;

/** A fetched signal with the time it was fetched. */
public class SignalInfo {
    public String signal;
    public long timestamp;
    public String sourceId = "";
    public String sourceName = "";
    public String extra = "";

    public SignalInfo(String signal) {
        this.signal = signal;
        // Wall-clock time of construction, in milliseconds since the epoch.
        this.timestamp = System.currentTimeMillis();
    }
}
