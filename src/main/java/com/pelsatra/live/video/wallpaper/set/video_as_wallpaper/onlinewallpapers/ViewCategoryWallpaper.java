/*
 * Shows the wallpapers of one category in a two-column grid fed by Firebase Realtime Database. The
 * category name arrives as the "key" extra and serves both as the toolbar title and as the
 * database path in myRef. Once a network is found, readDatafromDatabase attaches a value listener,
 * and each of its callbacks rebuilds the list: it reads the database rows, interleaves ad markers,
 * reverses the order, then installs a new OnlineWallAdapter. Every listener is kept in
 * valueEventListeners and removed in onDestroy. Creation also starts a Play review request, and
 * each resume shows a banner.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class ViewCategoryWallpaper extends AppCompatActivity {


    /**
     * Keeps its initial value when the intent has no extras.
     */
    public String wallpapercategory = "";
    public Animation slide_in_left;
    private RecyclerView recyclerView;
    /**
     * Entries handed to the adapter: wallpapers plus ad markers, with the last database row first.
     */
    private ArrayList<OnlineWallpaperModel> onlineWallpaperModels;
    /**
     * Rows as read from the database, in the order getChildren returns them; rebuilt on every
     * change.
     */
    private ArrayList<SaveWallpaperModel> saveWallpaperModels;
    public OnlineWallAdapter onlineWallAdapter;
    public ProgressBar progress_bar;
    public TextView no_internet;
    public DatabaseReference myRef ;
    public RelativeLayout relativeLayout;
    /**
     * Holds every listener that readDatafromDatabase registers, so onDestroy can detach each one
     * from myRef.
     */
    private final ArrayList<ValueEventListener> valueEventListeners = new ArrayList<>();
    /**
     * Checks the network every second until it is up, then reads once and shows the progress bar.
     * Each retry posts on a new Handler, until the screen is destroyed.
     */
    public  Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(isNetworkAvailable()){
                readDatafromDatabase();
                no_internet.setVisibility(View.GONE);
                progress_bar.setVisibility(View.VISIBLE);
            }else if (!isDestroyed()) {
                new Handler().postDelayed(this, 1000);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_wallpaper);

        slide_in_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
             wallpapercategory = extras.getString("key");
        }



        no_internet = findViewById(R.id.no_internet);
        progress_bar = findViewById(R.id.progress_bar);



        Toolbar toolbarOnlineWallpaperMain = findViewById(R.id.toolbar_online_wallpaper_main);
        toolbarOnlineWallpaperMain.setTitle(wallpapercategory);
        toolbarOnlineWallpaperMain.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbarOnlineWallpaperMain.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });





        // Built once from the category name; the same reference is used both to register and to
        // remove listeners.
        myRef = FirebaseDatabase.getInstance().getReference(wallpapercategory);
        recyclerView = findViewById(R.id.recycler_view_online_wallpaper_main);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Items the adapter reports as type 1 take both columns, and all others take one.
        // onlineWallAdapter is only set together with recyclerView.setAdapter, so the grid has no
        // items to ask about before then.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
        recyclerView.setLayoutManager(layoutManager);


        onlineWallpaperModels = new ArrayList<>();
        saveWallpaperModels = new ArrayList<>();


        // The progress bar shows at once when online; otherwise the data reads wait for the
        // delayed tasks below.
        if (isNetworkAvailable())
            progress_bar.setVisibility(View.VISIBLE);
        // Both tasks first run one second after creation; runnable keeps polling while offline,
        // and the task below shows the offline message.
        new Handler().postDelayed(runnable, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    readDatafromDatabase();
                    no_internet.setVisibility(View.GONE);
                } else {
                    no_internet.setVisibility(View.VISIBLE);
                    // Bounce plays 1000 ms per cycle and repeats 100 times, so the message keeps
                    // moving for roughly 100 seconds.
                    YoYo.with(Techniques.Bounce)
                            .duration(1000)
                            .repeat(100)
                            .playOn(no_internet);
                }
            }
        }, 1000);


        // Falls back to the activity itself when no application context is returned.
        Context context = getApplicationContext();
        if (context == null) {
            context = this;
        }
        final ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // The flow is launched only when the request succeeded; its own completion is
                    // ignored.
                    Task<Void> flow = manager.launchReviewFlow(ViewCategoryWallpaper.this, task.getResult());
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> flowTask) {

                        }
                    });
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        FrameLayout adContainer = findViewById(R.id.ad_container);
        // The banner is placed into ad_container on every resume, not only on creation.
        AdsUtils.ShowBanner(this, adContainer);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and so does a network that exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void readDatafromDatabase() {
        // A read still posted when the screen is destroyed registers nothing.
        if (isDestroyed()) {
            return;
        }

        valueEventListeners.add(myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each callback replace the lists instead of appending to the
                // previous snapshot.
                saveWallpaperModels.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    SaveWallpaperModel saveWallpaperModel = snapshot.getValue(SaveWallpaperModel.class);
                    saveWallpaperModels.add(saveWallpaperModel);
                }




                onlineWallpaperModels.clear();
                // Worked example: 9 rows (i = 0..8) get markers before i = 4 and i = 8, giving w0
                // w1 w2 w3 ad w4 w5 w6 w7 ad w8. After the reverse below, the grid reads w8 ad w7
                // w6 w5 w4 ad w3 w2 w1 w0, so a marker never lands first or last.
                for (int i = 0; i <= saveWallpaperModels.size() - 1; i++) {
                    // An ad slot is placed before every fourth wallpaper
                    if (i != 0 && i % 4 == 0) {
                        // A marker uses "admob" as both link and name and shares the "recent" type
                        // with real wallpapers.
                        onlineWallpaperModels.add(new OnlineWallpaperModel("admob", "admob","recent"));
                    }
                    onlineWallpaperModels.add(new OnlineWallpaperModel(saveWallpaperModels.get(i).link,saveWallpaperModels.get(i).name,"recent"));
                }
                Collections.reverse(onlineWallpaperModels);
                // A fresh adapter over the same list replaces the previous one on every change,
                // and it is the one the span lookup then queries.
                onlineWallAdapter = new OnlineWallAdapter(ViewCategoryWallpaper.this, onlineWallpaperModels, false);
                recyclerView.setAdapter(onlineWallAdapter);
                // Hidden once the first snapshot has been laid out; it stays visible until then.
                progress_bar.setVisibility(View.GONE);

            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners go with the screen, so no later answer reaches its views.
        for (ValueEventListener valueEventListener : valueEventListeners) {
            // Removal goes through myRef, the reference each listener was added to.
            myRef.removeEventListener(valueEventListener);
        }
    }
}
