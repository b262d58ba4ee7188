/*
 * Single entry point that builds a VideoPlayer from a context and a media source factory.
 */
package app.core;

import android.content.Context;

public final class PlayerFactory {
    public static VideoPlayer newPlayer(Context context, ProgressiveMediaSourceFactory mediaSourceFactory) {
        return new VideoPlayer(context, mediaSourceFactory);
    }
}
