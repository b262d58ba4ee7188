/*
 * setPrimaryItem starts the page that becomes current and flags the one it replaces, while
 * finishUpdate pauses every other built page after each pager update. The pager sits in a static
 * field so NextItemRunnable can turn it, and the static cancelled flag is written by
 * PlayerClickListener.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talbefen.videodownloader.funnyvideo.CustomViewPager;
import com.talbefen.videodownloader.funnyvideo.R;

/**
 * The player tab: pages AppUtils.videoItems, one VideoItemFragment a page; only the page in view
 * plays.
 */
public class AutoplayGuard extends Fragment {
    /** Set when the user pauses a video, so the pending move to the next page is dropped. */
    public static boolean cancelled;
    public static CustomViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videoplay, container, false);
        viewPager = v.findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the current page reach the resumed
        // state; neighbours stop at started.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The fragment last made primary, or null before the first page shows; compared by
            // identity.
            Object shown;

            @Override
            public int getCount() {
                // Read live, so changing AppUtils.videoItems requires notifyDataSetChanged on this
                // adapter, as ViewPager demands.
                return AppUtils.videoItems.size();
            }

            @Override
            public Fragment getItem(int position) {
                return new VideoItemFragment(AppUtils.videoItems.get(position), position);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // ViewPager calls this on every layout pass, so the identity check acts only when
                // the current page changes.
                if (object != shown) {
                    if (shown != null) {
                        ((VideoItemFragment) shown).released = true;
                    }
                    shown = object;
                    VideoPlayer player = ((VideoItemFragment) object).player;
                    // The new page's player may not exist yet; then nothing is started here.
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
            }

            // Pages next to the one in view are built ahead with autoplay on; they wait paused.
            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f != shown && f instanceof VideoItemFragment && ((VideoItemFragment) f).player != null) {
                        ((VideoItemFragment) f).player.setPlayWhenReady(false);
                    }
                }
            }
        });
        return v;
    }
}
