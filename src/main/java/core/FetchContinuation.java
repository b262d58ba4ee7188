/*
 * Single-instance continuation that discards the snapshot and completes with a successful null, so
 * a chain still waits for the fetch but gets no value from it.
 */
package core;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public enum FetchContinuation implements SuccessContinuation<ConfigSnapshot, Void> {
    INSTANCE;

    @Override
    public Task<Void> then(ConfigSnapshot snapshot) {
        return Tasks.forResult(null);
    }
}
