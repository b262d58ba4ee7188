/*
 * volatile makes writes from one task's thread visible to tasks on other threads.
 */
package app.core;

import java.util.concurrent.Future;

/** State shared by the tasks of one request; signalFuture completes once signalMessage is set. */
public class TaskContext {
    public boolean gassEnabled;
    public volatile Future<?> signalFuture;
    public volatile SignalMessage signalMessage;
}
