/*
 * Stores one config snapshot as JSON, plus its fetch time, in a named private preferences file,
 * and keeps the latest read or write as a Task. get starts a background read on the executor only
 * when nothing is cached or the last attempt failed, so callers arriving meanwhile share the
 * pending read. put writes on the executor and can replace the in-memory task. peek returns the
 * cached result or reads synchronously.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;

import java.util.concurrent.Executor;

/** A config snapshot kept in its own prefs file, with the last read or write held in memory. */
public class ConfigCache {
    private final SharedPreferences prefs;
    private final Executor executor;
    public Task<ConfigSnapshot> cachedTask;

    public ConfigCache(Context context, String name, Executor executor) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.executor = executor;
    }

    public synchronized Task<ConfigSnapshot> get() {
        // A pending task is reused and a failed one is retried.
        if (cachedTask == null || (cachedTask.isComplete() && !cachedTask.isSuccessful())) {
            cachedTask = Tasks.call(executor, this::read);
        }
        return cachedTask;
    }

    public ConfigSnapshot peek() {
        synchronized (this) {
            if (cachedTask != null && cachedTask.isSuccessful()) {
                return cachedTask.getResult();
            }
        }
        // This read happens outside the lock; with nothing stored it returns null.
        return read();
    }

    public Task<ConfigSnapshot> put(ConfigSnapshot snapshot, boolean updateInMemory) {
        return Tasks.call(executor, () -> {
            // commit() blocks until the write finishes, and it runs here on the executor rather
            // than on the caller's thread.
            prefs.edit().putString("contents", snapshot.toJson()).putLong("fetch_time", snapshot.fetchTime).commit();
            if (updateInMemory) {
                synchronized (this) {
                    cachedTask = Tasks.forResult(snapshot);
                }
            }
            return snapshot;
        });
    }

    public void clear() {
        synchronized (this) {
            // A finished task with a null result, so get does not read again the file that was
            // just cleared.
            cachedTask = Tasks.forResult(null);
        }
        prefs.edit().clear().commit();
    }

    private ConfigSnapshot read() {
        String json = prefs.getString("contents", null);
        try {
            // A missing fetch_time falls back to 0, which makes the snapshot as old as it can be
            // and so always expired for FetchHandler.
            return json == null ? null : ConfigSnapshot.parse(json, prefs.getLong("fetch_time", 0L));
        } catch (JSONException e) {
            // Contents that cannot be parsed count as no snapshot.
            return null;
        }
    }
}
