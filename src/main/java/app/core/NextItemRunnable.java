/*
 * Posted to move playback to another page. It prefers VideoActivity's list when that screen is
 * showing, and otherwise turns the player tab's pager.
 */
package app.core;

import com.talbefen.videodownloader.funnyvideo.VideoActivity;

/**
 * Turns the pager that shows the video pages to `position`.
 */
public class NextItemRunnable implements Runnable {
    public final int position;

    public NextItemRunnable(int position) {
        this.position = position;
    }

    @Override
    public void run() {
        // VideoActivity.pagerView stays set while that screen is stopped, so it counts only while
        // attached to a window.
        if (VideoActivity.pagerView != null && VideoActivity.pagerView.isAttachedToWindow()) {
            VideoActivity.pagerView.smoothScrollToPosition(position);
        } else if (AutoplayGuard.viewPager != null) {
            // If neither view exists, the run does nothing.
            AutoplayGuard.viewPager.setCurrentItem(position);
        }
    }
}
