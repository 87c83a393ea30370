// Stand-in for GCM's GcmReceiver (push host): forwards a received push, its action and extras, to
// this app's service that handles that action, as the host does.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        // The broadcast's category names this app; the service gets the action and extras alone.
        Intent service = new Intent(intent.getAction());
        service.putExtras(intent);
        service.setPackage(context.getPackageName());
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentServices(service, 0);
        if (handlers == null || handlers.isEmpty()) {
            return;
        }
        service.setComponent(new ComponentName(handlers.get(0).serviceInfo.packageName,
                handlers.get(0).serviceInfo.name));
        context.startService(service);
    }
}
