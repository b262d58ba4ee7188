/*
 * Subclasses implement fetchSignal with the method resolved in the constructor, the shared
 * TaskContext and the builder to fill.
 */
package app.core;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A task that fills protoBuilder's message by calling a static method found by name. */
public abstract class ServiceTask {
    public final TaskContext taskContext;
    public final Method method;
    public final SignalMessage.SignalCallback protoBuilder;

    public ServiceTask(TaskContext taskContext, String className, String methodName,
            SignalMessage.SignalCallback protoBuilder, int timeoutMs, int taskId) {
        this.taskContext = taskContext;
        this.protoBuilder = protoBuilder;
        try {
            // Resolved once, at construction; getMethod finds only public methods whose parameters
            // are exactly Context, boolean and Object.
            this.method = Class.forName(className)
                    .getMethod(methodName, Context.class, boolean.class, Object.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A missing class or method fails construction with IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public abstract void fetchSignal() throws IllegalAccessException, InvocationTargetException;
}
