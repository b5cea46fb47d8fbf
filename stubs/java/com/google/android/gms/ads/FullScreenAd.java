/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or drawn. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What the full-screen ads share here: a load answers on the main thread with a new ad, and show
 * reports the ad shown, then, posted, dismissed, to the callback set at that moment. An ad shows
 * once: showing it again reports a failure to show.
 */
public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static <AdT> void answer(final AdLoadCallback<AdT> loadCallback, final AdT ad) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
