/*
 * Keys are never removed, so the map grows with each new key.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/** One reference per key, created on first use and shared afterwards. */
public class ReferenceCache<T> {
    private final ConcurrentHashMap<String, AtomicReference<T>> references = new ConcurrentHashMap<>();

    public AtomicReference<T> getOrCreate(String key) {
        // computeIfAbsent is atomic, so racing callers for one key get the same reference, which
        // starts out holding null.
        return references.computeIfAbsent(key, k -> new AtomicReference<>());
    }
}
