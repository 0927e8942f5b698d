/*
 * On any broadcast it receives, schedules the periodic recommendations refresh; since that work is
 * unique with the KEEP policy, a refresh already queued stays as it is.
 */
package bg.mytv.android.recommendations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootUpBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootUpBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG,"onReceive(): " + intent);
        RefreshRecommendationsWorker.schedule(context);
    }
}
