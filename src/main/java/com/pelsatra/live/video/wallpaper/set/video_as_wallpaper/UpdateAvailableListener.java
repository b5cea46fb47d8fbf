/*
 * Success callback for an update info request: it starts the immediate update flow only when the
 * info reports an available update and also allows the immediate type, and does nothing otherwise.
 * The flow is launched through the activity's own update manager with the activity's request code,
 * so the result comes back to that activity.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Update check from MainActivity.onCreate: when an update is available and an immediate one is
 * allowed, the immediate update flow starts.
 */
public final class UpdateAvailableListener implements OnSuccessListener<AppUpdateInfo> {

    public final MainActivity mainActivity;

    public UpdateAvailableListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // An update that is allowed only as a flexible one fails the second check and starts
        // nothing.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                mainActivity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, mainActivity,
                        MainActivity.MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
