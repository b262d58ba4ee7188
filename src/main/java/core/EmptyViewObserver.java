/*
 * Data observer that, on each full data change, keeps exactly one of the list and its empty view
 * visible.
 */
package core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.videodownloader.funnyvideo.EmptyRecyclerView;

/** Shows the empty view instead of the list while the adapter is missing or has no items. */
public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    public final EmptyRecyclerView recyclerView;

    public EmptyViewObserver(EmptyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        View emptyView = recyclerView.emptyView;
        // With no empty view set, the list's visibility is left as it is.
        if (emptyView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // A null adapter counts as empty; for example, 0 items shows the empty view and hides
            // the list.
            boolean empty = adapter == null || adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
