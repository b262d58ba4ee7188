/*
 * RecyclerView adapter that drives fragment pages from three subclass hooks: getCount for the
 * size, getFragment to build a page's fragment, and destroyFragment once that fragment is gone. A
 * holder gets its position on bind, but its fragment exists only between attach and detach.
 * savedStates, keyed by position, carries each page's state from one detach to the next attach.
 * Every add, save and remove goes through the one FragmentManager given to the constructor.
 */
package core;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hosts one fragment a page: each page is a FrameLayout with its own id; the fragment is added
 * while the page is attached and removed (its state kept for the next time) when it leaves.
 */
public abstract class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.PageHolder> {
    public final FragmentManager fragmentManager;
    /**
     * Keyed by adapter position, not by holder; an entry is overwritten on each detach of that
     * position and is never removed.
     */
    public final SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    public VideoPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    /**
     * Called on every attach with the state saved at that position's last detach, or null the
     * first time; returning null leaves the page empty.
     */
    public abstract Fragment getFragment(int position, Fragment.SavedState state);

    public abstract void destroyFragment(int position, Fragment fragment);

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        // FragmentTransaction.add targets a container by id, so every page needs its own; a
        // recycled holder keeps the id it was given here.
        page.setId(View.generateViewId());
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // Only the position is recorded; a holder that is bound but never attached never gets a
        // fragment.
        holder.position = position;
    }

    @Override
    public void onViewAttachedToWindow(PageHolder holder) {
        Fragment fragment = getFragment(holder.position, savedStates.get(holder.position));
        if (fragment != null) {
            // commitNow runs the add at once, so the fragment is in place while the page is on
            // screen; AllowingStateLoss lets it run even after the host's state has been saved.
            fragmentManager.beginTransaction().add(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
            holder.fragment = fragment;
        }
    }

    @Override
    public void onViewDetachedFromWindow(PageHolder holder) {
        Fragment fragment = holder.fragment;
        if (fragment != null) {
            // Cleared first, so a second detach of the same holder does nothing.
            holder.fragment = null;
            // State is saved before the remove, because saveFragmentInstanceState needs the
            // fragment still added to this manager.
            savedStates.put(holder.position, fragmentManager.saveFragmentInstanceState(fragment));
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            // destroyFragment runs only after the removal has completed.
            destroyFragment(holder.position, fragment);
        }
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public int position;
        public Fragment fragment;

        public PageHolder(View itemView) {
            super(itemView);
        }
    }
}
