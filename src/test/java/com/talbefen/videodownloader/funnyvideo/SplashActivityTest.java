/*
 * Tests SplashActivity's remote-config path against TestServer. setUp builds fresh ConfigManager
 * components, takes the RemoteConfig from RemoteConfigRegistry, and points its FetchHandler at
 * this test's server. It also resets the static ad ids and the interstitial to known values.
 * launch serves a body (or none, giving a 404), starts the activity and waits for the toast that
 * reports the fetch, noting the start time for the five-second check. Other tests call
 * fetchIfCacheExpired directly and check that activation replaces the active snapshot only when
 * its contents differ.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import core.AppHelper;
import core.ConfigManager;
import core.ConfigSnapshot;
import core.FetchHandler;
import core.RemoteConfig;
import core.RemoteConfigRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final TestServer server = new TestServer();
    private RemoteConfig config;
    private long start;

    /**
     * Exists only to declare the exception that TestServer's constructor can throw from the field
     * initializer.
     */
    public SplashActivityTest() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        // Cleared before init so that the provider looked up next comes from this init.
        manager.components = null;
        manager.init();
        config = manager.components.getProvider(RemoteConfigRegistry.class).get();
        java.lang.reflect.Field url = FetchHandler.class.getField("configUrl");
        url.setAccessible(true);
        // configUrl is set on this instance, so its fetches reach this test's port.
        url.set(config.fetchHandler, server.url("/config"));
        SplashActivity.bannerAdUnitId = SplashActivity.fbBannerPlacementId = "default";
        AppHelper.interstitialAd = null;
    }

    @After
    public void tearDown() {
        server.close();
    }

    private SplashActivity launch(String body, String toast) throws Exception {
        // With no body, /config gives a 404, which the activity reports as "Fetch Failed".
        if (body != null) server.put("/config", body);
        // Clears earlier toasts so that an old one cannot satisfy the wait.
        ShadowToast.reset();
        start = SystemClock.uptimeMillis();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        return activity;
    }

    @Test
    public void launchAppliesFetchedConfigThenOpensHomeAfterFiveSeconds() throws Exception {
        SplashActivity activity = launch("{\"google_banner\":\"b1\",\"JSON_URL\":\"http://x/v.json\"}", "Fetch Succeeded");
        assertEquals("b1", SplashActivity.bannerAdUnitId);
        assertEquals("http://x/v.json", SplashActivity.tiktokVideosUrl);
        // A key missing from the fetched JSON sets the id to "" rather than keeping "default".
        assertEquals("", SplashActivity.fbBannerPlacementId);
        assertNotNull(AppHelper.interstitialAd);
        assertTrue(TestServer.waitFor(() -> config.fetchedConfigs.peek() == null));

        // Idles to 1 ms short of 5000 ms after start. If setup and the waits took 800 ms, this
        // idles 4199 ms, and no activity has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 4999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Home_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFetchKeepsDefaults() throws Exception {
        launch(null, "Fetch Failed");
        assertEquals("default", SplashActivity.bannerAdUnitId);
        assertNull(AppHelper.interstitialAd);
    }

    @Test
    public void freshCachedSnapshotIsReusedStaleOneRefetched() throws Exception {
        // The snapshot is two seconds old. With a limit of 60 it is returned as is and no request
        // is made; with 1 it is stale and is fetched again.
        ConfigSnapshot cached = new ConfigSnapshot(Map.of("k", "old"), System.currentTimeMillis() - 2000);
        FetchHandler handler = config.fetchHandler;
        assertSame(cached, FetchHandler.fetchIfCacheExpired(handler, 60, Tasks.forResult(cached)).getResult());
        assertTrue(server.requests.isEmpty());

        server.put("/config", "{\"k\":\"new\"}");
        Task<ConfigSnapshot> task = FetchHandler.fetchIfCacheExpired(handler, 1, Tasks.forResult(cached));
        assertTrue(TestServer.waitFor(task::isComplete));
        assertEquals("new", task.getResult().contents.get("k"));
        assertEquals("new", config.fetchedConfigs.peek().contents.get("k"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void activationWritesOnlyWhenContentsDiffer() throws Exception {
        launch("{\"google_banner\":\"a\"}", "Fetch Succeeded");
        ConfigSnapshot active = config.activatedConfigs.peek();
        // Same contents: the active snapshot object is kept, and the fetched one is left in place.
        launch("{\"google_banner\":\"a\"}", "Fetch Succeeded");
        assertSame(active, config.activatedConfigs.peek());
        assertNotNull(config.fetchedConfigs.peek());

        launch("{\"google_banner\":\"c\"}", "Fetch Succeeded");
        assertEquals("c", config.activatedConfigs.peek().contents.get("google_banner"));
        assertEquals("c", SplashActivity.bannerAdUnitId);
    }
}
