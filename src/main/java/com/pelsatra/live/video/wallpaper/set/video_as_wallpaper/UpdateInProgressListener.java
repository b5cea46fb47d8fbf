/*
 * Success callback that takes up an immediate update the app had already started and left in
 * progress, and relaunches its flow. Every other availability, including a newly available update,
 * is ignored, so this listener never begins a fresh update. It uses the same update manager and
 * request code as UpdateAvailableListener, so both flows report back to the activity in the same
 * way.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Update check from MainActivity.onResume: an immediate update that is already in progress
 * is resumed.
 */
public final class UpdateInProgressListener implements OnSuccessListener<AppUpdateInfo> {

    public final MainActivity mainActivity;

    public UpdateInProgressListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                mainActivity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, mainActivity,
                        MainActivity.MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
