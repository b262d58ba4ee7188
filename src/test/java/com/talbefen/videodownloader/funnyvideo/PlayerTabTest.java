/*
 * Robolectric tests of the feed player tab over a three-item JSON feed. open serves the feed from
 * TestServer, gives every MediaPlayer a 100000 ms duration and records each one created. It then
 * opens MainActivity, waits for the three items and idles one second so the first page starts.
 * player(i), page(i) and item() look up a page's player, its fragment and the pager's current
 * page. Tests advance time only through idle, so delayed posts such as the auto-advance fire at
 * set points.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.AppUtils;
import app.core.AutoplayGuard;
import app.core.VideoItemFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player tab over a served feed of three videos, opened as MainActivity does with storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTabTest {
    final List<MediaPlayer> players = new ArrayList<>();
    MainActivity main;

    @Before
    public void open() throws Exception {
        TestServer server = new TestServer().put("/s",
                "[{\"title\":\"A\",\"url\":\"http://h/0\"},{\"url\":\"http://h/1\"},{\"url\":\"http://h/2\"}]");
        // Both statics get the same URL, so whichever one the tab reads gets the feed.
        SplashActivity.tiktokVideosUrl = SplashActivity.videoStatusUrl = server.url("/s");
        // A fresh list, so the wait below counts only this feed's items.
        AppUtils.videoItems = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        ShadowMediaPlayer.setCreateListener((mp, s) -> players.add(mp));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed arrives on a background thread; waitFor keeps running the main looper until all
        // three items are stored.
        assertTrue(TestServer.waitFor(() -> AppUtils.videoItems.size() == 3));
        server.close();
        idle(1000);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The newest MediaPlayer opened on item i's url. */
    MediaPlayer player(int i) {
        MediaPlayer found = null;
        // The last match wins, so the newest player for the URL is returned; with no match the
        // result is null.
        for (MediaPlayer mp : players) {
            if (shadowOf(mp).getDataSource().equals(DataSource.toDataSource("http://h/" + i))) found = mp;
        }
        return found;
    }

    VideoItemFragment page(int i) {
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("videoplay").getChildFragmentManager().getFragments()) {
            // Every child fragment is cast, so a fragment of another type would throw; a position
            // that is not loaded gives null.
            if (((VideoItemFragment) f).position == i) return (VideoItemFragment) f;
        }
        return null;
    }

    static int item() {
        return AutoplayGuard.viewPager.getCurrentItem();
    }

    @Test
    public void pagePlaysItsUrlAndItsEndMovesToTheNextPage() {
        assertTrue(player(0).isPlaying());
        assertFalse(player(1).isPlaying());
        shadowOf(player(0)).invokeCompletionListener();
        assertEquals(View.VISIBLE, page(0).handUpImage.getVisibility());
        // The advance comes between 3400 and 3700 ms after completion: the pager is still on page
        // 0 at 3400 and on page 1 300 ms later.
        idle(3400);
        assertEquals(0, item());
        idle(300);
        assertEquals(1, item());
        assertTrue(player(1).isPlaying());
        // Back on a page left before: it plays again.
        AutoplayGuard.viewPager.setCurrentItem(0);
        idle(1000);
        assertTrue(player(0).isPlaying());
        assertFalse(player(1).isPlaying());
    }

    @Test
    public void tapBeforeTheAdvancePausesAndStopsIt_anotherTapResumes() {
        shadowOf(player(0)).invokeCompletionListener();
        idle(3000);
        // This tap at 3000 ms lands before the advance and cancels it, so 4000 ms later the pager
        // is still on page 0.
        page(0).videoLayout.performClick();
        assertTrue(AutoplayGuard.cancelled);
        assertFalse(player(0).isPlaying());
        assertEquals(View.VISIBLE, page(0).playButton.getVisibility());
        idle(4000);
        assertEquals(0, item());
        page(0).videoLayout.performClick();
        assertTrue(player(0).isPlaying());
        assertEquals(View.GONE, page(0).playButton.getVisibility());
    }

    @Test
    public void noHintOnTheLastItemNorAfterThreeHints() {
        // With tabIndex at 3, completion shows no hint; the test name treats this as three hints
        // already shown.
        MainActivity.tabIndex = 3;
        shadowOf(player(0)).invokeCompletionListener();
        assertEquals(View.GONE, page(0).handUpImage.getVisibility());
        // Jumps without animation to item 2, the last one; there the hint stays hidden even with
        // tabIndex back at 0.
        AutoplayGuard.viewPager.setCurrentItem(2, false);
        idle(100);
        MainActivity.tabIndex = 0;
        shadowOf(player(2)).invokeCompletionListener();
        idle(100);
        assertEquals(View.GONE, page(2).handUpImage.getVisibility());
    }

    @Test
    public void offlinePageToastsAndOpensNoPlayer() {
        int opened = players.size();
        // The network is dropped before MainActivity is rebuilt, so the new activity must toast
        // and open no player.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(opened, players.size());
    }
}
