/*
 * Wraps one MediaPlayer at a time and turns its callbacks into the numeric state that
 * internalPlayer reports. prepare releases any earlier player, builds a new one through the
 * factory and starts asynchronous preparation. onPrepared then applies the stored surface and
 * scaling mode, and starts playback if it was requested. Settings made before preparation finishes
 * are kept in fields and applied once prepared is true. Each state change passes the current
 * playWhenReady to the listeners along with the new state.
 */
package app.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Plays one progressive stream on android.media.MediaPlayer and reports its state to the
 * listeners of internalPlayer: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    public PlayerCore internalPlayer = new PlayerCore();
    private final Context context;
    private final ProgressiveMediaSourceFactory mediaSourceFactory;
    /**
     * Captured at construction, so the thread that creates the player is the only one that
     * verifyApplicationThread accepts.
     */
    private final Thread applicationThread = Thread.currentThread();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    /**
     * True only from onPrepared until the next release or error; calls into MediaPlayer that need
     * a prepared player check it first.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private int videoScalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Starts idle (1) and goes back to 1 on release or error.
     */
    private int state = 1;

    public VideoPlayer(Context context, ProgressiveMediaSourceFactory mediaSourceFactory) {
        this.context = context.getApplicationContext();
        this.mediaSourceFactory = mediaSourceFactory;
    }

    public void prepare(UrlMediaSource source) {
        // Drops any previous MediaPlayer first, which also resets prepared to false and state to
        // idle.
        release();
        if (source.eventListener != null) {
            // Listeners build up across prepare calls, because release never removes them.
            internalPlayer.listeners.addIfAbsent(new PlayerCore.ListenerHolder(source.eventListener));
        }
        mediaPlayer = mediaSourceFactory.createPlayer(source);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            // setDataSource can throw, for example on a bad URI. The catch then reports the error
            // with state still idle, since release set it to 1.
            mediaPlayer.setDataSource(context, source.uri, source.headers());
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            // prepareAsync returns at once and onPrepared or onError follows later; until then the
            // state is buffering (2).
            mediaPlayer.prepareAsync();
            setState(2);
        } catch (Exception e) {
            internalPlayer.notifyError(new PlaybackError("Cannot open " + source.uri, e), new PlaybackInfo(playWhenReady, state));
        }
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
        // Before preparation the mode is only stored, and onPrepared applies it.
        if (prepared) {
            mediaPlayer.setVideoScalingMode(mode);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // While the player is not yet prepared, the request is only kept, and onPrepared starts
        // playback from it.
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            // start() after the end plays again from the beginning.
            mediaPlayer.start();
            // After completion the state is 4. Restarting moves it back to ready (3) so that
            // listeners see playback resume.
            if (state == 4) {
                setState(3);
            }
        } else {
            mediaPlayer.pause();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void verifyApplicationThread() {
        if (Thread.currentThread() != applicationThread) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        // With no player yet the holder is only stored, and prepare or onPrepared passes it on.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // Resets the state directly, so listeners are not told about the move back to idle.
        state = 1;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The surface usually exists by now, even when it did not at setDisplay.
        if (display != null) {
            mp.setDisplay(display);
        }
        // A mode stored by setVideoScalingMode before preparation takes effect here.
        mp.setVideoScalingMode(videoScalingMode);
        // Listeners see ready (3) before start is called, together with the current playWhenReady.
        setState(3);
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(4);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // Set directly rather than through setState, so listeners get only the error and no
        // separate state change.
        state = 1;
        internalPlayer.notifyError(new PlaybackError("MediaPlayer error " + what + "/" + extra, null), new PlaybackInfo(playWhenReady, state));
        // Handled: MediaPlayer then does not report a completion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Stalls during playback switch between buffering (2) and ready (3); all other info codes
        // leave the state alone.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(2);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(3);
        }
        // Returning false marks the info as not handled, so MediaPlayer carries on as usual.
        return false;
    }

    private void setState(int state) {
        this.state = state;
        internalPlayer.notifyState(playWhenReady, state);
    }
}
