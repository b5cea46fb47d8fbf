/*
 * Shows the privacy policy layout under a toolbar titled Privacy Policy, whose back arrow finishes
 * the activity and returns to the screen that opened it.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPoilcy extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_poilcy);
        //tool bar show
        Toolbar toolbar = findViewById(R.id.toolbar_privacy);
        toolbar.setTitle("Privacy Policy");
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing pops this screen, so the arrow acts like the system back button.
                finish();
            }
        });
    }
}
