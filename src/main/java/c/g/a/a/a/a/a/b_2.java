package c.g.a.a.a.a.a;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.MainActivity;

/**
 * Update check from MainActivity.onCreate: when an update is available and an immediate one is
 * allowed, the immediate update flow starts.
 */
public final class b_2 implements OnSuccessListener<AppUpdateInfo> {

    public final MainActivity a;

    public b_2(MainActivity mainActivity) {
        this.a = mainActivity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                a.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, a,
                        MainActivity.MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
