/*
 * Shows one online wallpaper passed in by intent extras and lets the user download it into the
 * app's private files directory, then apply it. A type of "premium" means a video: it plays in a
 * looping VideoView and, once saved as an .mp4, is copied to a fixed file before
 * VideoLiveWallpaperService is called. Any other type is shown as an image through Picasso, saved
 * as a .jpg and offered to other apps through an ATTACH_DATA chooser. Every download passes
 * through an ad gate, which runs DownloadFile either at once or after a rewarded or interstitial
 * ad closes. DownloadFile starts an AsyncTask that writes the file and sets localFile, which the
 * check methods, the player and the set-video button all read.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.VideoLiveWallpaperService;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

public class OnlineViewWallActivity extends AppCompatActivity {
    public LinearLayout linear_layout_main;
    public RelativeLayout relative_layout;
    public ProgressBar progress_bar_home_main;

    public RelativeLayout main_relative_layout_online_wallpaper;
    public RelativeLayout image_view_layout,video_view_layout;
    public ImageView image_view_wallpaper;
    public Button save_image_wallpaper,set_image_wallpaper;

    public VideoView videoView;
    /**
     * link, name and type come from intent extras in onCreate and stay null when there are none.
     * link is both the video URI and the image URL, and name is the prefix of saved files and the
     * substring the check methods look for.
     */
    public String link, name,type,title;

    /**
     * Recreated by each DownloadFile call and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * The saved or just-written file. It is set by CheckVideoAlreadyDownloaded and by the download
     * task, and is set to null when a download fails. The player, the result toast and the
     * set-video button read it.
     */
    public File localFile = null;

    /**
     * Absolute path of a saved .jpg. Only CheckAlreadyDownloaded fills it, and the set-image
     * button runs that check before building its URI.
     */
    public String downloadImagePath = "";


    /**
     * Non-cancelable prompt that DownLoadWallpaper shows for premium items when a rewarded ad is
     * loaded. Only the positive button can lead to a download.
     */
    private void ShowDialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle("Live Video Wallpaper");
        builder.setMessage("Watch Rewarded Video to Download Live Video Wallpaper.");
        builder.setCancelable(false);
        // add "Watch Now" button
        DialogInterface.OnClickListener watchNowClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                // The rewarded ad is fetched again at click time. If none is held by then, the
                // interstitial rule below is used instead.
                RewardedAd mRewardedAd = AdsUtils.GetRewarded();
                if (mRewardedAd != null) {

                    mRewardedAd.show(OnlineViewWallActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.


                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    DownloadFile();
                                    AdsUtils.LoadRewarded(OnlineViewWallActivity.this);
                                }


                            });
                        }
                    });
                } else {
                    InterstitialAd mInterstitialAd = AdsUtils.GetInterstitial();
                    // An interstitial is shown only on even counter values. Example: a counter of
                    // 0 shows the ad and becomes 1; the next download sees 1, skips the ad,
                    // downloads at once and makes the counter 2.
                    if (mInterstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {

                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();

                                        DownloadFile();
                                        AdsUtils.LoadInterstitial(OnlineViewWallActivity.this);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A failed show is handled like a dismissal, so the
                                        // download still runs and a new interstitial is requested.
                                        onAdDismissedFullScreenContent();
                                    }
                                });
                        mInterstitialAd.show(OnlineViewWallActivity.this);


                    } else {
                        DownloadFile();
                        // A new interstitial is requested only when none is held. An ad held on an
                        // odd turn is kept for the next even turn.
                        if (mInterstitialAd == null) {
                            AdsUtils.LoadInterstitial(OnlineViewWallActivity.this);
                        }
                    }

                    // Counted on every fallback attempt, whether or not an ad was shown.
                    AdsUtils.AdsCounter++;
                }


            }
        };
        builder.setPositiveButton("Watch Now", watchNowClickListener);
        // add a cancel button
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        builder.setNegativeButton("Cancel", cancelClickListener);

        // create and show the alert dialog
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_online_wallpaper);
        this.progress_bar_home_main = findViewById(R.id.progress_bar_home_main);
        this.linear_layout_main = findViewById(R.id.linear_layout_main);
        this.relative_layout = findViewById(R.id.relative_layout);
        this.main_relative_layout_online_wallpaper = findViewById(R.id.main_relative_layout_online_wallpaper);
        this.image_view_wallpaper = findViewById(R.id.image_view_online_wallpaper);
        this.save_image_wallpaper = findViewById(R.id.save_online_wallpaper);
        this.set_image_wallpaper = findViewById(R.id.set_online_wallpaper);

        image_view_layout = findViewById(R.id.image_view_layout);
        video_view_layout = findViewById(R.id.video_view_layout);

        videoView = findViewById(R.id.video_view);


        // Extras: keyimage is the media URL, name is the file name stem, and type selects a video
        // (premium) or an image.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            link = b.getString("keyimage");
            name = b.getString("name");
            type = b.getString("type");
        }

        // Premium items show the video area and hide the image area. When a saved copy exists it
        // plays from disk, so no network request is made for the video.
        if(type!=null&&type.equals("premium")) {
            image_view_layout.setVisibility(View.GONE);
            video_view_layout.setVisibility(View.VISIBLE);
            if (CheckVideoAlreadyDownloaded(name)) {
                // localFile was set by the check just above.
                videoView.setVideoPath(localFile.getAbsolutePath());
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping is set in onPrepared because the MediaPlayer is handed over in
                        // that callback once the video is ready.
                        mp.setLooping(true);
                        videoView.start();
                    }
                });
            }

                else

            {
                // Without a saved copy, the video streams straight from link.
                videoView.setVideoURI(Uri.parse(link));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        videoView.start();
                    }
                });
            }
        }else{
            image_view_layout.setVisibility(View.VISIBLE);
            video_view_layout.setVisibility(View.GONE);
        }

        // Loaded for every type, including premium, where the image area is hidden.
        Picasso.get().load(link).placeholder(R.drawable.loading).into(image_view_wallpaper);

        title = String.valueOf(System.currentTimeMillis());

        save_image_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On success the check also sets downloadImagePath.
                if (CheckAlreadyDownloaded(name)) {
                    Toast.makeText(OnlineViewWallActivity.this, "Wallpaper already downloaded", Toast.LENGTH_SHORT).show();

                } else {


                    DownLoadWallpaper();
                }


            }
        });

        set_image_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Running the check here fills downloadImagePath before the URI is built from
                    // it.
                    if (CheckAlreadyDownloaded(name)) {

                        Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        myIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        Uri contentUri = null;
                        // From API 23 a FileProvider content URI is used together with a read
                        // grant. getUriForFile throws IllegalArgumentException when no provider is
                        // configured for this authority and path, and the catch below turns that
                        // into a toast. Older versions pass a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            contentUri = FileProvider.getUriForFile(OnlineViewWallActivity.this, "com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.fileprovider", new File(downloadImagePath));
                            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            contentUri = Uri.fromFile(new File(downloadImagePath));
                        }

                        myIntent.setDataAndType(contentUri, "image/*");
                        myIntent.putExtra("mimeType", "image/*");
                        myIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        // ATTACH_DATA with an image MIME type lets the user choose which app
                        // applies the image.
                        startActivity(Intent.createChooser(myIntent,
                                "Set as:"));
                    } else {
                        Toast.makeText(OnlineViewWallActivity.this, "First download wallpaper", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OnlineViewWallActivity.this, "can not set wallpaper", Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.download_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On success the check sets localFile, which the set-video handler also relies on.
                if (CheckVideoAlreadyDownloaded(name)) {
                    Toast.makeText(OnlineViewWallActivity.this, "Wallpaper already downloaded", Toast.LENGTH_SHORT).show();

                } else {


                    DownLoadWallpaper();
                }

            }
        });

        findViewById(R.id.set_video_wall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check sets localFile to the saved video before it is copied.
                if (CheckVideoAlreadyDownloaded(name)) {

                    Uri uri = Uri.fromFile(localFile);
                    // Both branches of this test perform the same copy and service call.
                    if (uri!=null&&"file".equalsIgnoreCase(uri.getScheme())) {
                        try {
                            // The saved video is copied to file.mp4 in the files directory,
                            // replacing any earlier copy, and then the service is asked to set the
                            // wallpaper. If the copy throws, the service call is skipped.
                            copyFile( new File(localFile.getAbsolutePath()), new File(getFilesDir()+"/file.mp4"));
                            VideoLiveWallpaperService. setToWallPaper(OnlineViewWallActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            copyFile( new File(localFile.getAbsolutePath()), new File(getFilesDir()+"/file.mp4"));
                            VideoLiveWallpaperService. setToWallPaper(OnlineViewWallActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(OnlineViewWallActivity.this, "Video Not Downloaded", Toast.LENGTH_SHORT).show();
                }

            }
        });


        FrameLayout frameLayoutNativeAd = findViewById(R.id.ad_container);

        // Places a banner ad in ad_container.
        AdsUtils.ShowBanner(this, frameLayoutNativeAd);


    }

    /**
     * Scans the files directory and stops at the first non-empty .jpg whose name contains name,
     * recording its path. Empty files are skipped. Matching is by substring, so name "sky" matches
     * sky4821.jpg.
     */
    private boolean CheckAlreadyDownloaded(String name) {
        File yourDir = getFilesDir();

        File[] files = yourDir.listFiles();


        if (files.length > 0) {
            for (int d = 0; d <= files.length - 1; d++) {

                if (files[d].length() > 0 && files[d].getAbsolutePath().endsWith(".jpg") && files[d].getName().contains(name)) {
                    downloadImagePath = files[d].getAbsolutePath();
                    return true;
                }

            }
            return false;
        } else {
            return false;
        }


    }

    /**
     * The same scan for .mp4 files, but it stores the matched File in localFile. A null listing
     * counts as not found.
     */
    private boolean CheckVideoAlreadyDownloaded(String name) {
        File yourDir = getFilesDir();

        File[] files = yourDir.listFiles();


        if (files !=null&&files.length > 0) {
            for (int d = 0; d <= files.length - 1; d++) {

                if (files[d].length() > 0 && files[d].getAbsolutePath().endsWith(".mp4") && files[d].getName().contains(name)) {
                    localFile=files[d];
                    return true;
                }

            }
            return false;
        } else {
            return false;
        }


    }


    /**
     * Decides how a download starts. For premium items the video is paused first. If a rewarded ad
     * is loaded, ShowDialog runs; otherwise a rewarded ad is requested for later and the
     * interstitial rule applies. Other types go straight to the interstitial rule.
     */
    private void DownLoadWallpaper() {

        if(type!=null&&type.equals("premium")) {

            if (videoView != null)
                videoView.pause();


            RewardedAd mRewardedAd = AdsUtils.GetRewarded();
            if (mRewardedAd != null) {
                ShowDialog();

            } else {
                AdsUtils.LoadRewarded(this);

                InterstitialAd mInterstitialAd = AdsUtils.GetInterstitial();
                // Uses the same even-counter rule as ShowDialog. DownloadFile runs when the ad
                // closes or fails to show, or at once when no ad is shown.
                if (mInterstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {


                    mInterstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    DownloadFile();
                                    AdsUtils.LoadInterstitial(OnlineViewWallActivity.this);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    onAdDismissedFullScreenContent();
                                }
                            });
                    mInterstitialAd.show(OnlineViewWallActivity.this);


                } else {
                    DownloadFile();
                    if (mInterstitialAd == null) {
                        AdsUtils.LoadInterstitial(this);
                    }
                }

                AdsUtils.AdsCounter++;
            }
        }else {
            InterstitialAd mInterstitialAd = AdsUtils.GetInterstitial();
            if (mInterstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {


                mInterstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                DownloadFile();
                                AdsUtils.LoadInterstitial(OnlineViewWallActivity.this);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }
                        });
                mInterstitialAd.show(OnlineViewWallActivity.this);


            } else {
                DownloadFile();
                if (mInterstitialAd == null) {
                    AdsUtils.LoadInterstitial(this);
                }
            }

            // The counter lives in AdsUtils, so image and video downloads advance the same
            // even/odd turn.
            AdsUtils.AdsCounter++;
        }
    }


    /**
     * Creates a new empty file in the files directory, with name as its prefix, generated
     * characters after it, and .mp4 or .jpg by type. File.createTempFile throws
     * IllegalArgumentException for a prefix shorter than three characters, and the download task
     * catches it. Example: name "ocean" may give ocean1234567.mp4.
     */
    private File createImageFile() throws IOException {

        File storageDir = getFilesDir();
        File image = null;
        if(type!=null&&type.equals("premium")) {
            image = File.createTempFile(
                    name,  /* prefix */
                    ".mp4",         /* suffix */
                    storageDir      /* directory */
            );
        }else{
            image = File.createTempFile(
                    name,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        }

        return image;
    }

    /**
     * Shows a non-cancelable spinner and starts the task on link. The spinner stays up until
     * onPostExecute dismisses it.
     */
    public void DownloadFile() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Downloading Wallpaper");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new DownloadFile().execute(link);
    }


    /**
     * Downloads on a background thread and reports on the UI thread. Its String result is always
     * null, so success is read from localFile instead.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadFile extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Reads through an 8 KB buffer.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The target file is assigned to localFile before writing, so the catch below can
                // delete it if the copy fails.
                localFile = createImageFile();
                // Save the download

                if (localFile != null) {

                    OutputStream output = new FileOutputStream(localFile);
                    byte data[] = new byte[1024];
                    // read returns -1 at the end of the stream. From each 1 KB chunk, only the
                    // count bytes actually read are written.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                }


            } catch (Exception e) {
                // A failure is logged, and the file it leaves, empty or cut short, is deleted and
                // localFile cleared. onPostExecute still runs afterwards and dismisses
                // the progress dialog.
                Log.e("Error: ", e.getMessage());
                if (localFile != null) {
                    localFile.delete();
                }
                localFile = null;
            }

            return null;
        }


        @Override
        public void onPostExecute(String file_url) {

            // localFile is non-null only after a successful download, so it decides which message
            // is shown.
            Toast.makeText(OnlineViewWallActivity.this, localFile != null ? "Download complete" : "Download failed", Toast.LENGTH_SHORT).show();

            // For premium items the player switches from the stream to the new local file and
            // loops it.
            if(type!=null&&type.equals("premium")&&localFile!=null) {
                if (localFile.getAbsolutePath() != null) {

                    videoView.setVideoPath(localFile.getAbsolutePath());
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
            // Dismissed last, after the result has been reported.
            progressDialog.dismiss();


        }


    }

    /**
     * Copies the whole source in one transferTo call. FileOutputStream truncates an existing
     * destination. Errors are printed and rethrown, so the caller does not go on.
     */
    public  void copyFile(File source, File destination) throws IOException {
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        FileInputStream is=null;
        FileOutputStream of=null;

        try {

             is=new FileInputStream(source);
             of=new FileOutputStream(destination);
            srcChannel = is.getChannel();
            dstChannel = of.getChannel();
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each close is guarded against null because opening can fail before later objects
            // exist. A failed close is printed but not rethrown.
            try {
                if (is != null) {
                    is.close();
                }
            if (srcChannel != null)
                srcChannel.close();


                if (of != null) {
                    of.close();
                }
            if (dstChannel != null)
                dstChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
