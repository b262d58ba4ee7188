/*
 * Hosts the app's main screen: a bottom row of five layouts that add fragments into
 * R.id.add_fragment, open the store page or share a store link. onCreate resets the shared static
 * lists, checks storage permissions, and then either starts the interstitial ad and two Volley GET
 * requests or shows a blocking offline dialog. Storage access controls when the video player
 * fragment (AutoplayGuard under tag "videoplay") opens. It opens after a 1000 ms delay when
 * permissions were already granted at creation, from onRequestPermissionsResult when a request is
 * granted, or from onResume when resumeCheckPending is set. The static canPlayVideo flag is set
 * false each time the player fragment is created and set true again on most restarts.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import app.core.AppUtils;
import app.core.AutoplayGuard;
import androidx.appcompat.app.AppCompatActivity;
import core.CancelSettingsListener;
import androidx.core.content.ContextCompat;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import core.DismissDialogRunnable;
import app.core.ExoPlayerFactory;
import androidx.fragment.app.FragmentManager;
import core.AppHelper;
import androidx.fragment.app.FragmentTransaction;
import core.GoToSettingsListener;
import androidx.core.app.ActivityCompat;
import core.RetryClickListener;
import core.SettingsClickListener;
import core.CancelClickListener;
import core.StatusErrorListener;
import core.StatusResponseListener;
import app.core.StringUtils;
import app.core.VideoInfo;
import core.VideoListErrorListener;
import app.core.VideoListFragment;
import app.core.VideoListLoader;
import core.MyVideosFragment;
import core.InterstitialListener;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it is shared with other classes. It is set false just before each AutoplayGuard
     * is created, and onRestart sets it true unless AppUtils.skipRestartCheck was 1.
     */
    public static boolean canPlayVideo;
    /**
     * Static and set in each onCreate, so it holds the manager of the most recently created
     * MainActivity. The click handlers read it from here rather than from the instance.
     */
    public static FragmentManager fragmentManager;
    public static ArrayList<String> fileNameList;
    /**
     * Reset to 0 on every onCreate.
     */
    public static int tabIndex;
    public static List<VideoInfo> itemList;
    public AlertDialog settingsDialog;

    public Fragment currentFragment;
    public Dialog dialog;
    public LinearLayout homeLayout;
    public InterstitialAd interstitialAd;
    public LinearLayout myVideoLayout;
    public ProgressDialog progressDialog;
    public LinearLayout rateLayout;
    public LinearLayout shareLayout;
    public LinearLayout videoLayout;
    /**
     * Set to 1 only by checkStoragePermissions when both storage permissions are already granted.
     * onCreate reads it right after that check to schedule the player.
     */
    public int pendingVideoPlay = 0;
    /**
     * Counts rationale-eligible permissions seen across results. 2 shows the "Allow Permission"
     * dialog, 3 stops processing, and the dialog's Allow button sets it back to 1.
     */
    public int permissionRetryCount = 0;

    @Override
    public void onBackPressed() {
        // The base method is not called, so Back neither pops the fragment back stack nor finishes
        // this activity. It always opens the exit screen on top.
        startActivity(new Intent(this, FinishLastActivity.class));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        // When AppHelper already holds a loaded interstitial, the ExoPlayerFactory setup is
        // skipped. Instead a non-cancelable "Ads is Loading" dialog is handed to a
        // DismissDialogRunnable posted 2000 ms later.
        if (AppHelper.interstitialAd == null || !AppHelper.interstitialAd.isAdLoaded()) {
            ExoPlayerFactory.initActivity(this);
        } else {
            final ProgressDialog show = ProgressDialog.show(this, "Ads is Loading", "Please wait...", true);
            new Handler().postDelayed(new DismissDialogRunnable(show), 2000);
        }
        this.myVideoLayout = (LinearLayout) findViewById(R.id.myvideo_lay);
        this.homeLayout = (LinearLayout) findViewById(R.id.home_lay);
        this.videoLayout = (LinearLayout) findViewById(R.id.video_lay);
        this.rateLayout = (LinearLayout) findViewById(R.id.rate_lay);
        this.shareLayout = (LinearLayout) findViewById(R.id.share_lay);
        tabIndex = 0;
        // Both lists are replaced with new empty ones on every creation, so data from an earlier
        // instance is dropped.
        AppUtils.downloadList = new ArrayList<>();
        itemList = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        // Must run before pendingVideoPlay is read below. On API 23 and up, if a permission is
        // missing it sends a request with code 1, and the result arrives in
        // onRequestPermissionsResult.
        checkStoragePermissions();
        if (AppUtils.isNetworkAvailable(this)) {
            this.interstitialAd = new InterstitialAd(this, SplashActivity.fbInterstitialPlacementId);
            this.interstitialAd.setAdListener(new InterstitialListener(this));
            this.interstitialAd.loadAd();
            // The list request and the status request go to the same queue. VideoListLoader and
            // StatusResponseListener receive the bodies, and the two error listeners receive
            // failures.
            ExoPlayerFactory.getRequestQueue(this).add(new StringRequest(Request.Method.GET, SplashActivity.tiktokVideosUrl, new VideoListLoader(this), new VideoListErrorListener(this)));
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle("Please wait");
            this.progressDialog.setMessage("Loading Data...");
            this.progressDialog.setCancelable(false);
            // Not cancelable, and nothing in onCreate dismisses it, so it stays up until other
            // code closes it.
            this.progressDialog.show();
            ExoPlayerFactory.getRequestQueue(this).add(new StringRequest(Request.Method.GET, SplashActivity.videoStatusUrl, new StatusResponseListener(this), new StatusErrorListener(this)));
        } else {
            // A non-cancelable dialog that can't be closed by touching outside, so the R.id.okk
            // button wired to RetryClickListener is the only way out.
            Dialog dialog = new Dialog(this, R.style.AppTheme);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.internet_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            ((RelativeLayout) dialog.findViewById(R.id.okk)).setOnClickListener(new RetryClickListener(this, dialog));
        }
        // Only true when both permissions were already granted at the check above. On API below
        // 23, checkStoragePermissions returns true without setting it, so the player does not
        // auto-open.
        if (this.pendingVideoPlay == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The download directory is created first because the player fragment works
                    // with it. mkdirs also creates missing parent folders.
                    if (!AppUtils.downloadDirectory.exists()) {
                        AppUtils.downloadDirectory.mkdirs();
                    }
                    MainActivity.canPlayVideo = false;
                    MainActivity.this.currentFragment = new AutoplayGuard();
                    MainActivity mainActivity = MainActivity.this;
                    // The fragment is added over the current one and not placed on the back stack.
                    mainActivity.replaceFragment(mainActivity.currentFragment, "videoplay");
                }
            }, 1000);
        }
        this.myVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens if a "myvideo" fragment exists and is visible. Otherwise storage
                // access is requested again before a new MyVideosFragment is added, so each visit
                // re-checks permissions.
                if (MainActivity.fragmentManager.findFragmentByTag("myvideo") != null) {
                    if (!MainActivity.fragmentManager.findFragmentByTag("myvideo").isVisible()) {
                        Dexter.withActivity(MainActivity.this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                // Continues straight to the system request without showing a
                                // custom rationale first.
                                permissionToken.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    if (!AppUtils.downloadDirectory.exists()) {
                                        AppUtils.downloadDirectory.mkdirs();
                                    }
                                    MainActivity.this.currentFragment = new MyVideosFragment();
                                    FragmentTransaction transaction = MainActivity.fragmentManager.beginTransaction();
                                    transaction.add(R.id.add_fragment, MainActivity.this.currentFragment, "myvideo");
                                    // Unlike replaceFragment, this addition goes on the back
                                    // stack.
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                                // Checked separately from the grant branch, so a partly granted
                                // result with a permanently denied permission still leads to the
                                // settings dialog.
                                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                    MainActivity.showPermissionSettingsDialog(MainActivity.this);
                                }
                            }
                        }).withErrorListener(new PermissionRequestErrorListener() {
                            @Override
                            public void onError(DexterError dexterError) {
                                Toast.makeText(MainActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                            }
                        }).onSameThread().check();
                    }
                } else {
                    // Same flow as the branch above, used when no "myvideo" fragment has been
                    // created yet.
                    Dexter.withActivity(MainActivity.this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                if (!AppUtils.downloadDirectory.exists()) {
                                    AppUtils.downloadDirectory.mkdirs();
                                }
                                MainActivity.this.currentFragment = new MyVideosFragment();
                                FragmentTransaction transaction = MainActivity.fragmentManager.beginTransaction();
                                transaction.add(R.id.add_fragment, MainActivity.this.currentFragment, "myvideo");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                MainActivity.showPermissionSettingsDialog(MainActivity.this);
                            }
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError dexterError) {
                            Toast.makeText(MainActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                        }
                    }).onSameThread().check();
                }
            }
        });
        this.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is recreated unless a visible "videoplay" fragment already exists.
                // canPlayVideo is cleared first each time.
                if (MainActivity.fragmentManager.findFragmentByTag("videoplay") != null) {
                    if (!MainActivity.fragmentManager.findFragmentByTag("videoplay").isVisible()) {
                        MainActivity.canPlayVideo = false;
                        MainActivity.this.currentFragment = new AutoplayGuard();
                        MainActivity mainActivity = MainActivity.this;
                        mainActivity.replaceFragment(mainActivity.currentFragment, "videoplay");
                    }
                } else {
                    MainActivity.canPlayVideo = false;
                    MainActivity.this.currentFragment = new AutoplayGuard();
                    MainActivity mainActivity2 = MainActivity.this;
                    mainActivity2.replaceFragment(mainActivity2.currentFragment, "videoplay");
                }
            }
        });
        this.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a new VideoListFragment on the back stack unless a visible "videolist"
                // fragment already exists.
                if (MainActivity.fragmentManager.findFragmentByTag("videolist") != null) {
                    if (!MainActivity.fragmentManager.findFragmentByTag("videolist").isVisible()) {
                        MainActivity.this.currentFragment = new VideoListFragment();
                        FragmentTransaction transaction = MainActivity.fragmentManager.beginTransaction();
                        transaction.add(R.id.add_fragment, MainActivity.this.currentFragment, "videolist");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else {
                    MainActivity.this.currentFragment = new VideoListFragment();
                    FragmentTransaction transaction2 = MainActivity.fragmentManager.beginTransaction();
                    transaction2.add(R.id.add_fragment, MainActivity.this.currentFragment, "videolist");
                    transaction2.addToBackStack(null);
                    transaction2.commit();
                }
            }
        });
        this.rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets the store app through a market URI.
                Uri parse = Uri.parse(StringUtils.newBuilder("market://details?id=").append(MainActivity.this.getPackageName()).toString());
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    MainActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.newBuilder("http://play.google.com/store/apps/details?id=").append(MainActivity.this.getPackageName()).toString())));
                }
            }
        });
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Funny Video Downloader");
                // joinStrings returns a builder that is appended to, so the text ends with the
                // store URL followed by this app's package name.
                intent.putExtra("android.intent.extra.TEXT", StringUtils.joinStrings("\nLet me recommend you this application\n\n", "https://play.google.com/store/apps/details?id=").append(MainActivity.this.getPackageName()).toString());
                MainActivity.this.startActivity(Intent.createChooser(intent, "choose one"));
            }
        });
    }
    /**
     * Read by checkStoragePermissions and onRequestPermissionsResult to stop the player from
     * opening automatically. Nothing shown here sets it to true.
     */
    public boolean permissionPermanentlyDenied = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        // Only request code 1 is handled, which is the code used by checkStoragePermissions and by
        // the Allow button.
        if (requestCode == 1) {

            // An empty result array, which the system can send for an interrupted request, is
            // ignored.
            if (result.length > 0) {
                for (String perm : permissions) {

                    // True when the user denied without choosing "don't ask again". Denied
                    // permissions without a rationale fall to the else branch, where the settings
                    // dialog is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, perm)) {
                        this.permissionRetryCount++;
                        // Worked case: if both requested permissions need a rationale, the first
                        // raises the count from 0 to 1 and shows nothing, and the second raises it
                        // to 2 and shows the dialog. A third would return early.
                        if (this.permissionRetryCount == 2 || this.permissionRetryCount == 3) {
                            if (this.permissionRetryCount == 3) {
                                return;
                            }
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Allow Permission");
                            builder.setMessage("Now Need to allow Permission for media files.").setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Re-asks for the write permission only, and resets the
                                    // counter to 1 so the next rationale hit reaches 2 again.
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                                    MainActivity.this.permissionRetryCount = 1;
                                    MainActivity.this.resumeCheckPending = false;
                                }
                            }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deny closes this activity outright.
                                    MainActivity.this.finish();
                                }
                            });
                            android.app.AlertDialog alert = builder.create();
                            if (!alert.isShowing()) {
                                alert.show();
                                alert.setCancelable(false);
                            }
                        }

                    } else {
                        // When the permission is granted, the player opens unless
                        // permissionPermanentlyDenied is set, once per result.
                        if (ContextCompat.checkSelfPermission(MainActivity.this, perm)
                                == PackageManager.PERMISSION_GRANTED) {
                            // Returns after opening the player, so any permissions left in the
                            // array are not examined for this result.
                            if (!permissionPermanentlyDenied) {
                                if (!AppUtils.downloadDirectory.exists()) {
                                    AppUtils.downloadDirectory.mkdirs();
                                }
                                MainActivity.canPlayVideo = false;
                                currentFragment = new AutoplayGuard();
                                replaceFragment(currentFragment, "videoplay");
                                return;
                            }
                        } else {
                            boolean showingFlag;
                            // A null settingsDialog counts as not showing, so the dialog is built
                            // on first need and not stacked while it is open.
                            if (this.settingsDialog != null) {
                                showingFlag = this.settingsDialog.isShowing();
                            } else {
                                showingFlag = false;
                            }
                            if (!showingFlag) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                                builder.setMessage("You must allow to access  media and files on your device from Settings");
                                // GoToSettingsListener and CancelSettingsListener receive this
                                // activity and handle the two buttons.
                                settingsDialog = (builder.setPositiveButton("Go to Settings", new GoToSettingsListener(MainActivity.this)).setNegativeButton("Cancel", new CancelSettingsListener(MainActivity.this))).create();
                                settingsDialog.show();
                                settingsDialog.setCancelable(false);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Used by the Dexter flow when a permission is permanently denied. Its buttons are handled by
     * SettingsClickListener and CancelClickListener, both given the activity.
     */
    public static  void showPermissionSettingsDialog(final MainActivity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new SettingsClickListener(activity));
        builder.setNegativeButton("Cancel", new CancelClickListener(activity));
        builder.show();
    }

    /**
     * Opens this package's system details page using request code 101.
     */
    public static void openAppSettings(final MainActivity activity) {
        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        final Uri fromParts = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(fromParts);
        activity.startActivityForResult(intent, 101);
    }
    
    /**
     * Set false when the Allow button re-requests permission. onResume runs its check only while
     * this flag is true.
     */
    public boolean resumeCheckPending = false; 

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before checking, so one pending flag causes exactly one check. If permission is
        // still missing, checkStoragePermissions sends a new request instead of opening the
        // player.
        if (resumeCheckPending) {
            resumeCheckPending = false;
            if (checkStoragePermissions()) {
                if (!AppUtils.downloadDirectory.exists()) {
                    AppUtils.downloadDirectory.mkdirs();
                }
                canPlayVideo = false;
                this.currentFragment = new AutoplayGuard();
                replaceFragment(this.currentFragment, "videoplay");
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A one-shot skip: a value of 1 is consumed by one restart and leaves canPlayVideo
        // unchanged. Any other value sets canPlayVideo to true.
        if (AppUtils.skipRestartCheck == 1) {
            AppUtils.skipRestartCheck = 0;
        } else {
            canPlayVideo = true;
        }
    }

    public boolean checkStoragePermissions() {
        // Before API 23, permissions are granted at install time, so it returns true without
        // touching pendingVideoPlay.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Both write and read access must be granted. If either is missing, both are requested
        // together with code 1 and the method returns false.
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            if (!this.permissionPermanentlyDenied) {
                this.pendingVideoPlay = 1;
            }
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    /**
     * Adds rather than replaces: the new fragment goes on top in R.id.add_fragment, with no back
     * stack entry, under the given tag.
     */
    public final void replaceFragment(Fragment fragment, String str) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.add_fragment, fragment, str);
        transaction.commit();
    }
}
