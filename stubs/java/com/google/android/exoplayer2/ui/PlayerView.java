// Stand-in for ExoPlayer's PlayerView: a SurfaceView that hands its surface to app.core.VideoPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.core.VideoPlayer;

public class PlayerView extends SurfaceView {
    private VideoPlayer player;
    private int resizeMode;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null throws here; ExoPlayer's setPlayer accepts null to detach.
     */
    public void setPlayer(VideoPlayer player) {
        this.player = player;
        player.setDisplay(getHolder());
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
