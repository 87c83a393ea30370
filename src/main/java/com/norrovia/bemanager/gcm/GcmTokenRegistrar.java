/*
 * Obtains a GCM registration token off the main thread and reports it to the app's server and to a
 * listener. Setting the listener starts the work. An AsyncTask fetches the token using the sender
 * id from resources and sends it to the server from the background thread. It then passes the
 * token, or null after an IOException, to the listener on the main thread. The session stores the
 * token only after the server replies with true. The context passed in must be a FragmentActivity,
 * because sendTokenToServer casts it to reach the session manager.
 */
package com.norrovia.bemanager.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.utils.SessionManager;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Clase encargada de obtener el token del servidor de GCM
 */
public class GcmTokenRegistrar {

    Context context;

    TokenListener listener;

    public GcmTokenRegistrar(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a new registration. A null listener still registers, but no one is told the
     * result.
     */
    public void setListener(TokenListener listener) {
        this.listener = listener;
        registerInBackground();
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return fetchToken(voids);
            }

            @Override
            protected void onPostExecute(String token) {
                handleToken(token);
            }

            protected String fetchToken(Void... voids) {
                String regId = null;
                try {
                    InstanceID instanceID = InstanceID.getInstance(context);
                    // getToken blocks on the network, which is why it runs in doInBackground. On
                    // IOException, regId stays null and nothing is sent to the server.
                    regId = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId), "GCM", null);
                    sendTokenToServer(regId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return regId;
            }

            protected void handleToken(String token) {
                if (token != null){
                    Log.e(GcmTokenRegistrar.class.getSimpleName(), "Registered with GCM Server successfully.");
                }
                else{
                    Log.e(GcmTokenRegistrar.class.getSimpleName(), "Reg ID Creation Failed!!!" );
                }
                // Runs on the main thread, and the listener is told about the token whether or not
                // the server call has finished or succeeded.
                if (listener != null) {
                    listener.onTokenReceived(token);
                }
            }
        }.execute();
    }

    private void sendTokenToServer(final String token) {
        // Enviar token al servidor.
        Log.e(GcmTokenRegistrar.class.getSimpleName(), "Sendint GCM Token to our server");
        final SessionManager sessionManager = ((BSManagerApp) ((FragmentActivity) context).getApplication()).getSessionManager();

        String accessToken = sessionManager.getHash();

        RestApiRequests.updateGcmToken(token, accessToken, new Callback<APIResponse<Boolean>>() {
            @Override
            public void success(APIResponse<Boolean> booleanAPIResponse, Response response) {
                handleResponse(booleanAPIResponse, response);
            }

            public void handleResponse(APIResponse<Boolean> booleanAPIResponse, Response response) {
                // The token is saved only when the data is exactly true. A false or missing value,
                // or a network failure, leaves the stored token unchanged.
                if (booleanAPIResponse != null && booleanAPIResponse.getData() != null && booleanAPIResponse.getData()) {
                    sessionManager.setGcmToken(token);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public interface TokenListener {
        void onTokenReceived(String token);
    }

}
