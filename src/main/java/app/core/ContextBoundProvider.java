/*
 * Supplies a ContextResult asynchronously: each provide call submits a new ComponentUtil job,
 * built around this provider's context and executor, to that executor and returns its future.
 */
package app.core;

import android.content.Context;

public final class ContextBoundProvider implements Provider<ContextResult> {
    public final Context context;
    public final TaskExecutor executor;

    public ContextBoundProvider(TaskExecutor taskExecutor, Context context) {
        this.executor = taskExecutor;
        this.context = context;
    }

    @Override
    public final TaskFuture<ContextResult> provide() {
        return this.executor.submit(new ComponentUtil(this));
    }
}
