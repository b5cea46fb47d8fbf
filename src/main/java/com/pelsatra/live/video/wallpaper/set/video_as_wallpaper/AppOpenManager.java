package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.animation.MainActivityAnimation;

import java.util.Date;

/**
 * Tracks the foreground activity through the lifecycle callbacks and shows an app open ad when the
 * process comes to the foreground.
 */
public class AppOpenManager implements
        LifecycleObserver,
        Application.ActivityLifecycleCallbacks {
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private static final String LOG_TAG = "AppOpenManager";
    private final ApplicationClass myApplication;
    /**
     * The flag is static, so every instance sees the same value. It is set when the ad appears and
     * cleared when it is dismissed.
     */
    private static boolean isShowingAd = false;
    private long loadTime = 0;

    private Activity currentActivity;

    public AppOpenManager(ApplicationClass myApplication) {
        this.myApplication = myApplication;
        // Registering in the constructor means currentActivity is tracked from the first activity
        // onward.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // Observe the process lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest(){
        return new AdRequest.Builder().build();
    }

    /** Check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // An ad stays fresh for numHours * 3,600,000 ms, which is 14,400,000 ms for 4 hours.
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // A loaded ad older than 4 hours counts as unavailable, so the next fetch replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Request an ad */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // A failed load leaves appOpenAd unchanged, so an older ad stays until it ages out or is
        // shown.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // The timestamp is recorded only on success, and it drives the 4-hour
                        // freshness check.
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
         AdRequest request = getAdRequest();
        // The application's resources supply the ad unit id, so no activity is needed here.
        AppOpenAd.load(
                myApplication, myApplication.getResources().getString(R.string.AdmobAppOpen), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // Nulling the ad just above lets fetchAd pass its availability check
                            // and load a replacement.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // Fetching here means a later return to the foreground can find an ad ready.
            fetchAd();

        }
    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A null currentActivity means no activity has started yet. No app open ad is shown while
        // MainActivityAnimation is current.
        if (currentActivity != null){
            if (!(currentActivity instanceof MainActivityAnimation)){
                showAdIfAvailable();
                Log.d(LOG_TAG, "onStart");
            }
        }

    }

    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the reference, so it names the most recently visible
        // activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity's destruction clears the reference, and the next start or
        // resume sets it again.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
