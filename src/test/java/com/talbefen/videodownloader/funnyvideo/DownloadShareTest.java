/*
 * Robolectric tests of the download and share buttons on a player page, run against a local
 * TestServer. The server serves a 100000-byte file at /v and a two-item list at /s, whose second
 * item points at /x, a path with nothing put on it. page starts MainActivity, waits for the list,
 * opens the player tab and returns the page fragment at the given index. asked counts server
 * requests by path, which shows whether a file was fetched once or retried.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import app.core.*;
import com.karumi.dexter.DexterActivity;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadShareTest {
    /**
     * Filled from Random(1) in setUp, so the bytes are the same on every run and can be compared
     * with the saved file.
     */
    byte[] body = new byte[100000];
    TestServer s;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        s = new TestServer();
        new Random(1).nextBytes(body);
        s.files.put("/v", body);
        // The first title, a/b\c, is escaped once for Java and once for JSON, and its slash and
        // backslash both become underscores in the saved name a_b_c.mp4.
        s.put("/s", "[{\"title\":\"a/b\\\\c\",\"url\":\"" + s.url("/v") + "\"},{\"title\":\"c\",\"url\":\"" + s.url("/x") + "\"}]");
        // Both list requests hit /s, so MainActivity's list and the status list get the same two
        // items.
        SplashActivity.tiktokVideosUrl = SplashActivity.videoStatusUrl = s.url("/s");
        // Fixed here so that failedDownloadLeavesNoFile can list this folder.
        AppUtils.downloadDirectory = new File(Environment.getExternalStorageDirectory(), "FunnyVideo");
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear(); // roots of earlier tests
        // Emptied so that page waits for this test's list rather than one left by an earlier test.
        AppUtils.videoItems = new ArrayList<>();
    }

    @After
    public void tearDown() { s.close(); }

    VideoItemFragment page(int i, boolean grant) throws Exception {
        // Without the grant, a download click goes through Dexter's permission activity instead.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> !AppUtils.videoItems.isEmpty());
        a.findViewById(R.id.video_lay).performClick();
        TestServer.waitFor(() -> true);
        // Pages are child fragments of the fragment tagged videoplay.
        return (VideoItemFragment) a.getSupportFragmentManager().findFragmentByTag("videoplay").getChildFragmentManager().getFragments().get(i);
    }

    long asked(String p) {
        // Requests are matched by the path followed by a space, so "/v" does not also count a
        // longer path such as "/vx".
        return s.requests.stream().filter(r -> r.startsWith(p + " ")).count();
    }

    @Test
    public void downloadsOnceWithProgress() throws Exception {
        var f = page(0, true);
        f.downloadButton.performClick();
        assertTrue(f.progressDialog.isShowing());
        assertTrue(TestServer.waitFor(() -> !f.progressDialog.isShowing()));
        assertArrayEquals(body, java.nio.file.Files.readAllBytes(new File(AppUtils.downloadDirectory, "a_b_c.mp4").toPath()));
        assertEquals("100%", f.progressText.getText().toString());
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
        // The grey MULTIPLY tint marks the icon as already downloaded.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(a, R.color.gray1), PorterDuff.Mode.MULTIPLY), f.downloadIcon.getColorFilter());
        // A second click on the existing file only shows a toast; the count below shows /v was
        // fetched once.
        f.downloadButton.performClick();
        TestServer.waitFor(() -> true);
        assertEquals("Alarady Downloaded...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, asked("/v"));
    }

    @Test
    public void sharesContentUriOfTheFile() throws Exception {
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        var c = new ComponentName("x", "x.S");
        var fl = new IntentFilter(Intent.ACTION_SEND, "video/*");
        fl.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(c);
        pm.addIntentFilterForActivity(c, fl);
        var f = page(0, true);
        f.shareButton.performClick();
        assertTrue(TestServer.waitFor(() -> !f.progressDialog.isShowing()));
        f.shareButton.performClick();
        for (int i = 0; i < 2; i++) {
            // Both clicks, the one that downloads and the one on the existing file, start a
            // chooser wrapping a send intent.
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", u.getScheme());
            // Exactly the read-grant flag, so the receiver can read the content URI and nothing
            // more.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
            // Reading through the content resolver shows that the URI resolves to the downloaded
            // bytes.
            assertArrayEquals(body, a.getContentResolver().openInputStream(u).readAllBytes());
        }
        assertEquals(1, asked("/v"));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        var f = page(1, true);
        f.downloadButton.performClick();
        assertTrue(TestServer.waitFor(() -> !f.progressDialog.isShowing()));
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // Six requests for /x: the download is retried before it gives up.
        assertEquals(6, asked("/x"));
        // The failed download leaves no partial file in the folder.
        assertEquals(0, AppUtils.downloadDirectory.list().length);
    }

    @Test
    public void permanentlyDeniedOffersSettings() throws Exception {
        var f = page(0, false);
        // The dialog is reached twice: the negative button only has to close it, and the positive
        // one must also open settings.
        for (int b : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            f.downloadButton.performClick();
            // Dexter asks for permissions from its own activity, which is built from the started
            // intent and answered by hand.
            var d = Robolectric.buildActivity(DexterActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            var r = shadowOf(d).getLastRequestedPermission();
            // -1 is PackageManager.PERMISSION_DENIED, given for both permissions.
            d.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {-1, -1});
            var g = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Need Permissions", shadowOf(g).getTitle());
            g.getButton(b).performClick();
            TestServer.waitFor(() -> true);
            assertFalse(g.isShowing());
        }
        // Only the settings intent is expected to remain in the started queue.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:" + a.getPackageName(), i.getAction() + " " + i.getDataString());
    }
}
