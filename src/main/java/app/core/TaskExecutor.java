/*
 * Wraps each callable in a TaskFuture and hands it to the executor; the caller reads the result or
 * the exception through the returned future.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Runs callables on the given executor. */
public class TaskExecutor {
    private final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    public <T> TaskFuture<T> submit(Callable<T> callable) {
        TaskFuture<T> future = new TaskFuture<>(callable);
        executor.execute(future);
        return future;
    }
}
