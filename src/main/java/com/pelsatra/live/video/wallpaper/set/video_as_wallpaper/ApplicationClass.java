package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.app.Application;

/**
 * The application named in the manifest. It creates the AppOpenManager for itself, which then
 * follows the activities and the process lifecycle to show app open ads.
 */
public class ApplicationClass extends Application {

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
