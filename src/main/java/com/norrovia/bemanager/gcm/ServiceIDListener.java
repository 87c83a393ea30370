/*
 * Receives instance ID token refreshes and only calls the base implementation, so no new token is
 * requested here.
 */
package com.norrovia.bemanager.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class ServiceIDListener extends InstanceIDListenerService {

    public ServiceIDListener() {
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }

}
