/*
 * Shows one saved wallpaper, passed in by path, either as a looping video or as an image, and
 * offers three actions on it. onCreate reads the path and the video flag from the intent extras,
 * switches layouts and wires the buttons. Share sends the file through an ACTION_SEND intent.
 * Set-as hands it to an ATTACH_DATA chooser. Set-video-wallpaper copies it to the fixed
 * files/file.mp4 with copyFile before asking VideoLiveWallpaperService to set itself. Every button
 * reads the path in the wallpaper field, and the File-based actions need it to be a file system
 * path rather than a URI string.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.VideoLiveWallpaperService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SavedViewWallActivity extends AppCompatActivity {

    public RelativeLayout video_view_layout, relative_layout,image_view_layout,relative_layout_main;
    public Button share_wallpaper, set_wallpaper,set_video_wallpaper;
    public String wallpaper,title;
    public boolean isVideo;
    public VideoView videoView;
    public Bitmap bitmap;
    public ImageView image_view_wallpaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_saved_wallpaper);

        image_view_layout = findViewById(R.id.image_view_layout);
        video_view_layout = findViewById(R.id.video_view_layout);

        videoView = findViewById(R.id.video_view);
        // Without extras, wallpaper stays null and isVideo stays false, so the image layout path
        // is taken and set_wallpaper ignores taps.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            wallpaper = b.getString("keyimage");
            isVideo = b.getBoolean("isVideo");
        }

        // Only the video case changes visibility; for images both layouts keep the visibility set
        // in the inflated layout.
        if (isVideo){
            image_view_layout.setVisibility(View.GONE);
            video_view_layout.setVisibility(View.VISIBLE);
        }

        // Uri.parse is only called for a non-null path. The video view gets the URI even when
        // isVideo is false, and the same path also goes to Glide below.
        Uri url = wallpaper == null ? null : Uri.parse(wallpaper);

        videoView.setVideoURI(url );

        // Playback starts only once the player is prepared, and looping is switched on for that
        // player so the clip repeats.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });

        relative_layout = findViewById(R.id.relative_layout);
        relative_layout_main = findViewById(R.id.relative_layout_main);
        image_view_wallpaper = findViewById(R.id.image_view_wallpaper);
        share_wallpaper = findViewById(R.id.share_wallpaper);
        set_wallpaper = findViewById(R.id.set_wallpaper);
        set_video_wallpaper = findViewById(R.id.set_video_wallpaper);
        Glide.with(this).asDrawable().load(wallpaper).into(image_view_wallpaper);
        title = String.valueOf(System.currentTimeMillis());
        share_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    Uri photoURI = null;

                    // From API 23 the file is shared as a content URI from FileProvider, whose
                    // authority string has to match a provider declared for this app; older
                    // versions pass a raw file URI. The read-grant flag lets the receiving app
                    // open the content URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        photoURI = FileProvider.getUriForFile(SavedViewWallActivity.this,
                                "com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.fileprovider",
                                new File(wallpaper));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    else {
                        photoURI = Uri.fromFile(new File(wallpaper));
                    }

                    sendIntent.setType("image/*");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    // resolveActivity returns null when no installed app accepts the share, so
                    // startActivity is skipped instead of throwing ActivityNotFoundException.
                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(sendIntent);
                    }
                }
                catch (Exception e) {}
            }
        });

        set_video_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        try {
                            // The live wallpaper always plays the fixed copy files/file.mp4, and
                            // each set overwrites it. The copy has to run before setToWallPaper so
                            // the service picks up the new clip. copyFile rethrows its errors, so
                            // a failed copy skips the set step.
                            copyFile(new File(SavedViewWallActivity.this.wallpaper), new File(getFilesDir()+"/file.mp4"));

                            VideoLiveWallpaperService.setToWallPaper(SavedViewWallActivity.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
            }
        });

        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no path there is nothing to hand over, so the tap is ignored.
                if (SavedViewWallActivity.this.wallpaper != null) {


                        // ATTACH_DATA with an image type lets the user pick, through the "Set as:"
                        // chooser, an app that accepts image data; the URI is built the same way
                        // as in the share handler.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.addCategory("android.intent.category.DEFAULT");
                    Uri photoURI = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            photoURI = FileProvider.getUriForFile(SavedViewWallActivity.this,
                                    "com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.fileprovider",
                                    new File(wallpaper));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    else {
                        photoURI = Uri.fromFile(new File(wallpaper));
                    }
                        intent.setDataAndType(photoURI, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Set as:"));

                }
            }
        });

        AdsUtils.ShowBanner(this,findViewById(R.id.ad_container));
    }

    /**
     * Copies the whole of source into destination, starting at offset 0. FileOutputStream creates
     * destination or truncates an existing one. IOExceptions are printed and rethrown to the caller.
     */
    public void copyFile(File source, File destination) throws IOException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        try {
            fileInputStream = new FileInputStream(source);
            fileOutputStream = new FileOutputStream(destination);
            sourceChannel = fileInputStream.getChannel();
            destinationChannel = fileOutputStream.getChannel();
            sourceChannel.transferTo(0L, sourceChannel.size(), destinationChannel);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each object is closed only if it was created, so a failure opening source leaves all
            // four null and nothing is closed. Errors while closing are printed and not rethrown,
            // so they cannot replace the copy error thrown from the catch above.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (destinationChannel != null) {
                    destinationChannel.close();
                }
            }catch (IOException e2){ e2.printStackTrace(); }
        }
    }
}
