/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or drawn. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest,
            RewardedAdLoadCallback loadCallback) {
        answer(loadCallback, new RewardedAd());
    }

    /** The reward is earned at once; the dismissal follows, posted, as for any full-screen ad. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem() {
        });
        show(activity);
    }
}
