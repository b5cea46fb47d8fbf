/*
 * Shows a two-column grid of wallpapers read from a Firebase Realtime Database node: "Premium
 * Wall" when the launching intent's isPremium extra is true, "Recent" otherwise. One second after
 * creation two posted tasks check connectivity; each reads the node when online, and the polling
 * runnable keeps retrying every second while offline. Every read registers a value listener that
 * is kept in valueEventListeners so onDestroy can detach them all. Each data change rebuilds the
 * list with ad entries interleaved, reverses it and installs a new adapter.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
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
import java.util.Collections;

public class HDWallpaperActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<SaveWallpaperModel> saveWallpaperModels;
    private ArrayList<OnlineWallpaperModel> onlineWallpaperModels;
    public OnlineWallAdapter onlineWallAdapter;
    public boolean isPremium;
    public LottieAnimationView no_internet;
    public DatabaseReference myRef;
    public ProgressBar progress_bar;
    private final ArrayList<ValueEventListener> valueEventListeners = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_wallpaper);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras isPremium stays false, so the Recent node is used.
            isPremium = bundle.getBoolean("isPremium");
        }

        no_internet = findViewById(R.id.no_internet);
        progress_bar = findViewById(R.id.progress_bar);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        if (isPremium) {
            myRef = database.getReference("Premium Wall");
            toolbar.setTitle("Premium Wallpaper");
        } else {
            myRef = database.getReference("Recent");
            toolbar.setTitle("HD Wallpaper");
        }

        recyclerView = findViewById(R.id.recycler_view_online_wallpaper_main);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Items whose view type is 1 take both columns; every other type takes one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (onlineWallAdapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        saveWallpaperModels = new ArrayList<>();
        onlineWallpaperModels = new ArrayList<>();

        // The progress bar appears only if the device is online at creation; the first data
        // delivery hides it again.
        if (isNetworkAvailable()) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        // Both tasks fire about one second after creation; when online, each calls
        // readDataFromDatabase and so registers its own listener, and onDestroy removes every one.
        new Handler().postDelayed(runnable, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    readDataFromDatabase();
                    no_internet.setVisibility(View.GONE);
                } else
                    no_internet.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    private void readDataFromDatabase() {
        // A read still posted when the screen is destroyed registers nothing.
        if (isDestroyed()) {
            return;
        }
        // addValueEventListener returns the listener it was given, which is stored here; the
        // callback fires once with the current data and again after every later change to the
        // node.
        valueEventListeners.add(myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both lists are cleared first because every change delivers the whole node again.
                saveWallpaperModels.clear();
                for (DataSnapshot saveWalls : dataSnapshot.getChildren()) {
                    // The Firebase mapper fills each child into a SaveWallpaperModel; only its
                    // link and name are used below.
                    SaveWallpaperModel saveWallpaperModel = saveWalls.getValue(SaveWallpaperModel.class);
                    saveWallpaperModels.add(saveWallpaperModel);
                }

                onlineWallpaperModels.clear();
                // With 9 wallpapers, ads go before indexes 4 and 8, giving w0 to w3, ad, w4 to w7,
                // ad, w8: 11 entries.
                for (int i = 0; i <= saveWallpaperModels.size() - 1; i++) {
                    // an ad slot goes before every fourth wallpaper
                    if (i != 0 && i % 4 == 0) {
                        onlineWallpaperModels.add(new OnlineWallpaperModel("admob", "admob", "recent"));
                    }
                    onlineWallpaperModels.add(new OnlineWallpaperModel(saveWallpaperModels.get(i).link, saveWallpaperModels.get(i).name, "recent"));
                }

                // Reversing after insertion flips the whole list, so those 11 entries start with
                // w8 and then an ad.
                Collections.reverse(onlineWallpaperModels);
                // A fresh adapter replaces the old one on every change, and the span lookup reads
                // onlineWallAdapter on each call, so it always follows the current list.
                onlineWallAdapter = new OnlineWallAdapter(HDWallpaperActivity.this, onlineWallpaperModels, false);
                recyclerView.setAdapter(onlineWallAdapter);
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));
    }

    /**
     * Re-posts itself every second until a connection appears, then reads once and stops polling.
     * It stops as well once the screen is destroyed.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isNetworkAvailable()) {
                readDataFromDatabase();
                no_internet.setVisibility(View.GONE);
                // The progress bar is shown here as well because the creation-time check may have
                // found no connection and left it hidden.
                progress_bar.setVisibility(View.VISIBLE);
            } else if (!isDestroyed()) {
                new Handler().postDelayed(this, 1000);
            }
        }
    };

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on every resume, not only at creation.
        AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners go with the screen, so no later answer reaches its views.
        for (ValueEventListener valueEventListener : valueEventListeners) {
            // Every stored listener was added to this same myRef, the only reference this screen
            // reads.
            myRef.removeEventListener(valueEventListener);
        }
    }
}
