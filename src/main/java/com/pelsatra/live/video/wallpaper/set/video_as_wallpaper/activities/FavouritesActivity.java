/*
 * Lists the .jpg and .mp4 files in the app's private files directory as a two-column grid, with an
 * empty-state view when none qualify. loadWallpaperFromGallery rebuilds the list and a fresh
 * adapter on creation and on every resume. StartActionMode follows the adapter's selection count:
 * it opens a contextual action mode for the first selection, retitles it on each change, and ends
 * it when the selection empties.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters.SavedWallAdapter;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.SaveWallpaperModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FavouritesActivity extends AppCompatActivity {

    public Toolbar toolbar;
    private RecyclerView recyclerView;
    public RelativeLayout no_wallpaper;
    public SavedWallAdapter savedWallAdapter;
    public File path;
    /**
     * Static, so one flag is shared by every instance of this screen; setNullToActionMode resets
     * it to false when the action mode ends.
     */
    public static boolean isLongClicked = false;
    private ActionMode mActionMode;
    private ArrayList<SaveWallpaperModel> saveWallpaperModels;
    public RelativeLayout relativeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_wallpaper);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view_saved_wallpaper_main);
        no_wallpaper = findViewById(R.id.no_wallpaper);
        saveWallpaperModels = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        loadWallpaperFromGallery();
        
        AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreate on first start; each load clears the list first, so
        // repeated calls never duplicate entries.
        loadWallpaperFromGallery();
    }

    public void loadWallpaperFromGallery() {
        saveWallpaperModels.clear();

        File directory = getFilesDir();
        if (directory != null && directory.isDirectory()) {
            File[] files = directory.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Matching uses contains, not an ending check, so a name such as a.jpg.tmp
                    // also counts, and a name holding both extensions becomes an image because
                    // .jpg is tested first.
                    if (file.getName().contains(".jpg")) {
                        saveWallpaperModels.add(new SaveWallpaperModel(file.getAbsolutePath(), file.getName(), false, false));
                    } else if (file.getName().contains(".mp4")) {
                        // Only the exact name file.mp4 is left out; every other .mp4 name is kept.
                        if (!file.getName().equals("file.mp4")) {
                            saveWallpaperModels.add(new SaveWallpaperModel(file.getAbsolutePath(), file.getName(), false, true));
                        }
                    }
                }
            }

            // This reverses whatever order listFiles returned, and the platform does not guarantee
            // that order.
            Collections.reverse(saveWallpaperModels);
            // Each load builds a new adapter and hands it the current mActionMode, which is null
            // unless a selection is active.
            savedWallAdapter = new SavedWallAdapter(this, saveWallpaperModels, mActionMode, this);
            recyclerView.setAdapter(savedWallAdapter);
            savedWallAdapter.notifyDataSetChanged();

            if (saveWallpaperModels.size() <= 0) {
                no_wallpaper.setVisibility(View.VISIBLE);
            } else {
                no_wallpaper.setVisibility(View.GONE);
            }
        }
    }

    public void setNullToActionMode() {
        isLongClicked = false;
        if (mActionMode != null)
            mActionMode = null;
    }

    public void StartActionMode() {
        // The adapter is created only inside the directory check of loadWallpaperFromGallery, so
        // this null check keeps the method from throwing before then.
        boolean hasCheckedItems = savedWallAdapter != null && savedWallAdapter.getSelectedCount() > 0;

        // The mode opens only when the selection goes from empty to non-empty and ends on the
        // reverse change; in between, only the title changes.
        if (hasCheckedItems && mActionMode == null) {
            mActionMode = startSupportActionMode(new Toolbar_Action_Mode_Callback(this, savedWallAdapter, saveWallpaperModels, this));
        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
            setNullToActionMode();
        }

        // With three items selected the title reads "3 selected".
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(savedWallAdapter.getSelectedCount()) + " selected");
    }

}
