/*
 * Links a UrlMediaSource to a metered MediaPlayer through its extractor factory and the shared
 * bandwidth factory.
 */
package app.core;

import android.media.MediaPlayer;

/**
 * Makes the MediaPlayer for a source and meters its download.
 */
public class ProgressiveMediaSourceFactory {
    public final DataSourceFactories.BandwidthMeteredFactory bandwidthFactory;

    public ProgressiveMediaSourceFactory(DataSourceFactories.BandwidthMeteredFactory bandwidthFactory) {
        this.bandwidthFactory = bandwidthFactory;
    }

    public MediaPlayer createPlayer(UrlMediaSource source) {
        MediaPlayer player = source.extractorFactory.createPlayer();
        // Attaching restarts the shared meter, so its rate then covers only this player.
        bandwidthFactory.attach(player);
        return player;
    }
}
