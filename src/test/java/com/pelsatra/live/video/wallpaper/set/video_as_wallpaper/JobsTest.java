/*
 * Robolectric tests that drive the app's screens as a user would: they start activities, click
 * views, answer permission prompts and dialogs, and check which intent each action starts. The
 * RoboTest helpers seen here start activities, advance the main looper, return the next started
 * intent or null, and serve database JSON or temp files over a local server. Each test therefore
 * sets up its data or files before it starts the screen that reads them. Many checks have to wait
 * on timers, draw frames or background downloads before they assert.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.FavouritesActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.HDWallpaperActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.LiveVideoWallpaperActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.OnlineViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.SavedViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters.OnlineWallAdapter;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.animation.MainActivityAnimation;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.OnlineWallpaperModel;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers.ViewCategoryWallpaper;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers.WallpaperCategoryActivity;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Screens share state only through the app's files directory and through static ad state, reached
 * via AdsUtils and by reflection on AppOpenManager.
 */
public class JobsTest extends RoboTest {
    @Test
    public void splashRevealsStartAfterSixSecondsAndOpensHome() {
        MainActivityAnimation splash = start(MainActivityAnimation.class, intent(MainActivityAnimation.class));
        assertBanner(splash);
        // At 5900 ms the button must still be hidden, and 100 ms later it must be shown, which
        // pins the reveal delay within (5900, 6000] ms.
        idleFor(5900);
        assertEquals(View.INVISIBLE, splash.start_button.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, splash.start_button.getVisibility());
        assertEquals(View.GONE, splash.loading_layout.getVisibility());

        splash.start_button.performClick();
        // The click shows an interstitial first, so nothing starts until the looper runs; only
        // after idle() does home open and the splash finish.
        assertNull("the interstitial shows first", nextStarted());
        idle();
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsAskForStorageThenOpenTheirScreens() {
        MainActivity home = start(MainActivity.class, intent(MainActivity.class));
        assertEquals(home.toolbar, home.findViewById(R.id.toolbar_main));
        assertNotNull(home.getSupportActionBar());
        // DrawerLayout expects the main content first and the drawer after it, so the navigation
        // view must be its second child.
        assertTrue(home.drawerLayout.getChildAt(1) == home.navigationView);
        assertBanner(home);

        home.saved_wallpapers.performClick();
        // Denying storage brings up an explanation dialog, and its negative button opens nothing.
        answerStoragePermission(false);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) denied.findViewById(android.R.id.message)).getText().toString()
            .startsWith("If you reject permission,you can not use this App"));
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(nextStarted());

        home.saved_wallpapers.performClick();
        // Once storage is granted, the saved wallpapers screen opens at once.
        answerStoragePermission(true);
        assertStarted(FavouritesActivity.class, nextStarted());
        AdsUtils.GetInterstitial().show(home); // an ad shows once: at Premium's even count it fails to show
        idle();
        // Buttons and expected screens are paired by index; HD and Premium open the same activity
        // and differ only in the isPremium extra.
        View[] buttons = {home.hd_wallpaper, home.premium_wallpaper, home.categories, home.live_wallpapers};
        Class<?>[] screens = {HDWallpaperActivity.class, HDWallpaperActivity.class, WallpaperCategoryActivity.class, LiveVideoWallpaperActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            answerStoragePermission(true);
            Intent opened = nextStarted();
            assertStarted(screens[i], opened);
            // The default is always the opposite of the expected value, so a missing extra fails:
            // for i=0 it expects false with default true, and for i=1 it expects true with default
            // false.
            if (i < 2) assertEquals(i == 1, opened.getBooleanExtra("isPremium", !(i == 1)));
        }
    }

    @Test
    public void drawerOpensPolicyStoreAndShare() {
        MainActivity home = start(MainActivity.class, intent(MainActivity.class));
        Menu drawer = home.navigationView.getMenu();
        drawer.performIdentifierAction(R.id.nav_privacy_policy, 0);
        // The captured intent is started by hand, and the toolbar's navigation click must finish
        // the policy screen.
        PrivacyPoilcy policy = start(PrivacyPoilcy.class, nextStarted());
        clickNavigation(policy.findViewById(R.id.toolbar_privacy));
        assertTrue(policy.isFinishing());

        drawer.performIdentifierAction(R.id.nav_more_app, 0);
        // With no handler registered for the view intent, the item starts nothing.
        assertNull("no store app: nothing opens", nextStarted());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "Store";
        // A fake resolver for exactly this intent makes the same item start a view intent with the
        // matching data.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        drawer.performIdentifierAction(R.id.nav_more_app, 0);
        assertEquals(store.getData(), nextStarted().getData());

        drawer.performIdentifierAction(R.id.nav_share_app, 0);
        // Sharing goes through a chooser titled Share App, and the chooser's target sends the
        // app's store page built from the application id.
        Intent share = chooserTarget(nextStarted(), "Share App");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesDrawerThenAsksToExit() {
        MainActivity home = start(MainActivity.class, intent(MainActivity.class));
        // Opened without animation, so the drawer is open at once.
        home.drawerLayout.openDrawer(Gravity.START, false);
        // The first back press only closes the drawer and must not finish home.
        home.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // the drawer slides on draw frames
            idleFor(16);
            // Each computeScroll call moves the drawer one step; 60 calls 16 ms apart cover 960 ms
            // of the slide before the check.
            home.drawerLayout.computeScroll();
        }
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        // The second back press finishes home and opens the exit screen.
        home.onBackPressed();
        Intent exit = nextStarted();
        assertStarted(CustomExit.class, exit);
        assertTrue(home.isFinishing());
        // The same exit intent starts two separate screens, one for each answer, because each
        // answer finishes its own screen.
        CustomExit stay = start(CustomExit.class, exit);
        stay.findViewById(R.id.exit_no).performClick();
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(stay.isFinishing());
        CustomExit leave = start(CustomExit.class, exit);
        leave.findViewById(R.id.exit_yes).performClick();
        assertTrue(leave.isFinishing());
        // Yes only finishes the screen and opens nothing.
        assertNull(nextStarted());
    }

    @Test
    public void premiumWallpapersShowNewestFirstInTwoColumns() throws Exception {
        // The Recent entry is there to show that the premium screen reads only its own node.
        serve("{\"Premium Wall\":" + walls("Aurora", "Nebula", "Lagoon") + ",\"Recent\":" + walls("Other") + "}");
        HDWallpaperActivity premium = start(HDWallpaperActivity.class, intent(HDWallpaperActivity.class).putExtra("isPremium", true));
        assertEquals("Premium Wallpaper", ((Toolbar) premium.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = premium.findViewById(R.id.recycler_view_online_wallpaper_main);
        // Data arrives asynchronously, so the test waits until an adapter is set before it reads
        // the grid.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Served as Aurora, Nebula, Lagoon and shown reversed, newest first.
        assertEquals(List.of("Lagoon", "Nebula", "Aurora"), shownNames(grid));
        assertEquals(View.GONE, premium.progress_bar.getVisibility());
        assertBanner(premium);
    }

    @Test
    public void categoriesOpenTheirWallpapers() throws Exception {
        WallpaperCategoryActivity categories = start(WallpaperCategoryActivity.class, intent(WallpaperCategoryActivity.class));
        RecyclerView rows = categories.findViewById(R.id.recycler_view_wallpaper_category);
        // 100 ms lets the category rows lay out before their child views are read.
        idleFor(100);
        List<String> names = new ArrayList<>();
        // Each row holds three categories, so four rows give the twelve names below in row order.
        for (int row = 0; row < rows.getChildCount(); row++) {
            for (int id : new int[] {R.id.author_name, R.id.author_name2, R.id.author_name3}) {
                names.add(((TextView) rows.getChildAt(row).findViewById(id)).getText().toString());
            }
        }
        assertEquals(List.of("Animals", "Art", "Alone", "Bikes", "City", "Cars", "Dark", "Fantasy", "Flowers", "Girls", "Nature", "Technology"), names);
        // Row 3 holds names 9 to 11 (Girls, Nature, Technology); its middle slot is Nature, which
        // travels as the key extra.
        rows.getChildAt(3).findViewById(R.id.author_image2).performClick();
        Intent opened = nextStarted();
        assertStarted(ViewCategoryWallpaper.class, opened);
        assertEquals("Nature", opened.getStringExtra("key"));

        // Served before the category screen starts, so the screen's first read finds the node.
        serve("{\"Nature\":" + walls("Forest", "River") + "}");
        ViewCategoryWallpaper nature = start(ViewCategoryWallpaper.class, opened);
        RecyclerView grid = nature.findViewById(R.id.recycler_view_online_wallpaper_main);
        idleFor(1000);
        waitFor(() -> grid.getAdapter() != null);
        // Served as Forest, River and shown reversed, as on the premium screen.
        assertEquals(List.of("River", "Forest"), shownNames(grid));
        assertEquals("Nature", ((Toolbar) nature.findViewById(R.id.toolbar_online_wallpaper_main)).getTitle());
    }

    @Test
    public void liveVideoWallpapersAreListedAsPremiumVideos() throws Exception {
        serve("{\"Live Wallpaper\":" + walls("Waves", "Blossom") + "}");
        LiveVideoWallpaperActivity live = start(LiveVideoWallpaperActivity.class, intent(LiveVideoWallpaperActivity.class));
        RecyclerView grid = live.findViewById(R.id.recycler_view_online_wallpaper_main);
        waitFor(() -> grid.getAdapter() != null);
        // Unlike the premium grid, live videos keep the served order.
        assertEquals(List.of("Waves", "Blossom"), shownNames(grid));
        idleFor(100);
        // The holder can be read only after layout, once the first tile is bound.
        OnlineWallAdapter.MyViewHolder first = (OnlineWallAdapter.MyViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, first.premium.getVisibility());
        assertEquals(View.VISIBLE, first.video_icon.getVisibility());

        // With nothing saved yet, a tap opens the online viewer carrying the type and the name.
        first.image1.performClick();
        Intent online = nextStarted();
        assertStarted(OnlineViewWallActivity.class, online);
        assertEquals("premium", online.getStringExtra("type"));
        assertEquals("Waves", online.getStringExtra("name"));

        // Once a saved file exists whose name is the wallpaper name plus digits and .mp4, the same
        // tap opens the saved viewer on that file in video mode.
        File savedVideo = saved("Waves123.mp4", "video");
        first.image1.performClick();
        idle();
        Intent saved = nextStarted();
        assertStarted(SavedViewWallActivity.class, saved);
        assertEquals(savedVideo.getAbsolutePath(), saved.getStringExtra("keyimage"));
        assertTrue(saved.getBooleanExtra("isVideo", false));
    }

    @Test
    public void onlineImageIsSavedOnceThenSetThroughChooser() throws Exception {
        // Only the server's base URL is needed here; the temp file written next is fetched under
        // it.
        String url = serve("{}");
        Files.write(temp.newFile("sunrise.png").toPath(), new byte[] {1, 2, 3, 4});
        OnlineViewWallActivity online = openOnline(url + "/sunrise.png", "Sunrise", "recent");
        assertEquals(View.VISIBLE, online.image_view_layout.getVisibility());
        // Setting before saving is refused with a toast.
        online.set_image_wallpaper.performClick();
        assertEquals("First download wallpaper", ShadowToast.getTextOfLatestToast());

        online.save_image_wallpaper.performClick();
        // The download finishes off the main thread, so the test waits for the completion toast.
        waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = online.getFilesDir().listFiles();
        assertEquals(1, files.length);
        // The file is stored as the name plus digits with a .jpg suffix even though a png was
        // served, and it holds the served bytes unchanged.
        assertTrue(files[0].getName().matches("Sunrise\\d+\\.jpg"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(files[0].toPath()));
        // A second save finds the stored file and does not download again.
        online.save_image_wallpaper.performClick();
        assertEquals("Wallpaper already downloaded", ShadowToast.getTextOfLatestToast());

        online.set_image_wallpaper.performClick();
        // Setting now goes through a Set as: chooser whose target attaches the stored file by a
        // content URI under the provider's files path.
        Intent attach = chooserTarget(nextStarted(), "Set as:");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("content://" + AUTHORITY + "/files/" + files[0].getName(), attach.getData().toString());

        // With no type extra, saving still works and names the file after the name extra.
        OnlineViewWallActivity untyped = start(OnlineViewWallActivity.class, intent(OnlineViewWallActivity.class)
            .putExtra("keyimage", url + "/sunrise.png").putExtra("name", "Morning"));
        untyped.save_image_wallpaper.performClick();
        waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Arrays.stream(untyped.getFilesDir().list()).anyMatch(name -> name.matches("Morning\\d+\\.jpg")));

        // This handler sends the headers and two bytes and then fails, so the client sees the body
        // break mid-download.
        String dropping = serve(exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[] {1, 2});
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        // A recent image item pointed at the broken server, so the image save path meets the
        // failure.
        OnlineViewWallActivity cut = openOnline(dropping + "/dusk.png", "Dusk", "recent");
        cut.save_image_wallpaper.performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("no part of it is kept", Arrays.stream(cut.getFilesDir().list()).anyMatch(name -> name.startsWith("Dusk")));
    }

    @Test
    public void onlineVideoDownloadsAfterRewardThenBecomesLiveWallpaper() throws Exception {
        String url = serve("{}");
        // A premium video item opens the video layout and streams straight from the URL before any
        // download.
        OnlineViewWallActivity online = openOnline(url + "/waves.mp4", "Waves", "premium");
        assertEquals(View.VISIBLE, online.video_view_layout.getVisibility());
        assertEquals(url + "/waves.mp4", shadowOf(online.videoView).getVideoURIString());
        // Setting before downloading is refused.
        online.findViewById(R.id.set_video_wall).performClick();
        assertEquals("Video Not Downloaded", ShadowToast.getTextOfLatestToast());

        online.findViewById(R.id.download_video).performClick(); // no rewarded ad yet; the server lacks the file
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, online.getFilesDir().list().length);
        Files.write(temp.newFile("waves.mp4").toPath(), new byte[] {9, 8, 7});
        // Now that the file exists, the tap asks the user to watch an ad first, and accepting it
        // starts the download.
        online.findViewById(R.id.download_video).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch Now", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        File video = online.getFilesDir().listFiles()[0];
        assertTrue(video.getName().matches("Waves\\d+\\.mp4"));
        // After the download, the player switches from the URL to the local file.
        assertEquals(video.getAbsolutePath(), shadowOf(online.videoView).getVideoPath());

        online.findViewById(R.id.set_video_wall).performClick();
        // Setting copies the download over file.mp4, the fixed file that the live wallpaper plays,
        // and then asks for the live wallpaper.
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(online.getFilesDir(), "file.mp4").toPath()));
        assertLiveWallpaperRequested(nextStarted());
    }

    @Test
    public void savedWallpapersAreListedSelectedAndDeleted() throws Exception {
        saved("Sunrise1.jpg", "image");
        saved("Waves2.mp4", "video");
        // file.mp4 is the live wallpaper's copy and is not listed, so three files give two items.
        saved("file.mp4", "live copy");
        FavouritesActivity favourites = start(FavouritesActivity.class, intent(FavouritesActivity.class));
        RecyclerView grid = favourites.findViewById(R.id.recycler_view_saved_wallpaper_main);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.no_wallpaper.getVisibility());
        idleFor(100);
        View first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        // The ad is loaded and spent before the tap, so the tap opens the viewer without waiting
        // on an ad.
        AdsUtils.LoadInterstitial(favourites);
        idle();
        AdsUtils.GetInterstitial().show(favourites); // an ad shows once: at the tap it fails to show
        idle();
        first.performClick();
        assertStarted(SavedViewWallActivity.class, nextStarted());

        // A long click starts an action mode with that item selected, and select all then counts
        // both items.
        first.performLongClick();
        assertEquals("1 selected", actionModeTitle(favourites));
        Menu actions = actionMode(favourites).getMenu();
        actions.performIdentifierAction(R.id.action_select_all, 0);
        assertEquals("2 selected", actionModeTitle(favourites));
        actions.performIdentifierAction(R.id.action_delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming deletes both listed files while file.mp4 stays, and the empty message shows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("file.mp4"), List.of(favourites.getFilesDir().list()));
        assertEquals(View.VISIBLE, favourites.no_wallpaper.getVisibility());
    }

    @Test
    public void savedWallpaperIsSharedSetAndMadeLive() throws Exception {
        File image = saved("Sunrise1.jpg", "image");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "sharer";
        sharer.activityInfo.name = "Sharer";
        // With a handler registered for image sends, the share click starts an ACTION_SEND that
        // carries the file's content URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, sharer);
        SavedViewWallActivity view = start(SavedViewWallActivity.class, intent(SavedViewWallActivity.class).putExtra("keyimage", image.getAbsolutePath()));
        Uri uri = Uri.parse("content://" + AUTHORITY + "/files/Sunrise1.jpg");
        view.share_wallpaper.performClick();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(uri, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        view.set_wallpaper.performClick();
        assertEquals(uri, chooserTarget(nextStarted(), "Set as:").getData());
        // With no keyimage extra, the screen still opens in image mode.
        SavedViewWallActivity bare = start(SavedViewWallActivity.class, intent(SavedViewWallActivity.class));
        assertEquals(View.VISIBLE, bare.image_view_layout.getVisibility());

        // The saved video gets distinct bytes, so the copy into file.mp4 can be checked by its
        // content.
        File video = saved("Waves2.mp4", "moving");
        SavedViewWallActivity videoView = start(SavedViewWallActivity.class, intent(SavedViewWallActivity.class)
            .putExtra("keyimage", video.getAbsolutePath()).putExtra("isVideo", true));
        assertEquals(View.VISIBLE, videoView.video_view_layout.getVisibility());
        assertEquals(View.GONE, videoView.image_view_layout.getVisibility());
        videoView.set_video_wallpaper.performClick();
        assertEquals("moving", new String(Files.readAllBytes(new File(videoView.getFilesDir(), "file.mp4").toPath())));
        assertLiveWallpaperRequested(nextStarted());
    }

    @Test
    public void liveWallpaperLoopsTheCopyWhileVisible() throws Exception {
        File copy = saved("file.mp4", "clip");
        // Gives Robolectric's player a 1000 ms clip for this path, so the engine can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoLiveWallpaperService service = Robolectric.setupService(VideoLiveWallpaperService.class);
        // The engine is driven by hand: creating the surface starts playback, visibility pauses
        // and resumes it, and destroying the surface releases the player.
        VideoLiveWallpaperService.VideoEngine engine = (VideoLiveWallpaperService.VideoEngine) service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer player = engine.mediaPlayer;
        assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // The field is cleared, so later visibility changes find null and return early.
        assertNull(engine.mediaPlayer);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBack() throws Exception {
        // setup runs home to the resumed state, which counts as the app's first start in the
        // foreground.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AppOpenManager manager = ((ApplicationClass) home.get().getApplication()).appOpenManager;
        assertTrue("fetched on the first start", manager.isAdAvailable());
        home.pause().stop();
        // The process lifecycle reports going to the background only after a short delay, so 1000
        // ms passes before the restart.
        idleFor(1000);
        home.restart();
        // isShowingAd is read as a static field by reflection, which is why no instance is passed.
        assertEquals(true, get(AppOpenManager.class, null, "isShowingAd"));
        home.resume();
        // After resume and idle the ad is no longer showing, and a new one has already been
        // fetched.
        idle();
        assertEquals(false, get(AppOpenManager.class, null, "isShowingAd"));
        assertTrue("a new ad is fetched after dismissal", manager.isAdAvailable());
        home.pause().stop();
        idleFor(1000);
        home.restart();
        assertEquals(true, get(AppOpenManager.class, null, "isShowingAd"));
        home.pause().stop().destroy(); // the screen under the ad goes before the ad is dismissed
        idle();
        assertTrue("the next ad is fetched all the same", manager.isAdAvailable());
    }

    @Test
    public void updateFlowStartsWhenAvailableAndReviewIsRequested() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The fake replaces the activity's update manager, so the listeners reach it through
        // mainActivity.appUpdateManager.
        FakeAppUpdateManager store = new FakeAppUpdateManager(home);
        home.appUpdateManager = store;
        // An update to version code 10 is made available, with the immediate type allowed.
        store.setUpdateAvailable(10, AppUpdateType.IMMEDIATE);
        // Pausing and resuming runs onResume's in-progress check, which must ignore an update that
        // is only available.
        controller.pause().resume();
        idle();
        assertFalse("on resume only an update in progress is taken up", store.isImmediateFlowVisible());
        store.getAppUpdateInfo().addOnSuccessListener(new UpdateAvailableListener(home)); // as CheckUpdateAvailable hands it on
        idle();
        assertTrue(store.isImmediateFlowVisible());

        // Opening a category screen requests an in-app review, which the test sees only in the
        // PlayCore log.
        start(ViewCategoryWallpaper.class, intent(ViewCategoryWallpaper.class).putExtra("key", "Art"));
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream()
            .anyMatch(log -> log.msg.contains("requestInAppReview (" + BuildConfig.APPLICATION_ID + ")")));
    }
}
