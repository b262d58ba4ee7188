/*
 * Holder of the factory that connects players to the bandwidth meter.
 */
package app.core;

import android.media.MediaPlayer;

public final class DataSourceFactories {

    /** Reports the download of each player it is attached to to one BandwidthEstimator. */
    public static class BandwidthMeteredFactory {
        public final BandwidthEstimator meter;

        public BandwidthMeteredFactory(BandwidthEstimator meter) {
            this.meter = meter;
        }

        public void attach(MediaPlayer player) {
            // Resets the meter's start first, so the rate counts from this attach; attaching
            // another player restarts the shared meter.
            meter.onTransferStart();
            player.setOnBufferingUpdateListener(meter);
        }
    }
}
