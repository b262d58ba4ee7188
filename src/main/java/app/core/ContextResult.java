/*
 * Immutable wrapper carrying one Context as a task result.
 */
package app.core;

import android.content.Context;

public class ContextResult {
    public final Context context;

    public ContextResult(Context context) {
        this.context = context;
    }
}
