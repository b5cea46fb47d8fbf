/*
 * Runs app behaviours against the RoboTest base: grids filled from a served database, the
 * saved-files list and its selection mode, the counter-driven ad rules, the app-open ad lifetime,
 * offline and late or failed reads, and the update listeners. Each test sets up files, a served
 * database or a network state, then drives activities through Robolectric and checks views,
 * started intents, toasts and private fields read by reflection. RoboTest resets the ad statics,
 * the served URL and library singletons around every test, so no test depends on another's order.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.FavouritesActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.HDWallpaperActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.LiveVideoWallpaperActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.OnlineViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters.SavedWallAdapter;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.animation.MainActivityAnimation;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.SaveWallpaperModel;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers.ViewCategoryWallpaper;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers.WallpaperCategoryActivity;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends RoboTest {

    /**
     * Reads the adapter's private list by reflection, so tests see the models the adapter holds
     * and not only the rows on screen.
     */
    @SuppressWarnings("unchecked")
    static List<SaveWallpaperModel> savedModels(FavouritesActivity favourites) throws Exception {
        return (List<SaveWallpaperModel>) get(SavedWallAdapter.class, favourites.savedWallAdapter, "saveWallpaperModels");
    }

    @Test
    public void gridPutsAnAdRowBeforeEveryFourthWallpaperNewestFirst() throws Exception {
        // Nine wallpapers w0 to w8 under Recent give two ad rows in the expected list below.
        serve("{\"Recent\":" + walls("w0", "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8") + "}");
        HDWallpaperActivity hd = start(HDWallpaperActivity.class, intent(HDWallpaperActivity.class));
        assertEquals("HD Wallpaper", ((Toolbar) hd.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = hd.findViewById(R.id.recycler_view_online_wallpaper_main);
        // The database read answers on a background thread, so the adapter is set only after the
        // looper and that thread have run.
        waitFor(() -> grid.getAdapter() != null);
        // The grid lists the newest first and puts an "admob" entry after w8 and after w4, so the
        // four walls w7 to w4 sit between the two ads and w3 to w0 come last.
        assertEquals(List.of("w8", "admob", "w7", "w6", "w5", "w4", "admob", "w3", "w2", "w1", "w0"), shownNames(grid));
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // A wallpaper takes one span while an ad row takes two, so the banner spans the grid's
        // full width.
        assertEquals(1, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(1));
        // Lets the grid lay out its rows so that the view holder at position 1 exists.
        idleFor(100);
        ViewGroup banner = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void savedListHasJpgAndMp4ButNotTheLiveCopy() throws Exception {
        // Kept as a controller so the test can pause and resume the same instance after adding
        // files.
        ActivityController<FavouritesActivity> controller = Robolectric.buildActivity(FavouritesActivity.class).setup();
        FavouritesActivity favourites = controller.get();
        assertEquals(View.VISIBLE, favourites.no_wallpaper.getVisibility());

        // The files are written after creation, and the list reloads on the pause and resume
        // below, not by watching the folder.
        saved("Sunrise1.jpg", "image");
        saved("Waves2.mp4", "video");
        // Of the four files only the first two may be listed: the live copy named file.mp4 and the
        // text file are both left out.
        saved("file.mp4", "live copy");
        saved("notes.txt", "other");
        controller.pause().resume();
        assertEquals(View.GONE, favourites.no_wallpaper.getVisibility());
        List<String> listed = new ArrayList<>();
        for (SaveWallpaperModel model : savedModels(favourites)) listed.add(model.name + (model.isVideo ? " video" : " image"));
        // Sorted because the assertion checks which files are listed, not the adapter's order.
        listed.sort(null);
        assertEquals(List.of("Sunrise1.jpg image", "Waves2.mp4 video"), listed);
    }

    @Test
    public void downloadedMatchIsByContainedNameAndSkipsEmptyFiles() throws Exception {
        // An empty jpg and a non-empty mp4 both contain the name, yet neither counts as a
        // downloaded image.
        saved("Sunrise1.jpg", "");
        saved("Sunrise2.mp4", "video");
        OnlineViewWallActivity image = openOnline("wall.png", "Sunrise", "recent");
        image.set_image_wallpaper.performClick();
        assertEquals("an empty or other-kind file is not a download", "First download wallpaper", ShadowToast.getTextOfLatestToast());
        // A non-empty jpg whose name only contains "Sunrise" is accepted, and the chooser gets its
        // FileProvider URI under the files path.
        saved("OldSunrise99.jpg", "image");
        image.set_image_wallpaper.performClick();
        assertEquals("content://" + AUTHORITY + "/files/OldSunrise99.jpg", chooserTarget(nextStarted(), "Set as:").getData().toString());

        // For the video screen an empty mp4 containing "Waves" is likewise no download.
        saved("Waves1.mp4", "");
        OnlineViewWallActivity video = openOnline("waves.mp4", "Waves", "premium");
        video.findViewById(R.id.set_video_wall).performClick();
        assertEquals("Video Not Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionCountsTogglesAndDeletesOnlyTheSelectedFile() throws Exception {
        saved("One111.jpg", "1");
        saved("Two222.jpg", "2");
        saved("Three333.mp4", "3");
        FavouritesActivity favourites = start(FavouritesActivity.class, intent(FavouritesActivity.class));
        List<View> images = rows(favourites.findViewById(R.id.recycler_view_saved_wallpaper_main), R.id.image);
        // The link of the model behind row 0 is a file path, checked below with File.exists.
        String chosen = savedModels(favourites).get(0).link;
        // A long click starts the selection; later taps toggle rows, so tapping row 1 twice takes
        // the count from 2 back to 1.
        images.get(0).performLongClick();
        images.get(1).performClick();
        assertEquals("2 selected", actionModeTitle(favourites));
        images.get(1).performClick();
        assertEquals("1 selected", actionModeTitle(favourites));
        assertNull("taps select while selecting", nextStarted());

        // The first delete is cancelled through the dialog's negative button, and the file must
        // survive it.
        actionMode(favourites).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(chosen).exists());
        actionMode(favourites).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the list refresh finish before the counts are checked.
        idle();
        assertFalse(new File(chosen).exists());
        // Three files minus the one selected leaves two on disk and two models in the adapter.
        assertEquals(2, favourites.getFilesDir().list().length);
        assertEquals(2, savedModels(favourites).size());
        assertNull("the action mode ends with the selection", actionMode(favourites));
    }

    @Test
    public void interstitialShowsOnEvenCountsAndNavigationWaitsForDismissal() {
        WallpaperCategoryActivity categories = start(WallpaperCategoryActivity.class, intent(WallpaperCategoryActivity.class));
        // Row 0 is the Animals category, as the key extra asserted at the end shows.
        View animals = rows(categories.findViewById(R.id.recycler_view_wallpaper_category), R.id.author_image).get(0);
        // AdsCounter starts at 0 from the base setup; with no ad held yet, the first click
        // navigates at once and only requests one.
        animals.performClick();
        assertStarted(ViewCategoryWallpaper.class, nextStarted());
        assertNull("an ad is only requested", AdsUtils.GetInterstitial());
        idle();
        InterstitialAd loaded = AdsUtils.GetInterstitial();
        assertNotNull(loaded);

        // By the test's messages this second click meets an odd count, so the loaded ad stays
        // unshown and the same instance stays held.
        animals.performClick();
        assertStarted(ViewCategoryWallpaper.class, nextStarted());
        assertSame("skipped on an odd count and kept", loaded, AdsUtils.GetInterstitial());

        // The third click meets an even count: the ad is shown and navigation waits, arriving only
        // once idle runs the queued work, with the counter then at 3.
        animals.performClick();
        assertNull("shown on an even count", nextStarted());
        idle();
        assertEquals("Animals", nextStarted().getStringExtra("key"));
        assertEquals(3, AdsUtils.AdsCounter);
    }

    @Test
    public void premiumDownloadWithoutRewardedAdFollowsTheInterstitialRule() throws Exception {
        // An empty database is enough; the video is served as a file from the test's temporary
        // folder.
        String url = serve("{}");
        Files.write(temp.newFile("waves.mp4").toPath(), new byte[] {5, 5});
        // An interstitial is loaded beforehand so the counter rule has an ad to apply to.
        AdsUtils.LoadInterstitial(RuntimeEnvironment.getApplication());
        idle();
        OnlineViewWallActivity waves = openOnline(url + "/waves.mp4", "Waves", "premium");
        waves.findViewById(R.id.download_video).performClick();
        // With no rewarded ad held, the download starts without a question and moves the counter
        // to 1 as an interstitial trigger would.
        assertNull("no rewarded ad: no question", ShadowDialog.getLatestDialog());
        assertEquals(1, AdsUtils.AdsCounter);
        waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull("a rewarded ad is requested for the next time", AdsUtils.GetRewarded());
        // The saved name is the wallpaper's name followed by digits, the same shape the
        // contained-name match relies on.
        assertTrue(Arrays.asList(waves.getFilesDir().list()).get(0).matches("Waves\\d+\\.mp4"));

        // A rewarded ad is now held, so this second download asks first.
        OnlineViewWallActivity blossom = openOnline(url + "/waves.mp4", "Blossom", "premium");
        blossom.findViewById(R.id.download_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives a download time to start, so the single file left proves that cancelling fetched
        // nothing.
        idleFor(1000);
        assertEquals("cancel downloads nothing", 1, blossom.getFilesDir().list().length);
        assertEquals(1, AdsUtils.AdsCounter);
    }

    @Test
    public void appOpenAdSkipsTheSplashAndAdsOlderThanFourHours() throws Exception {
        ActivityController<MainActivityAnimation> splash = Robolectric.buildActivity(MainActivityAnimation.class).setup();
        idle();
        AppOpenManager manager = ((ApplicationClass) splash.get().getApplication()).appOpenManager;
        assertFalse("nothing over the splash", manager.isAdAvailable());
        // Waits past the process lifecycle's delayed stop, so the next screen counts as a return
        // to the foreground.
        splash.pause().stop();
        idleFor(1000);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(manager.isAdAvailable());
        long loadTime = (long) get(AppOpenManager.class, manager, "loadTime");
        set(AppOpenManager.class, manager, "loadTime", loadTime - 4 * 3600_000L);
        assertFalse(manager.isAdAvailable());
        home.pause().stop();
        idleFor(1000);
        // A foreground return with only an expired ad must show nothing and load a replacement.
        home.start();
        assertEquals(false, get(AppOpenManager.class, null, "isShowingAd"));
        idle();
        assertTrue("a fresh ad replaces the old one", manager.isAdAvailable());
    }

    @Test
    public void offlineScreensShowNoInternetThenReadOnceOnline() throws Exception {
        serve("{\"Recent\":" + walls("Only") + ",\"Art\":" + walls("Canvas") + "}");
        // The active network is kept so it can be restored after the offline phase.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        HDWallpaperActivity hd = start(HDWallpaperActivity.class, intent(HDWallpaperActivity.class));
        ViewCategoryWallpaper art = start(ViewCategoryWallpaper.class, intent(ViewCategoryWallpaper.class).putExtra("key", "Art"));
        // Three seconds of looper time let both screens settle on their no-internet view without
        // reading.
        idleFor(3000);
        assertEquals(View.VISIBLE, hd.no_internet.getVisibility());
        assertEquals(View.VISIBLE, art.no_internet.getVisibility());
        RecyclerView hdGrid = hd.findViewById(R.id.recycler_view_online_wallpaper_main);
        RecyclerView artGrid = art.findViewById(R.id.recycler_view_online_wallpaper_main);
        assertNull(hdGrid.getAdapter());

        shadowOf(network).setActiveNetworkInfo(online);
        // The screens notice the restored network only while the looper runs, so the clock is
        // moved forward.
        idleFor(1000);
        assertEquals(View.GONE, hd.no_internet.getVisibility());
        assertEquals(View.GONE, art.no_internet.getVisibility());
        waitFor(() -> hdGrid.getAdapter() != null && artGrid.getAdapter() != null);
        assertEquals(List.of("Only"), shownNames(hdGrid));
        assertEquals(List.of("Canvas"), shownNames(artGrid));
    }

    @Test
    public void screenClosedBeforeItsReadAnswersGetsNoAnswer() throws Exception {
        CountDownLatch screensClosed = new CountDownLatch(1);
        // Each request blocks until the latch opens, so every read stays unanswered while the
        // screens close.
        serve(exchange -> { // every node answers once the screens are closed
            try {
                screensClosed.await();
            } catch (InterruptedException e) {
                // An interrupted wait turns into an IOException, which the handler signature
                // allows.
                throw new IOException(e);
            }
            byte[] node = walls("Late").getBytes();
            exchange.sendResponseHeaders(200, node.length);
            exchange.getResponseBody().write(node);
            exchange.close();
        });
        ActivityController<HDWallpaperActivity> hd = Robolectric.buildActivity(HDWallpaperActivity.class).setup();
        // One second lets the read go out before the screen is destroyed.
        idleFor(1000); // the read starts
        hd.pause().stop().destroy();
        ActivityController<ViewCategoryWallpaper> art = Robolectric.buildActivity(ViewCategoryWallpaper.class,
            intent(ViewCategoryWallpaper.class).putExtra("key", "Art")).setup();
        idleFor(1000);
        art.pause().stop().destroy();
        // This screen is only created, never started, before it is destroyed.
        ActivityController<LiveVideoWallpaperActivity> live = Robolectric.buildActivity(LiveVideoWallpaperActivity.class).create();
        live.destroy();
        screensClosed.countDown();
        // The held answers now arrive; each closed screen must still have no adapter.
        letBackgroundWorkAnswer();
        for (Activity closed : List.of(hd.get(), art.get(), live.get())) {
            assertNull(closed.getClass().getSimpleName(), ((RecyclerView) closed.findViewById(R.id.recycler_view_online_wallpaper_main)).getAdapter());
        }
    }

    @Test
    public void failedReadLeavesTheSpinnerShowing() throws Exception {
        // A lone opening brace is malformed JSON, so the read fails rather than returning an empty
        // node.
        serve("{");
        HDWallpaperActivity hd = start(HDWallpaperActivity.class, intent(HDWallpaperActivity.class));
        letBackgroundWorkAnswer();
        assertEquals(View.VISIBLE, hd.progress_bar.getVisibility());
        assertNull(((RecyclerView) hd.findViewById(R.id.recycler_view_online_wallpaper_main)).getAdapter());
    }

    @Test
    public void updateListenersStartNoImmediateFlowWithoutAnImmediateUpdate() {
        MainActivity home = start(MainActivity.class, intent(MainActivity.class));
        FakeAppUpdateManager store = new FakeAppUpdateManager(home);
        // Replaces the activity's update manager with the fake so the listeners below act on it.
        home.appUpdateManager = store;
        store.setUpdateNotAvailable();
        store.getAppUpdateInfo().addOnSuccessListener(new UpdateAvailableListener(home));
        store.getAppUpdateInfo().addOnSuccessListener(new UpdateInProgressListener(home));
        idle();
        assertFalse(store.isImmediateFlowVisible());
        // A flexible update, with available version code 10, is still not an immediate one, so
        // neither the immediate flow nor a confirmation dialog may appear.
        store.setUpdateAvailable(10, AppUpdateType.FLEXIBLE);
        store.getAppUpdateInfo().addOnSuccessListener(new UpdateAvailableListener(home));
        idle();
        assertFalse(store.isImmediateFlowVisible());
        assertFalse(store.isConfirmationDialogVisible());
    }
}
