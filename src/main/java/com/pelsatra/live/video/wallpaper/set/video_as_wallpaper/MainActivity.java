/*
 * Home screen with a navigation drawer and five image tiles that each open another screen. Every
 * tile first asks for the storage-write permission. Once it is granted, the shared interstitial
 * from AdsUtils is shown on every other tap, depending on the parity of AdsUtils.AdsCounter. When
 * the ad is shown, the target screen starts after the ad closes or fails to show; otherwise the
 * screen starts at once. onCreate starts an update check and preloads a rewarded ad. onResume
 * rebuilds the banner and asks again for update info once the update manager exists. Back closes
 * the drawer first, and otherwise opens the exit screen and finishes this activity.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.FavouritesActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.HDWallpaperActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.LiveVideoWallpaperActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers.WallpaperCategoryActivity;

import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    /**
     * Tile views, assigned from the layout in onCreate before their click listeners are attached.
     */
    public ImageView live_wallpapers, saved_wallpapers, hd_wallpaper, categories, premium_wallpaper;
    public Animation slide_in_right;
    /**
     * Stays null until CheckUpdateAvailable runs in onCreate, which is why onResume checks it
     * before use.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Refreshed from AdsUtils on each granted tap because AdsUtils swaps its stored ad whenever a
     * reload completes.
     */
    private InterstitialAd interstitialAd;
    public static final int MY_REQUEST_CODE = 123;


    /**
     * Creates the update manager, then starts an update check with a handler built from this
     * activity.
     */
    private void CheckUpdateAvailable() {
        // A new manager replaces any earlier one, and onResume reuses this same instance.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The lookup is asynchronous and only a success listener is attached, so a failed lookup
        // is silently ignored.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateAvailableListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the later setOnClickListener and
        // setSupportActionBar calls throw NullPointerException.
        setContentView(R.layout.activity_navigation_drawer);
        CheckUpdateAvailable();
        slide_in_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above; requireNonNull
        // throws if that order changes.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setSubtitle("");
        navigationView.setNavigationItemSelectedListener(this);
        // The two strings are the accessibility descriptions for the opened and closed drawer
        // states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        drawerLayout.addDrawerListener(toggle);
        // Tint the drawer arrow white
        DrawerArrowDrawable toggleDrawable = toggle.getDrawerArrowDrawable();
        int color = getResources().getColor(R.color.white);
        // Recolors and redraws the arrow only when its current color differs from white.
        if (color != toggleDrawable.getColor()) {
            toggleDrawable.setColor(color);
            toggleDrawable.invalidateSelf();
        }
        // Matches the toolbar indicator to the drawer's current open or closed state; it must run
        // after the toggle is registered.
        toggle.syncState();
        live_wallpapers = findViewById(R.id.live_wallpapers);
        saved_wallpapers = findViewById(R.id.saved_wallpaper);
        hd_wallpaper = findViewById(R.id.hd_wallpaper);
        premium_wallpaper = findViewById(R.id.premium_wallpaper);
        categories = findViewById(R.id.categories);
        // Saved tile: permission, then an optional interstitial, then FavouritesActivity.
        saved_wallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new permission request is built on each click, so repeated taps each run a
                // fresh check.
                TedPermission.Builder permissionRequest = TedPermission.create();
                permissionRequest.setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                interstitialAd = AdsUtils.GetInterstitial();
                                // Parity gate: counter 0 shows the ad, 1 skips, 2 shows. Because
                                // the counter also rises when no ad is loaded, a tap at 0 with no
                                // ad makes the next tap odd, so that tap skips an ad even if one
                                // has loaded by then.
                                if (interstitialAd != null && (AdsUtils.AdsCounter % 2 == 0)) {
                                    // The callback is set before show so navigation waits until
                                    // the ad closes.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            Intent intent = new Intent(MainActivity.this, FavouritesActivity.class);
                                            startActivity(intent);
                                            // Requests a new ad after display, since AdsUtils
                                            // still holds the shown ad until the new load result
                                            // replaces it.
                                            AdsUtils.LoadInterstitial(MainActivity.this);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // A failed show takes the dismissal path, so the user
                                            // still reaches the screen and a new ad is requested.
                                            onAdDismissedFullScreenContent();
                                        }
                                    });
                                    interstitialAd.show(MainActivity.this);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, FavouritesActivity.class);
                                    startActivity(intent);
                                    // Loads only when nothing is stored; on an odd tap a loaded ad
                                    // is kept for the next even tap.
                                    if (interstitialAd == null) {
                                        AdsUtils.LoadInterstitial(MainActivity.this);
                                    }
                                }
                                // Counts every granted tap, whether or not an ad appeared.
                                AdsUtils.AdsCounter++;
                            }

                            // Denial does nothing here; the only feedback is the denied message
                            // configured below.
                            @Override
                            public void onPermissionDenied(final List<String> list) {
                            }
                        });
                permissionRequest.setDeniedMessage("If you reject permission,you can not use this App\n\n" +
                                "Please turn on permissions at [Setting] > [Permission]");
                permissionRequest.setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                // Runs the permission check; the listener above receives the grant or denial
                // result.
                permissionRequest.check();
            }
        });
        // HD tile: same flow as the saved tile, opening HDWallpaperActivity with isPremium set to
        // false.
        hd_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.Builder permissionRequest = TedPermission.create();
                permissionRequest.setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                interstitialAd = AdsUtils.GetInterstitial();
                                if (interstitialAd != null && (AdsUtils.AdsCounter % 2 == 0)) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            Intent intent = new Intent(MainActivity.this, HDWallpaperActivity.class);
                                            // The same activity is reused by the premium tile with
                                            // this flag set to true, so the extra is what
                                            // separates the two screens.
                                            intent.putExtra("isPremium", false);
                                            startActivity(intent);
                                            AdsUtils.LoadInterstitial(MainActivity.this);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            onAdDismissedFullScreenContent();
                                        }
                                    });
                                    interstitialAd.show(MainActivity.this);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, HDWallpaperActivity.class);
                                    intent.putExtra("isPremium", false);
                                    startActivity(intent);
                                    if (interstitialAd == null) {
                                        AdsUtils.LoadInterstitial(MainActivity.this);
                                    }
                                }
                                AdsUtils.AdsCounter++;
                            }

                            @Override
                            public void onPermissionDenied(final List<String> list) {
                            }
                        });
                permissionRequest.setDeniedMessage("If you reject permission,you can not use this App\n\n" +
                                "Please turn on permissions at [Setting] > [Permission]");
                permissionRequest.setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                permissionRequest.check();
            }
        });
        // Live tile: same ad and permission flow, opening LiveVideoWallpaperActivity.
        live_wallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.Builder permissionRequest = TedPermission.create();
                permissionRequest.setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                interstitialAd = AdsUtils.GetInterstitial();
                                if (interstitialAd != null && (AdsUtils.AdsCounter % 2 == 0)) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            Intent intent = new Intent(MainActivity.this, LiveVideoWallpaperActivity.class);
                                            startActivity(intent);
                                            AdsUtils.LoadInterstitial(MainActivity.this);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            onAdDismissedFullScreenContent();
                                        }
                                    });
                                    interstitialAd.show(MainActivity.this);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, LiveVideoWallpaperActivity.class);
                                    startActivity(intent);
                                    if (interstitialAd == null) {
                                        AdsUtils.LoadInterstitial(MainActivity.this);
                                    }
                                }
                                AdsUtils.AdsCounter++;
                            }

                            @Override
                            public void onPermissionDenied(final List<String> list) {
                            }
                        });
                permissionRequest.setDeniedMessage("If you reject permission,you can not use this App\n\n" +
                                "Please turn on permissions at [Setting] > [Permission]");
                permissionRequest.setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                permissionRequest.check();
            }
        });
        // Categories tile: same flow, opening WallpaperCategoryActivity.
        categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.Builder permissionRequest = TedPermission.create();
                permissionRequest.setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                interstitialAd = AdsUtils.GetInterstitial();
                                if (interstitialAd != null && (AdsUtils.AdsCounter % 2 == 0)) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            Intent intent = new Intent(MainActivity.this, WallpaperCategoryActivity.class);
                                            startActivity(intent);
                                            AdsUtils.LoadInterstitial(MainActivity.this);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            onAdDismissedFullScreenContent();
                                        }
                                    });
                                    interstitialAd.show(MainActivity.this);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, WallpaperCategoryActivity.class);
                                    startActivity(intent);
                                    if (interstitialAd == null) {
                                        AdsUtils.LoadInterstitial(MainActivity.this);
                                    }
                                }
                                AdsUtils.AdsCounter++;
                            }

                            @Override
                            public void onPermissionDenied(final List<String> list) {
                            }
                        });
                permissionRequest.setDeniedMessage("If you reject permission,you can not use this App\n\n" +
                                "Please turn on permissions at [Setting] > [Permission]");
                permissionRequest.setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                permissionRequest.check();
            }
        });
        // Premium tile: same flow and target as the HD tile, but the extra is true.
        premium_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.Builder permissionRequest = TedPermission.create();
                permissionRequest.setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                interstitialAd = AdsUtils.GetInterstitial();
                                if (interstitialAd != null && (AdsUtils.AdsCounter % 2 == 0)) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            Intent intent = new Intent(MainActivity.this, HDWallpaperActivity.class);
                                            // Both the ad path and the direct path must pass true,
                                            // or the premium tile would open the regular HD
                                            // screen.
                                            intent.putExtra("isPremium", true);
                                            startActivity(intent);
                                            AdsUtils.LoadInterstitial(MainActivity.this);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            onAdDismissedFullScreenContent();
                                        }
                                    });
                                    interstitialAd.show(MainActivity.this);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, HDWallpaperActivity.class);
                                    intent.putExtra("isPremium", true);
                                    startActivity(intent);
                                    if (interstitialAd == null) {
                                        AdsUtils.LoadInterstitial(MainActivity.this);
                                    }
                                }
                                AdsUtils.AdsCounter++;
                            }

                            @Override
                            public void onPermissionDenied(final List<String> list) {
                            }
                        });
                permissionRequest.setDeniedMessage("If you reject permission,you can not use this App\n\n" +
                                "Please turn on permissions at [Setting] > [Permission]");
                permissionRequest.setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                permissionRequest.check();
            }
        });
        // Preloads a rewarded ad into AdsUtils, where other code can read it through GetRewarded.
        AdsUtils.LoadRewarded(MainActivity.this);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // An open drawer swallows the back press and only closes.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            Intent intent = new Intent(this, CustomExit.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so the app does not return here
            // after the exit screen.
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        // Ids not listed fall through with no action.
        switch (item.getItemId()) {

            case R.id.nav_privacy_policy:
                intent = new Intent(this, PrivacyPoilcy.class);
                startActivity(intent);
                break;

            case R.id.nav_more_app:
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent gotoPLStore = new Intent(Intent.ACTION_VIEW, uri);

                // Starts the viewer only if some app can handle it, avoiding
                // ActivityNotFoundException.
                if (gotoPLStore.resolveActivity(getPackageManager()) != null) {
                    startActivity(gotoPLStore);
                }
                break;

            case R.id.nav_share_app:
                try {
                    // The link is built from the runtime package name, so it follows the installed
                    // application id.
                    String play_url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "App");
                    i.putExtra(Intent.EXTRA_TEXT, play_url);
                    startActivity(Intent.createChooser(i, "Share App"));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "can not share App", Toast.LENGTH_SHORT).show();
                }
                break;

        }
        // Returning true for every item marks it as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen builds and loads a new banner that
        // replaces the previous one.
        AdsUtils.ShowBanner(MainActivity.this,findViewById(R.id.ad_container));
        // The guard covers a resume before onCreate has set the manager; only a success result is
        // handled.
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(new UpdateInProgressListener(this));
        }
    }
}
