/*
 * onTransferStart stamps the start and clears the rate; each buffering update then divides the
 * buffered percent by the time since that stamp.
 */
package app.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

/**
 * Download speed of the current stream, as percent of the media buffered per second since its
 * transfer started. Only the clock of the constructor's arguments is used.
 */
public class BandwidthEstimator implements MediaPlayer.OnBufferingUpdateListener {
    public final TimeSource clock;
    public long transferStartMs;
    public float percentPerSecond;

    public BandwidthEstimator(Context context, SparseArray<Long> initialEstimates, int maxWeight, TimeSource clock,
            boolean resetOnNetworkTypeChange) {
        this.clock = clock;
    }

    public void onTransferStart() {
        transferStartMs = clock.now();
        percentPerSecond = 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        long elapsedMs = clock.now() - transferStartMs;
        // Guards the division: an update in the same millisecond as the start keeps the previous
        // rate. Example: 40 percent after 2000 ms gives 20.0.
        if (elapsedMs > 0) {
            percentPerSecond = percent * 1000f / elapsedMs;
        }
    }
}
