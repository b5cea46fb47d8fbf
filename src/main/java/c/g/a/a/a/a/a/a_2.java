package c.g.a.a.a.a.a;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.MainActivity;

/**
 * Update check from MainActivity.onResume: an immediate update that is already in progress
 * is resumed.
 */
public final class a_2 implements OnSuccessListener<AppUpdateInfo> {

    public final MainActivity a;

    public a_2(MainActivity mainActivity) {
        this.a = mainActivity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                a.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, a,
                        MainActivity.MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
