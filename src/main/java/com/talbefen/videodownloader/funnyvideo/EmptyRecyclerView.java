/*
 * Makes a RecyclerView that keeps one EmptyViewObserver registered on whichever adapter is
 * current. It hands that observer the view so it can react to data changes, and it stores an
 * optional empty view for it.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import core.EmptyViewObserver;

public class EmptyRecyclerView extends RecyclerView
{
    public RecyclerView.AdapterDataObserver adapterDataObserver;
    public View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.adapterDataObserver = new EmptyViewObserver(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // notifies this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(this.adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterDataObserver);
        }
        // Called even for a null adapter, so the observer reacts once right away, before any data
        // change.
        this.adapterDataObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
