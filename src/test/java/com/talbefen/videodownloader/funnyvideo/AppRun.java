package com.talbefen.videodownloader.funnyvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The start command: runs the app in Robolectric from its launcher activity against the backend
 * stand-in, prints each screen that opens and what it shows, and taps the views named in
 * -Dclicks (ids, comma-separated) in turn. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private Activity current;
    private Object lastToast;
    private Dialog lastDialog;

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The list URLs start at the local backend too, so no run reaches the fixed defaults.
        SplashActivity.tiktokVideosUrl = "http://127.0.0.1:8000/videos.json";
        SplashActivity.videoStatusUrl = "http://127.0.0.1:8000/status.json";
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        runFor(8000);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            System.out.println("> tap " + id);
            current.findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName())).performClick();
            runFor(6000);
        }
    }

    private void runFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            } else if (next != null) {
                System.out.println("  starts: " + next.getAction() + " " + (next.getData() != null ? next.getData() : next.getExtras()));
            }
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
            }
        }
        System.out.println("  " + current.getClass().getSimpleName() + " now shows:" + texts(current.getWindow().getDecorView()));
    }

    private void show(Activity activity) {
        current = activity;
        System.out.println("== screen " + activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView()));
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
