/*
 * Robolectric tests of the my-videos tab and VideoPlayActivity. Each test seeds files into the
 * download folder, then either opens the tab in MainActivity or starts the player directly, and
 * drives play, pause, seek, delete and share through the views. setUp empties the folder and
 * registers a 5000 ms duration for a.mp4. play fakes the VideoView's preparation on that file, so
 * any test that plays must first create a.mp4. The controllers kept in main and played let a test
 * pause, stop and resume the activities later.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.core.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The assignment runs each time a test instance is built, before setUp, so the app and the
     * test read the same folder; a is a second File declared in this field list.
     */
    File dir = AppUtils.downloadDirectory = new File(android.os.Environment.getExternalStorageDirectory(), "FunnyVideo"), a = new File(dir, "a.mp4");
    ActivityController<MainActivity> main;
    ActivityController<VideoPlayActivity> played;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With no active network, the activities under test run offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear(); // roots of earlier tests
        dir.mkdirs();
        // Removes files left by an earlier test so that counts start from zero; subfolders are not
        // removed.
        for (File f : dir.listFiles()) f.delete();
        // MediaInfo takes a duration and a preparation delay, here 5000 ms long and prepared at
        // once. Without it, ShadowMediaPlayer throws when play sets a.mp4 as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * setup runs create, start and resume. Idling after the click lets the fragment transaction
     * commit before the "myvideo" fragment is looked up.
     */
    EmptyRecyclerView openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().myVideoLayout.performClick();
        ShadowLooper.idleMainLooper();
        return main.get().getSupportFragmentManager().findFragmentByTag("myvideo").getView().findViewById(R.id.myvideos_list);
    }

    VideoPlayActivity play(Intent intent) throws Exception {
        // The loading dialog must stay up until preparation, which never happens on its own here.
        // So the listener is fired by hand with a MediaPlayer prepared on a.mp4.
        VideoPlayActivity p = (played = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup()).get();
        assertTrue(p.loadingDialog.isShowing());
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(a.getPath());
        mp.prepare();
        shadowOf(p.videoView).getOnPreparedListener().onPrepared(mp);
        assertFalse(p.loadingDialog.isShowing());
        return p;
    }

    AlertDialog askDelete(VideoPlayActivity p) {
        p.deleteButton.performClick();
        // Returns whichever dialog was shown last, so the delete click must be the one that shows
        // it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    int icon(VideoPlayActivity p) {
        // Compares by the resource id the drawable was created from, e.g. R.drawable.play after a
        // pause.
        return shadowOf(p.pauseButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listPlayPauseAndDelete() throws Exception {
        a.createNewFile();
        new File(dir, "b.mp4").createNewFile();
        // c.txt must not be listed: only the two .mp4 files count.
        new File(dir, "c.txt").createNewFile();
        EmptyRecyclerView list = openTab();
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(a.getPath(), intent.getStringExtra("passurl"));
        assertEquals("a.mp4", intent.getStringExtra("passname"));
        // Pausing MainActivity lets the later resume reload the list, which drops from 2 items to
        // 1 after the delete.
        main.pause();
        VideoPlayActivity p = play(intent);
        assertEquals("a.mp4", p.titleText.getText().toString());
        assertTrue(p.player.isPlaying());
        p.videoView.seekTo(2000);
        // Lets the progress updater run: 2000 ms shows as "00:02" and as seek bar progress 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:02", p.currentTimeText.getText().toString());
        assertEquals(2000, p.seekBar.getProgress());
        p.pauseButton.performClick();
        assertTrue(p.paused);
        assertFalse(p.player.isPlaying());
        assertEquals(R.drawable.play, icon(p));
        p.touchLayout.performClick();
        assertFalse(p.paused);
        assertEquals(R.drawable.pause, icon(p));
        AlertDialog d = askDelete(p);
        assertEquals("Are you sure to delete a.mp4 ?", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.exists());
        assertTrue(p.isFinishing());
        // Once the activity has stopped, no progress update may stay queued on its handler.
        played.pause().stop();
        assertFalse(p.handler.hasCallbacks(p.progressUpdater));
        assertEquals("Delete Successfully....", ShadowToast.getTextOfLatestToast());
        main.resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyViewWithNoVideos() {
        EmptyRecyclerView list = openTab();
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void cancelKeepsTheFileAndShareSendsIt() throws Exception {
        a.createNewFile();
        // Built without "passname", unlike the intent that a list row sends.
        VideoPlayActivity p = play(new Intent(app, VideoPlayActivity.class).putExtra("passurl", a.getPath()));
        askDelete(p).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.exists());
        assertFalse(p.isFinishing());
        ComponentName viewer = new ComponentName("v", "v.A");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter f = IntentFilter.create(Intent.ACTION_SEND, "video/*");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(viewer, f);
        p.shareButton.performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; its
        // stream must be a content: URI rather than a file path.
        Intent sent = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
