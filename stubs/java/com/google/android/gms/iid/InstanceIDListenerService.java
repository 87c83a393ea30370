// Stand-in for GCM's InstanceIDListenerService (push host): a Service that, started with the
// "com.google.android.gms.iid.InstanceID" action, calls onTokenRefresh and stops itself.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }
}
