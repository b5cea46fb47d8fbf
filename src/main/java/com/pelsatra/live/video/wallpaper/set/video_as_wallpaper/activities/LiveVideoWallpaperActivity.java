/*
 * Shows a two-column grid of video wallpapers read from a realtime database node. A value listener
 * registered in onCreate rebuilds the whole list and sets a new adapter on every answer, then
 * hides the progress bar. That listener is held in a field so that onDestroy can detach it. A
 * banner is requested again on each resume.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters.OnlineWallAdapter;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.OnlineWallpaperModel;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.SaveWallpaperModel;

import java.util.ArrayList;

/**
 * Lists the video wallpapers of the "Live Wallpaper" node as premium items, which open in the
 * online viewer's video mode.
 */
public class LiveVideoWallpaperActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<OnlineWallpaperModel> onlineWallpaperModels;
    public ProgressBar progress_bar;
    private DatabaseReference liveWallpapers;
    /**
     * Holds the same listener object that was added, because removeEventListener detaches only
     * that exact instance from this reference.
     */
    private ValueEventListener valueEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_wallpaper);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Live Video Wallpaper");
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progress_bar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view_online_wallpaper_main);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        onlineWallpaperModels = new ArrayList<>();

        // The bar stays visible until a data answer arrives; only onDataChange hides it.
        progress_bar.setVisibility(View.VISIBLE);
        liveWallpapers = FirebaseDatabase.getInstance().getReference("Live Wallpaper");
        valueEventListener = liveWallpapers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires again on every change of the node, and each call rebuilds the
                // full list, so without this clear every entry would be added again.
                onlineWallpaperModels.clear();
                // Children arrive in the node's key order and are kept that way: the test serves
                // Waves then Blossom and expects that order in the grid.
                for (DataSnapshot video : dataSnapshot.getChildren()) {
                    SaveWallpaperModel model = video.getValue(SaveWallpaperModel.class);
                    // Every entry gets the type "premium", which later travels to the online
                    // viewer as the type extra; the test checks that the premium badge shows on
                    // the first tile.
                    onlineWallpaperModels.add(new OnlineWallpaperModel(model.link, model.name, "premium"));
                }
                // A fresh adapter is set on each answer rather than notifying the old one; with
                // true passed here, the test finds the video icon visible on the tiles.
                recyclerView.setAdapter(new OnlineWallAdapter(LiveVideoWallpaperActivity.this, onlineWallpaperModels, true));
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so coming back from a viewer asks for the banner again.
        AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener goes with the screen, so no later answer reaches its views.
        liveWallpapers.removeEventListener(valueEventListener);
    }
}
