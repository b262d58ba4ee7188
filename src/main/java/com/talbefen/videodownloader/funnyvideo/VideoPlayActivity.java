/*
 * Plays one video, named by the "passurl" and "passname" extras, in a MyVideoView with its own
 * controls: time labels, a seek bar, a pause button and a tap area. It also offers delete and
 * share actions and shows a bottom banner ad. ProgressUpdater drives the controls by reading the
 * view every 100 ms on a Handler, reposting itself until the paused flag is set.
 * schedulePositionUpdate restarts that loop and onStop ends it. Separate listener classes handle
 * prepared, completion and seek bar events, and each is given this activity.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import core.AppHelper;
import app.core.AppUtils;
import app.core.StringUtils;
import core.BannerAdListener;
import core.VideoCompletionListener;
import core.VideoPreparedListener;
import core.VideoSeekBarListener;

public class VideoPlayActivity extends Activity implements MyVideoView.OnPlayPauseListener
{
    public MyVideoView videoView;
    public TextView titleText, currentTimeText, durationText;
    public ImageView backButton;
    public SeekBar seekBar;
    public Runnable progressUpdater;
    public Handler handler;
    /**
     * Advanced by 100 on each progress tick, so it counts ticks rather than reading the player
     * clock.
     */
    public Long elapsedMillis = 0L;
    public int currentPosition;
    public RelativeLayout deleteButton,shareButton;
    public String videoPath,videoName;

    /**
     * When true, the progress loop stops reposting, and the next click on the pause button or the
     * tap area resumes playback.
     */
    public boolean paused;
    public ProgressDialog loadingDialog;
    public ImageView pauseButton;
    public RelativeLayout touchLayout;

    public FrameLayout adContainer;
    public LinearLayout bannerContainer;
    public TextView adMessageText;
    public AdView adView;
    public MediaPlayer player;


    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss once an hour is reached; leftover
     * milliseconds are dropped.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(long duration)
    {
        // Anything under one second, negatives included, shows as 00:00.
        if (duration < 1000)
            return String.format("%02d:%02d", 0, 0);

        long seconds_total = (duration / 1000);
        long hours = seconds_total / 3600;

        // For example, 3725000 ms is 3725 s, which gives 1 hour with 125 s left, then 2 minutes
        // and 5 seconds, shown as 01:02:05. 65000 ms gives 01:05.
        seconds_total -= hours * 3600;

        long minutes = (seconds_total / 60);
        long seconds = seconds_total - (minutes * 60);

        if (hours == 0)
            return String.format("%02d:%02d", minutes, seconds);
        else
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Returns the given percent of a duration in milliseconds, rounded down to whole seconds.
     */
    public int percentOfDuration(int percent, int duration) {
        // The duration is cut to whole seconds first, and the cast applies before the final
        // multiply. For 50 percent of 125500 ms: 125 s, then 62.5, then 62, then 62000.
        return  (int)((percent / 100.0) * (duration / 1000)) * 1000;
    }

    public VideoPlayActivity() {
        progressUpdater = new ProgressUpdater();
        // The no-argument Handler binds to the thread that creates the activity, which is the main
        // thread, so runnables posted to it may touch views.
        handler = new Handler();
    }

    public class ProgressUpdater implements Runnable {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            // While paused, the runnable does not repost itself, which ends the loop until
            // schedulePositionUpdate is called again.
            if(!paused) {
                VideoPlayActivity.this.currentPosition = videoView.getCurrentPosition();
                elapsedMillis += 100;
                VideoPlayActivity.this.currentTimeText.setText(formatDuration(videoView.getCurrentPosition()));
                VideoPlayActivity.this.durationText.setText(formatDuration(videoView.getDuration()));
                // The seek bar progress is set in milliseconds, the same unit as the view's
                // position.
                VideoPlayActivity.this.seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    }
    /**
     * Removing any pending run before posting keeps a single loop alive, so repeated calls do not
     * speed up the updates.
     */
    public void schedulePositionUpdate() {
        try {
            handler.removeCallbacks(progressUpdater);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reset after the base class handles back, matching the reset in onCreate.
        AppUtils.adTriggerCount = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_videoplay);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppHelper.setFullScreen(this);

        videoView = (MyVideoView) findViewById(R.id.videoview);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        deleteButton = (RelativeLayout) findViewById(R.id.delete);
        shareButton = (RelativeLayout) findViewById(R.id.share);
        touchLayout = (RelativeLayout) findViewById(R.id.layout);
        currentTimeText = (TextView) findViewById(R.id.pcpe_txt_timer);
        durationText = (TextView) findViewById(R.id.pcpe_txt_timer_end);
        seekBar = ((SeekBar) findViewById(R.id.pcpe_sb_video));
        pauseButton = (ImageView) findViewById(R.id.pcpe_img_pause);
        // getStringExtra returns null for a missing extra. The same string serves as the playback
        // source and as a local file path for delete and share.
        videoPath = getIntent().getStringExtra("passurl");
        videoName = getIntent().getStringExtra("passname");
        AppUtils.adTriggerCount = 1;

        adContainer = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adMessageText = (TextView) findViewById(R.id.txtMessageAds);

        boolean isNetwork = AppUtils.isNetworkAvailable(this);
        if (isNetwork) {
            adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.bannerAdUnitId);
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // The banner width in dp is the screen width divided by density, truncated, as in
            // VideoActivity.
            int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(VideoPlayActivity.this));
            adView.loadAd(adRequest);
        } else {
            bannerContainer.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            adMessageText.setVisibility(View.GONE);
        }

        if (!AppUtils.downloadDirectory.exists()) {
            AppUtils.downloadDirectory.mkdirs();
        }

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading......");
        loadingDialog.setCancelable(false);
        // Shown before the video source is set. It is not cancellable, so only code can dismiss
        // it.
        loadingDialog.show();
        // Play Video
        Uri mediaUri;
        String url = videoPath;
        if(URLUtil.isValidUrl(url)){
            mediaUri = Uri.parse(url);
        }else {
            mediaUri = Uri.parse(url);
        }

        videoView.setVideoURI(mediaUri);
        videoView.setOnPlayPauseListener(this);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // Prepared, completion and seek bar events go to listener objects that each receive this
        // activity.
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
        titleText.setText(videoName);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If paused is set, resume and clear it. Otherwise pause when playing or start
                // when stopped.
                if(VideoPlayActivity.this.paused){
                    videoView.start();
                    VideoPlayActivity.this.paused = false;
                }else {
                    // A pause through this path leaves paused false, so the next click goes to the
                    // isPlaying check and starts playback.
                    if(videoView.isPlaying()){
                        videoView.pause();
                    }else{
                        videoView.start();
                        VideoPlayActivity.this.paused = false;
                    }
                }
            }
        });

        // Same toggle as the pause button, so a tap anywhere on this layout plays or pauses.
        touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VideoPlayActivity.this.paused){
                    videoView.start();
                    VideoPlayActivity.this.paused = false;
                }else {
                    if(videoView.isPlaying()){
                        videoView.pause();
                    }else{
                        videoView.start();
                        VideoPlayActivity.this.paused = false;
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder adb = new AlertDialog.Builder(VideoPlayActivity.this);
                adb.setTitle(R.string.delete_video_);
                String are_you_sure_to_delete_ = getString(R.string.are_you_sure_to_delete_);
                adb.setMessage(StringUtils.concat(new StringBuilder().append(are_you_sure_to_delete_), videoName, " ?"));
                String delete = "Delete";
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The path is treated as a local file. The activity finishes after
                        // deletion, so the player does not stay on a removed file.
                        File file = new File(videoPath);
                        AppUtils.deleteFile(file);
                        Toast.makeText(VideoPlayActivity.this,"Delete Successfully....", Toast.LENGTH_SHORT).show();
                        VideoPlayActivity.this.finish();
                    }
                };
                adb.setPositiveButton(delete, listener);
                String cancel = "Cancel";
                // A null listener lets Cancel simply close the dialog.
                adb.setNegativeButton(cancel, null);
                adb.show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Playback is paused before the chooser opens.
                videoView.pause();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The read grant on the content Uri lets the receiving app open the file through
                // the provider.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FileProvider throws IllegalArgumentException when the file lies outside its
                // configured paths. The catch below prints it, and no chooser opens.
                try
                {
                    // valid content Uri using `FileProvider`
                    Uri uri = FileProvider.getUriForFile(VideoPlayActivity.this, getString(R.string.file_provider_authority), new File(videoPath));
                    String type = "video/*";
                    shareIntent.setDataAndType(uri, type);
                    String Desc = "Funny Video Downloader" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Desc);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    /*Resolve all activities which can handle our itent*/
                    if (shareIntent.resolveActivity(getPackageManager()) != null)
                    {
                        // The chooser opens only when some app can handle the intent; otherwise
                        // the click does nothing.
                        startActivity(Intent.createChooser(shareIntent, "Choose from the list to continue.."));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // From API 24 a paused activity can stay visible in multi-window mode, so playback keeps
        // going there and is stopped in onStop instead.
        if(Build.VERSION.SDK_INT < 24)
        {
            videoView.pause();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Releases the player and stops the progress updates once the activity is no longer
        // visible; the next prepare starts them again.
        videoView.stopPlayback();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onDestroy()
    {
        // Frees the ad view's resources before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
