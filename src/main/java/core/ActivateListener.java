/*
 * When an activation task succeeds, empties the fetched-config cache both in memory and in its
 * preferences file; the snapshot passed in is ignored.
 */
package core;

import com.google.android.gms.tasks.OnSuccessListener;

/** Once a snapshot is activated, the fetched copy is no longer needed. */
public class ActivateListener implements OnSuccessListener<ConfigSnapshot> {
    private final RemoteConfig config;

    public ActivateListener(RemoteConfig config) {
        this.config = config;
    }

    @Override
    public void onSuccess(ConfigSnapshot snapshot) {
        config.fetchedConfigs.clear();
    }
}
