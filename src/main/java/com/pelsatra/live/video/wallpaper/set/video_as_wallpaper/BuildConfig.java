package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelsatra.live.video.wallpaper.set.video_as_wallpaper";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0";
}
