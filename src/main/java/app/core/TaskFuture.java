/*
 * FutureTask subtype that TaskExecutor runs and Provider returns.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class TaskFuture<T> extends FutureTask<T> {
    public TaskFuture(Callable<T> callable) {
        super(callable);
    }
}
