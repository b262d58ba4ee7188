/*
 * A single Robolectric test that plays the app as a scripted session. show pushes each opened
 * activity onto a stack, and runFor advances the main looper in 100 ms steps while printing new
 * toasts, dialogs and started activities. The loop in run then performs one step from the clicks
 * property per round. The screens stack, the current activity, and the last toast and dialog seen
 * are shared across these steps, so each event is printed only once.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command: runs the app in Robolectric from its launcher activity against the backend
 * stand-in, prints each screen that opens and what it shows, and taps the views named in
 * -Dclicks in turn (comma-separated: a view id, a shown text, BACK, or WAIT). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /**
     * Controllers of the opened activities, newest on top; current is always the activity of the
     * top controller.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity current;
    /**
     * Compared by identity, so a toast or dialog is printed only when a new one appears.
     */
    private Object lastToast;
    private Dialog lastDialog;

    @Test
    public void run() throws Exception {
        // Every media source reports a 5000 ms duration and prepares without delay, so shadow
        // players need no real file.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Granted before launch, so the storage permission request does not stop the session.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // As on a phone, one app takes a shared video, so the app's share opens the chooser.
        ComponentName receiver = new ComponentName("v", "v.A");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(receiver);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(receiver, filter);
        // The list URLs start at the local backend too, so no run reaches the fixed defaults.
        SplashActivity.tiktokVideosUrl = "http://127.0.0.1:8000/videos.json";
        SplashActivity.videoStatusUrl = "http://127.0.0.1:8000/status.json";
        // setup takes the launcher activity through create, start and resume and makes it visible.
        show(Robolectric.buildActivity(SplashActivity.class).setup());
        // Gives the first screen 8 s of simulated time to start any next screen and finish its
        // loads before the first tap.
        runFor(8000);
        // An unset property splits into one empty string, which the isEmpty check skips, so the
        // run only prints the start.
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            System.out.println("> tap " + id);
            if (id.equals("WAIT")) {
                // Nothing is tapped; the runFor at the end of the round supplies the wait.
                System.out.println("  (6 s pass)");
            } else if (id.equals("BACK")) {
                current.onBackPressed();
            } else {
                // The name is looked up as an id in the current activity's package, and 0 means no
                // such id.
                int res = current.getResources().getIdentifier(id, "id", current.getPackageName());
                View view = res != 0 ? current.findViewById(res) : null;
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Text is matched in a showing dialog first, and only then in the activity window.
                if (view == null && dialog != null && dialog.isShowing()) view = withText(dialog.getWindow().getDecorView(), id);
                if (view == null) view = withText(current.getWindow().getDecorView(), id);
                while (!view.isClickable()) view = (View) view.getParent();
                // The loop above raises a matched label to its nearest clickable ancestor; a name
                // found nowhere leaves view null, and the run ends with a NullPointerException.
                view.performClick();
            }
            runFor(6000);
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the label exactly;
     * hidden subtrees are skipped whole.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Each round advances 100 ms of looper time, so 6000 gives 60 rounds; the 20 ms real sleep
     * lets background work such as network replies arrive before the next idle.
     */
    private void runFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity consumes the intent, so each start is handled once.
            Intent next = shadowOf(current).getNextStartedActivity();
            // Only intents into this app's own package open a new screen; the rest, such as a
            // chooser or the settings page, are only printed.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                // A finishing screen is not stopped here; the check below pops it.
                if (!current.isFinishing()) screens.peek().pause().stop();
                show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            } else if (next != null) {
                // For a chooser, the wrapped intent in EXTRA_INTENT carries the type and stream
                // being shared.
                Intent sent = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  starts: " + next.getAction() + " " + (next.getData() != null ? next.getData() : next.getExtras())
                        + (sent != null ? "\n    sending " + sent.getType() + " " + sent.getParcelableExtra(Intent.EXTRA_STREAM) : ""));
            }
            // Mirrors the back stack: the finished top screen is destroyed and the one below is
            // restarted; the last remaining screen is never popped.
            if (current.isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                current = screens.peek().restart().resume().get();
                System.out.println("== back to " + current.getClass().getSimpleName() + ":" + texts(current.getWindow().getDecorView()));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
            }
        }
        // The screen's visible texts are printed once, after the whole interval.
        System.out.println("  " + current.getClass().getSimpleName() + " now shows:" + texts(current.getWindow().getDecorView()));
    }

    private void show(ActivityController<? extends Activity> controller) throws Exception {
        screens.push(controller);
        Activity activity = current = controller.get();
        View video = activity.findViewById(R.id.videoview);
        if (video instanceof VideoView) {
            // Robolectric's VideoView decodes nothing: the host prepares its file as a device would.
            MediaPlayer player = new MediaPlayer();
            // Uses the path the activity gave the VideoView, so the media info provider above
            // supplies the 5000 ms duration.
            player.setDataSource(shadowOf((VideoView) video).getVideoPath());
            player.prepare();
            // The prepared player goes to whatever OnPreparedListener the activity set on the
            // VideoView, which runs the activity's own start-up.
            shadowOf((VideoView) video).getOnPreparedListener().onPrepared(player);
        }
        System.out.println("== screen " + activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView()));
    }

    /**
     * Collects visible TextView texts in layout order, each in brackets, for example " [A] [B]";
     * hidden subtrees add nothing.
     */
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
