/*
 * Handles a string reply. It closes the activity's progress dialog, replaces the shared video list
 * with the parsed JSON array, and then rebuilds the grid tab's view so the tab reads the new list.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbefen.videodownloader.funnyvideo.MainActivity;

import java.util.List;

/** Takes the JSON_URL list into MainActivity.itemList and refreshes the home tab if it is showing. */
public class VideoListLoader implements Response.Listener<String> {
    public final MainActivity activity;

    public VideoListLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        MainActivity.itemList = parse(response);
        refresh("videolist");
    }

    protected static List<VideoInfo> parse(String response) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // VideoInfo objects rather than plain maps.
        return new Gson().fromJson(response, new TypeToken<List<VideoInfo>>() {}.getType());
    }

    protected void refresh(String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment.isVisible()) {
            // Detaching and then attaching in one transaction tears down and recreates the
            // fragment's view. State loss is allowed because the reply may arrive after the
            // activity has saved its state.
            manager.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }
}
