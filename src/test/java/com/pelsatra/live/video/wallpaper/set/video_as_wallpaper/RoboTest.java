package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.FavouritesActivity;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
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

  /** Runs the main looper and lets background work (downloads, database reads) go on until done. */
  protected static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(25);
    }
    assertTrue(done.getAsBoolean());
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
