/*
 * Robolectric tests of the app's outer flow. They cover Home_Activity's start button into
 * MainActivity, back from there into FinishLastActivity and its exit, the rate and share rows, and
 * MainActivity's handling of the storage permission result. main starts MainActivity against a
 * class-wide TestServer whose lists are empty. players counts the fragments tagged videoplay,
 * which is how the tests see whether a permission result opened the player tab.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeExitPermissionTest {
    /**
     * The order matters: MainActivity's request is asserted to equal this array exactly.
     */
    static final String W = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String[] PERMS = {W, "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * PackageManager.PERMISSION_DENIED for each entry of PERMS.
     */
    static final int[] DENIED = {-1, -1};

    @BeforeClass
    public static void serve() throws Exception {
        // MainActivity's two lists, off the fixed addresses
        SplashActivity.tiktokVideosUrl = SplashActivity.videoStatusUrl = new TestServer().put("/v", "[]").url("/v");
    }

    static ActivityController<MainActivity> main(Intent intent) throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Returns only after a list listener has dismissed the progress dialog, so no request is
        // still pending at the first dismiss.
        TestServer.waitFor(() -> !c.get().progressDialog.isShowing());
        return c;
    }

    static void idle() {
        // Runs only the tasks already due; the looper clock does not advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void rationale(MainActivity m, boolean shown) {
        // Sets the rationale flag for both permissions, which decides whether a denial asks again
        // or sends the user to settings.
        for (String p : PERMS) shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(p, shown);
    }

    static long players(MainActivity m) {
        // Idles first so that pending fragment transactions are committed before counting.
        idle();
        return m.getSupportFragmentManager().getFragments().stream().filter(f -> "videoplay".equals(f.getTag())).count();
    }

    @Test
    public void startOpensMainWhoseBackOpensExitThatFinishes() throws Exception {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals(View.GONE, home.nativeAdLayout.getVisibility()); // no fill
        assertEquals(View.GONE, home.exitAdText.getVisibility());
        home.startButton.performClick();
        MainActivity m = main(shadowOf(home).getNextStartedActivity()).get();
        m.onBackPressed();
        Intent exit = shadowOf(m).getNextStartedActivity();
        assertEquals(FinishLastActivity.class.getName(), exit.getComponent().getClassName());
        // The network is cut only now, so MainActivity loaded normally and the exit screen is
        // built offline.
        shadowOf(m.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FinishLastActivity fin = Robolectric.buildActivity(FinishLastActivity.class, exit).setup().get();
        assertEquals(View.GONE, fin.nativeAdLayout.getVisibility()); // offline
        fin.exitButton.performClick();
        assertTrue(fin.isFinishing());
    }

    @Test
    public void rateOpensStoreElseWebAndShareSendsLink() throws Exception {
        MainActivity m = main(null).get();
        String id = "details?id=" + m.getPackageName();
        m.rateLayout.performClick();
        assertEquals("market://" + id, shadowOf(m).getNextStartedActivity().getDataString());
        m.shareLayout.performClick();
        Intent send = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + id));
        // No store app: only the web page takes the link.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + id));
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // From here on, a start with no matching activity fails, so the rate click has to fall
        // back to the web link registered above.
        shadowOf(m.getApplication()).checkActivities(true);
        m.rateLayout.performClick();
        assertEquals(web.getData(), shadowOf(m).getNextStartedActivity().getData());
    }

    @Test
    public void grantedResultOpensOnePlayer() throws Exception {
        MainActivity m = main(null).get();
        // The request is made at start-up, with exactly PERMS in this order.
        assertArrayEquals(PERMS, shadowOf(m).getLastRequestedPermission().requestedPermissions);
        shadowOf(m.getApplication()).grantPermissions(PERMS);
        // Request code 1 and PERMISSION_GRANTED (0) for both; the grant above makes
        // checkSelfPermission agree.
        m.onRequestPermissionsResult(1, PERMS, new int[] {0, 0});
        assertEquals(1, players(m));
    }

    @Test
    public void deniedResultAsksAgainOrSendsToSettings() throws Exception {
        ActivityController<MainActivity> c = main(null);
        MainActivity m = c.get();
        // With the rationale flag set, a denial brings up the Allow Permission dialog.
        rationale(m, true);
        m.onRequestPermissionsResult(1, PERMS, DENIED);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow Permission", shadowOf(d).getTitle());
        // -1 is AlertDialog.BUTTON_POSITIVE; pressing it re-requests WRITE alone.
        d.getButton(-1).performClick();
        idle();
        assertArrayEquals(new String[] {W}, shadowOf(m).getLastRequestedPermission().requestedPermissions);
        // Denied for good: the settings dialog, and the player once granted there.
        rationale(m, false);
        m.onRequestPermissionsResult(1, PERMS, DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        Intent s = shadowOf(m).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", s.getAction());
        assertEquals("package:" + m.getPackageName(), s.getDataString());
        shadowOf(m.getApplication()).grantPermissions(PERMS);
        // The return from settings is played as a pause and resume, and the resume alone must open
        // the player.
        c.pause().resume();
        assertEquals(1, players(m));
    }
}
