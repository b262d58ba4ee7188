/*
 * Robolectric tests of MainActivity's loading and tabs and of the VideoActivity pager, each run
 * against a fresh TestServer. The two list URLs point at separate paths, /v and /s. list builds
 * the JSON used for both lists; each title is also the last part of its video URL. Tests read the
 * loaded lists from the static MainActivity.itemList and AppUtils.videoItems.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.AppUtils;
import app.core.VideoItemFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    TestServer server;
    ConnectivityManager cm;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        SplashActivity.tiktokVideosUrl = server.url("/v");
        SplashActivity.videoStatusUrl = server.url("/s");
        // Static, so it is emptied to keep out items left by an earlier test.
        AppUtils.videoItems = new ArrayList<>();
        // All media reports 5000 ms and prepares at once, so VideoActivity's players can start.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    static String list(String... titles) {
        StringBuilder b = new StringBuilder();
        for (String t : titles) b.append(b.length() == 0 ? "[" : ",").append("{\"title\":\"" + t + "\",\"url\":\"http://x/" + t + "\"}");
        return b + "]";
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bothListsLoadAndTheDialogCloses() throws Exception {
        server.put("/v", list("A", "B", "C")).put("/s", list("S"));
        MainActivity a = main();
        // Right after setup, the progress dialog is the newest dialog.
        assertSame(a.progressDialog, ShadowDialog.getLatestDialog());
        // /v fills itemList and /s fills videoItems.
        assertTrue(TestServer.waitFor(() -> MainActivity.itemList.size() == 3 && AppUtils.videoItems.size() == 1));
        assertFalse(a.progressDialog.isShowing());
        assertEquals("B", MainActivity.itemList.get(1).title);
        assertEquals("S", AppUtils.videoItems.get(0).title);
    }

    @Test
    public void aFailedRequestClosesTheDialogWithAToast() throws Exception {
        // Nothing is put on the server, so both list requests fail.
        MainActivity a = main();
        assertTrue(TestServer.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertFalse(a.progressDialog.isShowing());
        assertEquals("Could not load videos, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDialogRetriesOnceOnline() throws Exception {
        server.put("/v", list("A")).put("/s", list("S"));
        // A null active network counts as offline, so MainActivity shows its retry dialog instead
        // of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        main();
        Dialog d = ShadowDialog.getLatestDialog();
        View retry = d.findViewById(R.id.okk);
        retry.performClick();
        // Still offline: the retry only shows a toast, and the dialog stays open.
        assertEquals("Still no internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // A VideoActivity built while offline keeps its ad container hidden.
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals(View.GONE, v.adContainer.getVisibility());
        // A connected Wi-Fi network lets the next retry close the dialog and start both loads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        assertFalse(d.isShowing());
        assertTrue(TestServer.waitFor(() -> MainActivity.itemList.size() == 1 && AppUtils.videoItems.size() == 1));
    }

    @Test
    public void homeTabOpensThePagerAtTheTappedVideo() throws Exception {
        server.put("/v", list("A", "B", "C"));
        MainActivity a = main();
        assertTrue(TestServer.waitFor(() -> MainActivity.itemList.size() == 3));
        a.findViewById(R.id.home_lay).performClick();
        // Idling commits the tab's fragment transaction, so the grid fragment has a view.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) MainActivity.fragmentManager.findFragmentByTag("videolist").getView();
        StringBuilder titles = new StringBuilder();
        // All three cells are laid out, so reading the children in order gives ABC.
        for (int i = 0; i < grid.getChildCount(); i++) titles.append(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        assertEquals("ABC", titles.toString());
        grid.getChildAt(1).performClick();
        // Tapping a cell saves the whole list under MyObject, in the same JSON form list builds,
        // and starts VideoActivity with the cell's position.
        assertEquals(list("A", "B", "C"), a.getSharedPreferences("myPrefsKey", 0).getString("MyObject", ""));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("position", -1));

        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoItemFragment page = (VideoItemFragment) v.getSupportFragmentManager().getFragments().get(0);
        assertEquals("B", page.titleText.getText().toString());
        // Online, the ad message is shown, unlike the offline case above.
        assertEquals(View.VISIBLE, v.adMessageText.getVisibility());
        v.backButton.performClick();
        assertTrue(v.isFinishing());
    }

    @Test
    public void pagerPagesEndWithAnEmptyFeed() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer in creation order, so each page's player can be driven
        // directly.
        ShadowMediaPlayer.setCreateListener((mp, s) -> players.add(mp));
        // VideoActivity reads its list from the same preference MainActivity writes, so the pager
        // is filled without MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", 0).edit().putString("MyObject", list("A", "B")).commit();
        // Starts at 0, so the final check shows that reaching the end of the feed set it to 1.
        MainActivity.tabIndex = 0;
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the first video and then 4 s of looper time move the pager to page B and start
        // its player.
        shadowOf(players.get(0)).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        VideoItemFragment last = (VideoItemFragment) v.getSupportFragmentManager().getFragments().get(1);
        assertEquals("B", last.titleText.getText().toString());
        assertTrue(players.get(1).isPlaying());
        // Finishing the last page is the end of the feed.
        shadowOf(players.get(1)).invokeCompletionListener();
        assertEquals(View.GONE, last.handUpImage.getVisibility());
        assertEquals(1, MainActivity.tabIndex);
    }
}
