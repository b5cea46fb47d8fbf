package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.FavouritesActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.OnlineViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters.OnlineWallAdapter;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.OnlineWallpaperModel;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import stubs.DatabaseServer;

/** Base for Robolectric tests: manifest providers on, native graphics, a phone-sized screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class RoboTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();
  private DatabaseServer server;
  private HttpServer handlerServer;

  /**
   * The native graphics runtime sets up its JNI class references on first use; done by an image
   * loader's thread, that set-up can fail and abort the JVM. Do it first on the main thread.
   */
  @Before
  public void setUpNativeGraphicsOnMainThread() throws Exception {
    Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    pixel.copyPixelsToBuffer(ByteBuffer.allocate(4));
    File png = temp.newFile("pixel.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      pixel.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    try (FileInputStream in = new FileInputStream(png)) {
      BitmapFactory.decodeFileDescriptor(in.getFD());
    }
  }

  /** The app's shared static state starts as in a new process: no ads held, counter 0. */
  @Before
  public void resetAppStatics() throws Exception {
    AdsUtils.AdsCounter = 0;
    set(AdsUtils.class, null, "mInterstitialAd", null);
    set(AdsUtils.class, null, "mRewardedAd", null);
    set(AppOpenManager.class, null, "isShowingAd", false);
    FavouritesActivity.isLongClicked = false;
  }

  /** Serves this test's own database, and files from a folder of its own, through the stand-in server. */
  protected String serve(String databaseJson) throws Exception {
    File database = temp.newFile("database.json");
    Files.write(database.toPath(), databaseJson.getBytes(StandardCharsets.UTF_8));
    server = new DatabaseServer(0, database, temp.getRoot());
    System.setProperty("firebase.database.url", server.url());
    return server.url();
  }

  /** Answers every request through the handler, each on a thread of its own; the database client reads it too. */
  protected String serve(HttpHandler handler) throws Exception {
    handlerServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    handlerServer.createContext("/", handler);
    handlerServer.setExecutor(Executors.newCachedThreadPool());
    handlerServer.start();
    String url = "http://127.0.0.1:" + handlerServer.getAddress().getPort();
    System.setProperty("firebase.database.url", url);
    return url;
  }

  /** Runs the main looper and lets background work (downloads, database reads) go on until done. */
  protected static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(25);
    }
    assertTrue(done.getAsBoolean());
  }

  /** Runs the main looper for two seconds while background reads answer, for checks that nothing came of them. */
  protected static void letBackgroundWorkAnswer() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      idleFor(100);
      Thread.sleep(50);
    }
  }

  protected static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /**
   * Starts the TedPermission activity that a click asked for; while storage is not granted, it asks
   * the system, and this answers as the user would.
   */
  protected static TedPermissionActivity answerStoragePermission(boolean grant) {
    Intent ask = nextStarted();
    assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
    TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
    ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
    if (request != null) {
      String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
      assertEquals(permission, request.requestedPermissions[0]);
      assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
      if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
      asking.onRequestPermissionsResult(request.requestCode, new String[] {permission}, new int[] {grant ? 0 : -1});
    }
    shadowOf(Looper.getMainLooper()).idle();
    return asking;
  }

  protected static Object get(Class<?> type, Object object, String field) throws Exception {
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    return f.get(object);
  }

  protected static void set(Class<?> type, Object object, String field, Object value) throws Exception {
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    f.set(object, value);
  }

  protected static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

  static <T extends Activity> T start(Class<T> screen, Intent intent) {
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  static Intent intent(Class<?> screen) {
    return new Intent(RuntimeEnvironment.getApplication(), screen);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The list as the window lays it out: each row's view of the given id. */
  static List<View> rows(RecyclerView list, int viewId) {
    idleFor(100);
    List<View> views = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) views.add(list.getChildAt(i).findViewById(viewId));
    return views;
  }

  /** The online viewer as the grids open it, with a link, a name and a type. */
  static OnlineViewWallActivity openOnline(String link, String name, String type) {
    return start(OnlineViewWallActivity.class, intent(OnlineViewWallActivity.class)
        .putExtra("keyimage", link).putExtra("name", name).putExtra("type", type));
  }

  static void assertStarted(Class<?> screen, Intent started) {
    assertNotNull("nothing started, expected " + screen.getSimpleName(), started);
    assertEquals(screen.getName(), started.getComponent().getClassName());
  }

  static void assertBanner(Activity screen) {
    FrameLayout container = screen.findViewById(R.id.ad_container);
    assertTrue(container.getChildAt(0) instanceof AdView);
  }

  static void clickNavigation(Toolbar toolbar) {
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }
  }

  @SuppressWarnings("unchecked")
  static List<String> shownNames(RecyclerView grid) throws Exception {
    List<String> names = new ArrayList<>();
    for (OnlineWallpaperModel model : (List<OnlineWallpaperModel>) get(OnlineWallAdapter.class, grid.getAdapter(), "onlineWallpaperModel")) {
      names.add(model.name1);
    }
    return names;
  }

  static String walls(String... names) {
    StringBuilder json = new StringBuilder("{");
    for (String name : names) {
      json.append(json.length() > 1 ? "," : "").append("\"k").append(name).append("\":{\"link\":\"")
        .append(name).append(".png\",\"name\":\"").append(name).append("\"}");
    }
    return json.append("}").toString();
  }

  static File saved(String name, String content) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    Files.write(file.toPath(), content.getBytes());
    return file;
  }

  static void assertLiveWallpaperRequested(Intent started) {
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
    assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), VideoLiveWallpaperService.class),
      started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
  }

  static Intent chooserTarget(Intent chooser, String title) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  static ActionMode actionMode(FavouritesActivity favourites) throws Exception {
    return (ActionMode) get(FavouritesActivity.class, favourites, "mActionMode");
  }

  static String actionModeTitle(FavouritesActivity favourites) throws Exception {
    return String.valueOf(actionMode(favourites).getTitle());
  }

  /** ProcessLifecycleOwner is one per process: give the next test's application a fresh one. */
  @After
  public void resetProcessLifecycle() throws Exception {
    LifecycleOwner process = ProcessLifecycleOwner.get();
    set(ProcessLifecycleOwner.class, process, "mStartedCounter", 0);
    set(ProcessLifecycleOwner.class, process, "mResumedCounter", 0);
    set(ProcessLifecycleOwner.class, process, "mPauseSent", true);
    set(ProcessLifecycleOwner.class, process, "mStopSent", true);
    set(ProcessLifecycleOwner.class, process, "mRegistry", new LifecycleRegistry(process));
  }

  @After
  public void stopServer() {
    if (server != null) server.stop();
    if (handlerServer != null) handlerServer.stop(0);
    System.clearProperty("firebase.database.url");
  }

  /**
   * Robolectric reuses one class loader for all tests but gives each test a new Application and
   * data dir; library singletons in static fields would keep the previous test's.
   */
  @After
  public void resetLibrarySingletons() throws Exception {
    Glide.tearDown();
    Field picasso = Picasso.class.getDeclaredField("singleton");
    picasso.setAccessible(true);
    Picasso old = (Picasso) picasso.get(null);
    picasso.set(null, null);
    if (old != null) old.shutdown();
    Field paths = FileProvider.class.getDeclaredField("sCache");
    paths.setAccessible(true);
    ((Map<?, ?>) paths.get(null)).clear();
  }
}
