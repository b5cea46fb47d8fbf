package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.DatabaseServer;

/**
 * Starts the app as its users do (README: mvn test -Dtest=StartApp): the stand-in database server
 * with the sample database, then the manifest's launcher activity; after the splash's 6 s it prints
 * the screen showing and saves it as target/start.png.
 */
public class StartApp extends RoboTest {
  @Test
  public void start() throws Exception {
    DatabaseServer server = new DatabaseServer(9000, new File("stubs/database/database.json"), new File("stubs/database"));
    try {
      Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
      Activity screen = Robolectric.buildActivity(
          Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
      View start = screen.findViewById(R.id.start_button);
      System.out.println("Showing " + screen.getClass().getSimpleName() + " of " + screen.getApplication().getClass().getSimpleName()
          + "; Start button " + (start.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
      View decor = screen.getWindow().getDecorView();
      Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(shot));
      try (FileOutputStream png = new FileOutputStream("target/start.png")) {
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
      }
      System.out.println("Screen saved: target/start.png");
    } finally {
      server.stop();
    }
  }
}
