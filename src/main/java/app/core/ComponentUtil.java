/*
 * Adapts a ContextBoundProvider to Callable so its context can be handed out as a task result.
 */
package app.core;

import java.util.concurrent.Callable;

/** Produces the provider's context as a result. */
public class ComponentUtil implements Callable<ContextResult> {
    private final ContextBoundProvider provider;

    public ComponentUtil(ContextBoundProvider provider) {
        this.provider = provider;
    }

    @Override
    public ContextResult call() {
        // Reads provider.context when call runs, not at construction.
        return new ContextResult(provider.context);
    }
}
