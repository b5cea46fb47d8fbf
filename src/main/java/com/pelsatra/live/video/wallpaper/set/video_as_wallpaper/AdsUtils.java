/*
 * Loads one interstitial and one rewarded ad into static fields that every activity shares, and
 * builds banner views inside containers that callers pass in. Each load call returns at once and
 * the SDK callback fills the field later: success stores the new ad and failure sets the field to
 * null, so the getters return null until a load succeeds or after one fails. AdsCounter is a
 * public counter that callers read and increment to pace interstitials. Each banner call creates a
 * new AdView and replaces whatever the container held.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdsUtils  {

    /**
     * MainActivity increments this after every granted tile tap and shows an interstitial only
     * when the value is even.
     */
    public static int AdsCounter = 0;
    private static RewardedAd mRewardedAd;
    private static InterstitialAd mInterstitialAd;

  public static void LoadInterstitial(Context context) {
      AdRequest adRequest = new AdRequest.Builder().build();

      // Each load result overwrites the stored ad, so a later load replaces an earlier ad whether
      // it succeeds or fails.
      InterstitialAd.load(context, context.getResources().getString(R.string.AdmobIntersterial), adRequest, new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(InterstitialAd interstitialAd) {
              // The mInterstitialAd reference will be null until
              // an ad is loaded.
              mInterstitialAd = interstitialAd;
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
              // A failed load also clears any ad stored by an earlier load.
              mInterstitialAd = null;
          }
      });
  }
    public static void LoadRewarded(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, context.getResources().getString(R.string.AdmobRewarded),
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {

                        mRewardedAd = rewardedAd;

                    }
                });
    }

    public static RewardedAd GetRewarded(){
        return mRewardedAd;
    }

    /**
     * Showing an ad does not clear this field, so the same object is returned until a new load
     * callback replaces it; callers reload after display.
     */
    public static InterstitialAd GetInterstitial(){
        return mInterstitialAd;
    }

    /**
     * A new AdView is built and loaded on every call, and removeAllViews keeps the container
     * holding just one banner when this runs on each resume.
     */
    public static void ShowBanner(Activity activity, FrameLayout frameLayout) {
      AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.AdmobBanner));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

  }

  /**
   * The context must be an Activity because of the cast below; any other context throws
   * ClassCastException.
   */
  public static AdView ShowInlineBanner(final Context context,final LinearLayout banner) {
      // Determine the screen width (less decorations) to use for the ad width.
      Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);

      float widthPixels = outMetrics.widthPixels;
      float density = outMetrics.density;

      // Converts pixels to density-independent units for the adaptive size, truncating: 1080 px at
      // density 3.0 gives 360.
      int adWidth = (int) (widthPixels / density);

      // Upper bound, in dp, on the height of the inline adaptive banner.
      int adHeight = 320;

      AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, adHeight);

      // Create a new ad view.
      AdView adView = new AdView(context);
      adView.setAdUnitId(context.getResources().getString(R.string.AdmobBanner));
      adView.setAdSize(adSize);
      AdRequest adRequest = new AdRequest.Builder().build();

      adView.loadAd(adRequest);
      banner.removeAllViews();
      banner.addView(adView);
      // Returns the view that was inserted, so the caller holds a reference to it.
      return adView;
  }
}
