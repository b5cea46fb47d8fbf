/*
 * Lists twelve fixed categories as four rows of three tiles in a vertical RecyclerView, and each
 * tile opens that category's wallpapers through CategoryRecyclerAdapter. The rows are built in
 * code from drawable ids and names. The toolbar arrow finishes the screen, and a banner is shown
 * on each resume.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;

import java.util.ArrayList;

public class WallpaperCategoryActivity extends AppCompatActivity {


    private ArrayList<WallpaperCategoryModel> wallpaperCategoryModels;

    private RecyclerView recyclerView;
    public RelativeLayout relativeLayout;


    /**
     * Any exception while adding is caught and ignored, leaving only the rows added before it.
     */
    private void loadCategories() {
        try {
            // Each call is one row: an image id then a name for the first, second and third tile;
            // the name becomes the database path in ViewCategoryWallpaper.
            wallpaperCategoryModels.add(new WallpaperCategoryModel(R.drawable.animal, "Animals",R.drawable.art, "Art",R.drawable.alone,"Alone"));
            wallpaperCategoryModels.add(new WallpaperCategoryModel(R.drawable.bikes, "Bikes",R.drawable.city,"City",R.drawable.cars,"Cars"));
            wallpaperCategoryModels.add(new WallpaperCategoryModel(R.drawable.dark, "Dark",R.drawable.fantasy,"Fantasy",R.drawable.flowers,"Flowers"));
            wallpaperCategoryModels.add(new WallpaperCategoryModel(R.drawable.girls, "Girls",R.drawable.nature,"Nature",R.drawable.technology,"Technology"));
        }catch (Exception e){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category);


        Toolbar toolBarWallpaperCategory = findViewById(R.id.toolbar_wallpaper_category);
        toolBarWallpaperCategory.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolBarWallpaperCategory);
        toolBarWallpaperCategory.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view_wallpaper_category);

        // Must be created before loadCategories, whose adds would otherwise throw and be swallowed
        // by its catch, leaving an empty list.
        wallpaperCategoryModels = new ArrayList<>();
        loadCategories();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Passing the activity itself satisfies the adapter's cast to Activity when it shows an
        // interstitial.
        CategoryRecyclerAdapter recyclerAdapter = new CategoryRecyclerAdapter(this,wallpaperCategoryModels);
        recyclerView.setAdapter(recyclerAdapter);




    }

    @Override
    public void onResume() {
        super.onResume();
        FrameLayout adContainer = findViewById(R.id.ad_container);
        AdsUtils.ShowBanner(this, adContainer);
    }

}
