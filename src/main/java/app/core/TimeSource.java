/*
 * Millisecond clock; SYSTEM uses elapsedRealtime, which counts deep sleep and ignores wall-clock
 * changes.
 */
package app.core;

import android.os.SystemClock;

public interface TimeSource {
    TimeSource SYSTEM = SystemClock::elapsedRealtime;

    long now();
}
