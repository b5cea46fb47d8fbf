/*
 * Launch screen that shows a loading layout while an interstitial and a banner are requested,
 * then, after a fixed delay, hides the loading layout and slides up a start button. Tapping the
 * button opens MainActivity, going through the interstitial first when one is loaded and the
 * shared AdsUtils counter is even, and finishes this screen. The navigation runs either at once or
 * from the ad callback once the ad is dismissed or fails to show.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.animation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.MainActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;

public class MainActivityAnimation extends Activity {
    public RelativeLayout relative_layout;
    public Button start_button;
    public Animation slide_out_left, slide_up, slide_in_right;
    public LinearLayout loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_animation);

        // Requested before anything else so the ad has the whole delay to load before the button
        // can be pressed.
        AdsUtils.LoadInterstitial(MainActivityAnimation.this);
        slide_out_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slide_in_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);

        relative_layout = findViewById(R.id.relative_layout);
        start_button = findViewById(R.id.start_button);
        loading_layout = findViewById(R.id.loading_layout);

        // Created on the main thread, so its delayed runnable runs there and may change views.
        final Handler handler = new Handler();

        // Reveal the start button once the loading delay has passed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The button is invisible until this point, so no tap can reach the ad logic
                // during the delay.
                start_button.setVisibility(View.VISIBLE);
                start_button.startAnimation(slide_up);
                loading_layout.setVisibility(View.GONE);
            }
        }, 6000);

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InterstitialAd interstitialAd = AdsUtils.GetInterstitial();
                // Same rule as the saved-wallpaper adapter: an ad only when one is cached and the
                // counter is even, e.g. 0 shows, 1 skips.
                if (interstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Intent intent = new Intent(MainActivityAnimation.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack; in the ad path
                            // this waits until the ad is closed.
                            finish();
                            AdsUtils.LoadInterstitial(MainActivityAnimation.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // If the ad cannot be shown, the same navigation and reload run, so
                            // the user is never stuck here.
                            onAdDismissedFullScreenContent();
                        }
                    });
                    interstitialAd.show(MainActivityAnimation.this);

                } else {
                    Intent intent = new Intent(MainActivityAnimation.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    // A new ad is requested only if none was cached; a loaded one is kept for the
                    // next even count.
                    if (interstitialAd == null) {
                        AdsUtils.LoadInterstitial(MainActivityAnimation.this);
                    }
                }
                // Counted on every tap, ad or not, so the next open anywhere in the app skips or
                // shows accordingly.
                AdsUtils.AdsCounter++;


            }
        });

        // The banner is placed into the ad_container view from this screen's layout.
        FrameLayout adContainerView = findViewById(R.id.ad_container);
        AdsUtils.ShowBanner(this, adContainerView);

    }

}
