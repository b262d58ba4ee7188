/*
 * Supplies a TaskFuture of T on request.
 */
package app.core;

public interface Provider<T> {
    TaskFuture<T> provide();
}
