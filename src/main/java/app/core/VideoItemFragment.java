/*
 * Shows one video item as a page. It streams the item's URL in a player that starts by itself,
 * loads the item's thumbnail, and offers download and share of a local copy in
 * AppUtils.downloadDirectory once storage permissions are granted. onCreateView builds the media
 * source and factories that onResume reuses whenever it rebuilds the player, while onPause, onStop
 * and onDestroy release it. When the player reports playback state 4, the page may show a swipe
 * hint and then, after a delay that AutoplayGuard can cancel, posts a move to the next position.
 * Static fields on MainActivity and AutoplayGuard carry the state shared between pages.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talbefen.videodownloader.funnyvideo.MainActivity;
import com.talbefen.videodownloader.funnyvideo.R;
import com.talbefen.videodownloader.funnyvideo.VideoActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoItemFragment extends Fragment {
    public boolean isReady = true;
    public RelativeLayout videoLayout;
    public Activity activity;
    public PlayerView playerView;
    /**
     * Replaced on every rebuild in onResume; stays null when the device was offline at creation or
     * setup threw.
     */
    public VideoPlayer player;
    public VideoInfo videoItem;
    public TextView titleText, progressText;
    public CircleImageView profileImage;
    /**
     * This field and the next four are built once in onCreateView and reused by onResume; they
     * stay null when the device was offline at creation.
     */
    public MediaExtractorFactory extractorsFactory;
    public BandwidthEstimator bandwidthMeter;
    public UserAgentDataSourceFactory dataSourceFactory;
    public UrlMediaSource mediaSource;
    public ProgressiveMediaSourceFactory mediaSourceFactory;
    public ImageButton playButton;
    /**
     * Overwritten by each download task, so it refers to the manager of the most recent download.
     */
    public DownloadManager downloadManager;
    public RelativeLayout downloadButton, shareButton;
    public ImageView downloadIcon, handUpImage;
    /**
     * Local copy under AppUtils.downloadDirectory; rebuilt from fileName before each download or
     * share so its existence check is current.
     */
    public File videoFile;
    /**
     * Set by whichever download task started last.
     */
    public Dialog progressDialog;
    /**
     * Index of this item in the pager's list; autoplay moves to position + 1.
     */
    public int position;
    /**
     * The sanitized title plus ".mp4", fixed once in onCreateView.
     */
    public String fileName;
    public DataSourceFactories.BandwidthMeteredFactory bandwidthFactory;
    /** Set by AutoplayGuard when the pager leaves this page, whose onPause then releases the player. */
    public boolean released;
    
    
       /**
        * Takes the item and its index rather than reading them from fragment arguments, which is
        * why the fragment-constructor lint check is suppressed.
        */
       @SuppressLint("ValidFragment")
       public VideoItemFragment(VideoInfo videoItem, int position) {
           this.videoItem = videoItem;
           this.position = position;
       }
       
       
       /**
        * Shown from both permission listeners whenever any storage permission is permanently
        * denied.
        */
       public static void showSettingsDialog(VideoItemFragment videoItemFragment) {
           AlertDialog.Builder builder = new AlertDialog.Builder(videoItemFragment.getActivity());
           builder.setTitle("Need Permissions");
           builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
           builder.setPositiveButton("GOTO SETTINGS", new SettingsClickListener(videoItemFragment));
           builder.setNegativeButton("Cancel", new CancelClickListener(videoItemFragment));
           builder.show();
       }
       
       /**
        * Replaces forward and back slashes with underscores so the title stays a single file name;
        * for example "a/b\c" becomes "a_b_c". A null title gives null.
        */
       private static String fileNameFor(String title) {
           return title == null ? null : title.replace('/', '_').replace('\\', '_');
       }
       
       @Override
       public void onActivityResult(int requestCode, int responseCode, Intent intent) {
           // Hides the play button whatever the request or result code.
           playButton.setVisibility(View.GONE);
       }
       
       public void onAttach(Context context) {
           super.onAttach(context);
           // The host must be an Activity or this cast throws; the stored activity is used for
           // toasts, permission requests and color lookups.
           this.activity = (Activity) context;
       }
       
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
           // attachToRoot is false because the fragment machinery attaches the returned view
           // itself.
           View v = inflater.inflate(R.layout.item_video, container, false);
           playerView = (PlayerView) v.findViewById(R.id.videoview);
           videoLayout = (RelativeLayout) v.findViewById(R.id.layout);
           titleText = (TextView) v.findViewById(com.karumi.dexter.R.id.title);
           handUpImage = (ImageView) v.findViewById(R.id.image_view_hand_up);
           profileImage = (CircleImageView) v.findViewById(R.id.profile_image);
           downloadButton = (RelativeLayout) v.findViewById(R.id.download);
           shareButton = (RelativeLayout) v.findViewById(R.id.share);
           downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
           // Selects the title after 2 seconds; a TextView set to marquee ellipsizing only scrolls
           // while selected.
           new Handler().postDelayed(new Runnable() {
               public void run() {
                   titleText.setSelected(true);
               }
           }, 2000);
           // When offline, only a toast is shown: the player is not built and playButton is never
           // looked up.
           if (AppUtils.isNetworkAvailable(getActivity())) {
               titleText.setText(videoItem.title);
               playerView.setVisibility(View.VISIBLE);
               extractorsFactory = new MediaExtractorFactory();
               dataSourceFactory = new UserAgentDataSourceFactory(getActivity(), UserAgentUtils.buildUserAgent(getActivity(), getActivity().getString(com.karumi.dexter.R.string.app_name)));
               bandwidthMeter = new BandwidthEstimator(null, new SparseArray<Long>(), 2000, TimeSource.SYSTEM, false);
               try {
                   // The source reads the item URL through the user-agent data source, while the
                   // player is given the bandwidth-metered factory built next.
                   mediaSource = new UrlMediaSource(Uri.parse(videoItem.url), dataSourceFactory, extractorsFactory, null, null);
                   this.bandwidthFactory = new DataSourceFactories.BandwidthMeteredFactory(bandwidthMeter);
                   this.mediaSourceFactory = new ProgressiveMediaSourceFactory(bandwidthFactory);
                   player = PlayerFactory.newPlayer(getActivity(), mediaSourceFactory);
                   playerView.setPlayer(this.player);
                   this.player.prepare(mediaSource);
                   playerView.setResizeMode(3);
                   this.player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                   // Playback starts as soon as the player is prepared, with no tap needed.
                   this.player.setPlayWhenReady(true);
                   PlaybackEventHandler eventHandler = new PlaybackEventHandler();
                   // Confirms the caller is on the player's application thread before its internal
                   // listener list is changed directly.
                   this.player.verifyApplicationThread();
                   // Registers PlaybackEventHandler so playback state changes reach the autoplay
                   // logic.
                   this.player.internalPlayer.listeners.addIfAbsent(new PlayerCore.ListenerHolder(eventHandler));
                   // Looked up only after the player setup above succeeded; any exception before
                   // this line leaves playButton null.
                   playButton = (ImageButton) v.findViewById(R.id.play);
                   videoLayout.setOnClickListener(new PlayerClickListener(this));
               } catch (Exception e) {
               }
           } else {
               Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
           }
           // The thumbnail loads whether or not the device is online.
           Glide.with(getActivity()).load(videoItem.thumbnail).into(profileImage);
           // For example, the title "Cat/Dog" gives "Cat_Dog.mp4".
           fileName = StringUtils.concat(new StringBuilder(), fileNameFor(videoItem.title), ".mp4");
           videoFile = new File(AppUtils.downloadDirectory, fileName);
           // Gray tint marks a file that already exists, white one that does not; the tint is
           // chosen only here and is not updated after a download.
           if (videoFile.exists()) {
               downloadIcon.setColorFilter(ContextCompat.getColor(activity, R.color.gray1), PorterDuff.Mode.MULTIPLY);
           } else {
               downloadIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
           }
           downloadButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                   // Each tap asks Dexter for both storage permissions, and onSameThread delivers
                   // the listener callbacks on the thread that called check.
                   Dexter.withActivity(VideoItemFragment.this.activity).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                       public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                           // Continues straight to the system prompt without showing any rationale
                           // of its own.
                           token.continuePermissionRequest();
                       }
                       
                       public void onPermissionsChecked(MultiplePermissionsReport report) {
                           // This check and the permanently-denied check below are independent: a
                           // denial that is not permanent does nothing, and a permanent one opens
                           // the settings dialog.
                           if (report.areAllPermissionsGranted()) {
                               if (!AppUtils.downloadDirectory.exists()) {
                                   // mkdirs also creates any missing parent directories; its
                                   // result is not checked.
                                   AppUtils.downloadDirectory.mkdirs();
                               }
                               VideoItemFragment.this.videoFile = new File(AppUtils.downloadDirectory, VideoItemFragment.this.fileName);
                               if (VideoItemFragment.this.videoFile.exists()) {
                                   Toast.makeText(VideoItemFragment.this.activity, "Alarady Downloaded...", Toast.LENGTH_SHORT).show();
                               } else {
                                   // The single argument is a placeholder; doInBackground ignores
                                   // its parameters.
                                   new DownloadTask().execute(new String[]{""});
                               }
                           }
                           if (report.isAnyPermissionPermanentlyDenied()) {
                               VideoItemFragment.showSettingsDialog(VideoItemFragment.this);
                           }
                       }
                   }).withErrorListener(new PermissionRequestErrorListener() {
                       public void onError(DexterError error) {
                           Toast.makeText(VideoItemFragment.this.activity, "Error occurred!", Toast.LENGTH_SHORT).show();
                       }
                   }).onSameThread().check();
               }
           });
           shareButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                   Dexter.withActivity(VideoItemFragment.this.activity).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                       public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                           token.continuePermissionRequest();
                       }
                       
                       public void onPermissionsChecked(MultiplePermissionsReport report) {
                           if (report.areAllPermissionsGranted()) {
                               if (!AppUtils.downloadDirectory.exists()) {
                                   AppUtils.downloadDirectory.mkdirs();
                               }
                               VideoItemFragment.this.videoFile = new File(AppUtils.downloadDirectory, VideoItemFragment.this.fileName);
                               if (VideoItemFragment.this.videoFile.exists()) {
                                   // Shares the existing copy directly; a missing copy is
                                   // downloaded first by DownloadAndShareTask.
                                   Intent share = new Intent("android.intent.action.SEND");
                                   // The read grant lets the receiving app open
                                   // the content URI.
                                   share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                   try {
                                       // FileProvider.getUriForFile throws
                                       // IllegalArgumentException when the file lies outside the
                                       // paths configured for that authority; the catch below only
                                       // prints it.
                                       Uri photoURI = FileProvider.getUriForFile(VideoItemFragment.this.getActivity(), VideoItemFragment.this.getString(R.string.file_provider_authority), VideoItemFragment.this.videoFile);
                                       share.setDataAndType(photoURI, "video/*");
                                       share.putExtra("android.intent.extra.TEXT", "Funny Video Downloader\n\nhttps://play.google.com/store/apps/details?id=" + VideoItemFragment.this.getActivity().getPackageName());
                                       share.putExtra("android.intent.extra.STREAM", photoURI);
                                       // If no app can handle the intent, nothing is started and
                                       // the user sees no message.
                                       if (share.resolveActivity(VideoItemFragment.this.getActivity().getPackageManager()) != null) {
                                           VideoItemFragment.this.startActivity(Intent.createChooser(share, "Choose from the list to continue.."));
                                       }
                                   } catch (Exception ex) {
                                       ex.printStackTrace();
                                   }
                               } else {
                                   // Downloads first; the listener receives the destination path.
                                   new DownloadAndShareTask().execute(new String[]{""});
                               }
                           }
                           if (report.isAnyPermissionPermanentlyDenied()) {
                               VideoItemFragment.showSettingsDialog(VideoItemFragment.this);
                           }
                       }
                   }).withErrorListener(new PermissionRequestErrorListener() {
                       public void onError(DexterError error) {
                           Toast.makeText(VideoItemFragment.this.activity, "Error occurred!", Toast.LENGTH_SHORT).show();
                       }
                   }).onSameThread().check();
               }
           });
           return v;
       }
       
       public void onDestroy() {
           super.onDestroy();
           try {
               // Release is wrapped so a null player, or any exception from release, is ignored.
               this.player.release();
           } catch (Exception e) {
           }
       }
       
       public void onPause() {
           try {
               // The player is released before super.onPause; onStop and onDestroy release it
               // again under the same guard.
               this.player.release();
           } catch (Exception e) {
           }
           super.onPause();
       }
       
       /**
        * A new player is built only while MainActivity.canPlayVideo is set, and the flag is
        * cleared afterwards, so just one resume uses it; or when the pager comes back to this page.
        */
       public void onResume() {
           super.onResume();
           try {
               if (playerView != null) {
                   if (MainActivity.canPlayVideo || released) {
                       playerView.setVisibility(View.VISIBLE);
                       // Reuses mediaSourceFactory and mediaSource from onCreateView instead of
                       // rebuilding them.
                       this.player = PlayerFactory.newPlayer(getActivity(), mediaSourceFactory);
                       playerView.setPlayer(this.player);
                       this.player.prepare(mediaSource);
                       playerView.setResizeMode(3);
                       this.player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                       this.player.setPlayWhenReady(true);
                       PlaybackEventHandler eventHandler = new PlaybackEventHandler();
                       this.player.verifyApplicationThread();
                       this.player.internalPlayer.listeners.addIfAbsent(new PlayerCore.ListenerHolder(eventHandler));
                       playButton.setVisibility(View.GONE);
                       handUpImage.setVisibility(View.GONE);
                       // Both flags are cleared only after the rebuild succeeds, so an exception
                       // above leaves them set for the next resume.
                       MainActivity.canPlayVideo = false;
                       released = false;
                   }
               }
           } catch (Exception e) {
           }
       }
       
       public void onStop() {
           super.onStop();
           try {
               // Released again here; see onPause.
               this.player.release();
           } catch (Exception e) {
           }
       }
       
       
       /**
        * onPreExecute runs on the UI thread and doInBackground on a worker thread, as AsyncTask
        * defines.
        */
       public class DownloadTask extends AsyncTask<String, Void, String> {
           public DownloadTask() {
           }
           
           public void onPreExecute() {
               super.onPreExecute();
               // The dialog cannot be cancelled by back or outside touches. It is stored on the
               // fragment, together with progressText, so code holding the fragment, such as the
               // listener passed below, can reach it.
               VideoItemFragment.this.progressDialog = new Dialog(VideoItemFragment.this.getActivity(), R.style.AppTheme);
               VideoItemFragment.this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               VideoItemFragment.this.progressDialog.setContentView(R.layout.downloading);
               VideoItemFragment.this.progressDialog.setCancelable(false);
               VideoItemFragment.this.progressDialog.setCanceledOnTouchOutside(false);
               VideoItemFragment.this.progressDialog.show();
               VideoItemFragment.this.progressText = (TextView) VideoItemFragment.this.progressDialog.findViewById(R.id.textprogress);
           }
           
           public String doInBackground(String... params) {
               String download_link = VideoItemFragment.this.videoItem.url;
               String download_path = VideoItemFragment.this.videoFile.getAbsolutePath();
               // Each task builds a fresh manager and HTTP client, replacing the fragment's
               // earlier downloadManager.
               DownloadManager.DownloadManagerBuilder managerBuilder = new DownloadManager.DownloadManagerBuilder();
               managerBuilder.context = VideoItemFragment.this.getActivity();
               HttpClient.HttpClientBuilder clientBuilder = new HttpClient.HttpClientBuilder();
               HttpClient client = new HttpClient(clientBuilder);
               managerBuilder.httpDataSourceFactory = new HttpDataSourceFactory(client);
               managerBuilder.maxParallelDownloads = 3;
               VideoItemFragment.this.downloadManager = new DownloadManager(managerBuilder);
               DownloadRequest.DownloadRequestBuilder requestBuilder = new DownloadRequest.DownloadRequestBuilder();
               requestBuilder.setUrl(download_link);
               // Up to 5 retries, each attempt timing out after 2 seconds, with 1 second between
               // retries; priority 1 and a limit of 3 parallel downloads are set above.
               requestBuilder.setRetryCount(5);
               requestBuilder.setTimeout(2L, TimeUnit.SECONDS);
               requestBuilder.setRetryDelay(1L, TimeUnit.SECONDS);
               requestBuilder.priority = 1;
               DownloadManager manager = VideoItemFragment.this.downloadManager;
               requestBuilder.setDestination(download_path);
               // The status listener receives the fragment, which gives it access to
               // progressDialog and progressText.
               requestBuilder.progressListener = new DownloadStatusListener(VideoItemFragment.this);
               manager.enqueue(requestBuilder.build());
               // Returns as soon as the request is queued; onPostExecute adds nothing beyond the
               // base call.
               return null;
           }
           
           public void onPostExecute(String result) {
               super.onPostExecute(result);
           }
       }
       
       /**
        * Matches DownloadTask except for its listener, which also gets the destination path.
        */
       public class DownloadAndShareTask extends AsyncTask<String, Void, String> {
           public DownloadAndShareTask() {
           }
           
           public void onPreExecute() {
               super.onPreExecute();
               VideoItemFragment.this.progressDialog = new Dialog(VideoItemFragment.this.getActivity(), R.style.AppTheme);
               VideoItemFragment.this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               VideoItemFragment.this.progressDialog.setContentView(R.layout.downloading);
               VideoItemFragment.this.progressDialog.setCancelable(false);
               VideoItemFragment.this.progressDialog.setCanceledOnTouchOutside(false);
               VideoItemFragment.this.progressDialog.show();
               VideoItemFragment.this.progressText = (TextView) VideoItemFragment.this.progressDialog.findViewById(R.id.textprogress);
           }
           
           public String doInBackground(String... params) {
               String download_link = VideoItemFragment.this.videoItem.url;
               String download_path = VideoItemFragment.this.videoFile.getAbsolutePath();
               DownloadManager.DownloadManagerBuilder managerBuilder = new DownloadManager.DownloadManagerBuilder();
               managerBuilder.context = VideoItemFragment.this.getActivity();
               HttpClient.HttpClientBuilder clientBuilder = new HttpClient.HttpClientBuilder();
               HttpClient client = new HttpClient(clientBuilder);
               managerBuilder.httpDataSourceFactory = new HttpDataSourceFactory(client);
               managerBuilder.maxParallelDownloads = 3;
               VideoItemFragment.this.downloadManager = new DownloadManager(managerBuilder);
               DownloadRequest.DownloadRequestBuilder requestBuilder = new DownloadRequest.DownloadRequestBuilder();
               requestBuilder.setUrl(download_link);
               requestBuilder.setRetryCount(5);
               requestBuilder.setTimeout(2L, TimeUnit.SECONDS);
               requestBuilder.setRetryDelay(1L, TimeUnit.SECONDS);
               requestBuilder.priority = 1;
               DownloadManager manager = VideoItemFragment.this.downloadManager;
               requestBuilder.setDestination(download_path);
               // DownloadProgressListener is given the fragment and the absolute path of the file
               // being written.
               requestBuilder.progressListener = new DownloadProgressListener(VideoItemFragment.this, download_path);
               manager.enqueue(requestBuilder.build());
               return null;
           }
           
           public void onPostExecute(String result) {
               super.onPostExecute(result);
           }
       }
       
       /**
        * Receives player callbacks and drives the swipe hint and the automatic move to the next
        * page.
        */
       public class PlaybackEventHandler extends PlayerEvents.Listener {
           public PlaybackEventHandler() {
           }
           
           @Override
           public void onPlaybackStateChanged(boolean playWhenReady, int playbackState) {
               // Only playback state 4 does anything; every other state, and playWhenReady, is
               // ignored.
               switch (playbackState) {
                   case 4:
                       // No hint on the last item of the list this page's pager shows
                       // (AppUtils.videoList in VideoActivity, AppUtils.videoItems in the feed;
                       // matched with equals), and none once MainActivity.tabIndex reaches 3;
                       // each hint adds 1.
                       List<VideoInfo> items = VideoItemFragment.this.activity instanceof VideoActivity ? AppUtils.videoList : AppUtils.videoItems;
                       // The chosen list must be non-empty, since get(size() - 1) throws
                       // otherwise. Starting from tabIndex 0, the first three qualifying state-4
                       // events each show the hint, and later ones do not.
                       if (!VideoItemFragment.this.videoItem.equals(items.get(items.size() - 1)) && MainActivity.tabIndex < 3) {
                           MainActivity.tabIndex = MainActivity.tabIndex + 1;
                           VideoItemFragment.this.handUpImage.startAnimation(AnimationUtils.loadAnimation(VideoItemFragment.this.getActivity(), R.anim.slide_up));
                           VideoItemFragment.this.handUpImage.setVisibility(View.VISIBLE);
                           // The hint stays visible for 1 second.
                           new Handler().postDelayed(new Runnable() {
                               public void run() {
                                   VideoItemFragment.this.handUpImage.setVisibility(View.GONE);
                               }
                           }, 1000);
                       }
                       // Reset here so a cancellation left over from another page does not block
                       // this one; AutoplayGuard can set it again during the 3.5 second wait.
                       AutoplayGuard.cancelled = false;
                       new Handler().postDelayed(new Runnable() {
                           public void run() {
                               if (!AutoplayGuard.cancelled) {
                                   VideoItemFragment.this.playButton.setVisibility(View.GONE);
                                   // For example, at position 4, NextItemRunnable(5) is posted 150
                                   // ms after the 3500 ms check, about 3.65 seconds after state 4.
                                   new Handler().postDelayed(new NextItemRunnable(VideoItemFragment.this.position + 1), 150);
                               }
                           }
                       }, 3500);
                       return;
                   default:
                       return;
               }
           }
       
       @Override
       public void onPlaybackError(PlaybackError e, PlaybackInfo info) { }
    }
}
