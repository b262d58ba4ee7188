/*
 * VideoPlayer events fan out here: notifyState and notifyError call every registered listener in
 * registration order, on the caller's thread.
 */
package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listener list of a VideoPlayer and the delivery of its events.
 */
public class PlayerCore {
    /**
     * Copy-on-write, so a listener may add or remove listeners during a notify without a
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    public CopyOnWriteArrayList<ListenerHolder> listeners = new CopyOnWriteArrayList<>();

    void notifyState(boolean playWhenReady, int state) {
        for (ListenerHolder holder : listeners) {
            holder.listener.onPlaybackStateChanged(playWhenReady, state);
        }
    }

    void notifyError(PlaybackError error, PlaybackInfo info) {
        for (ListenerHolder holder : listeners) {
            holder.listener.onPlaybackError(error, info);
        }
    }

    /** Equal when holding the same listener, so addIfAbsent adds a listener once. */
    public static class ListenerHolder {
        public final PlayerEvents.Listener listener;

        public ListenerHolder(PlayerEvents.Listener listener) {
            this.listener = listener;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ListenerHolder && ((ListenerHolder) other).listener.equals(listener);
        }

        @Override
        public int hashCode() {
            // The listener must be non-null, since hashCode and equals call it.
            return listener.hashCode();
        }
    }
}
