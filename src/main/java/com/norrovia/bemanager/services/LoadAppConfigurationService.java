package com.norrovia.bemanager.services;

import android.app.IntentService;
import android.content.Intent;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.models.ConfigApp;

public class LoadAppConfigurationService extends IntentService {

    private BSManagerApp app;
    /**
     * Cleared on every path, and each of them sends the finish or error broadcast, including a
     * request that itself reports an error.
     */
    public static boolean running;


    public LoadAppConfigurationService() {
        super("LoadAppConfigurationService");
    }

    /**
     * Runs on the IntentService worker thread, so the blocking fetchConfigApp call is allowed
     * here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        RestApiRequests api = new RestApiRequests();
        APIResponse<ConfigApp> response = api.fetchConfigApp();

        // On a request error the ERROR broadcast is sent so listeners are not left waiting.
        if(response.hasError()) {
            running = false;
            sendBroadcast(new Intent("com.norrovia.bemanager.intent.action.config.ERROR"));
            stopSelf();
        } else {
            ConfigApp config = response.getData();

            Intent finIntent = new Intent();

            // A config without competitions is treated as a failure and is never stored.
            if (config != null && config.getCompetitions() != null) {
                // Guardar config en la aplicación
                storeConfig(config);

                finIntent.setAction("com.norrovia.bemanager.intent.action.config.FIN");
            } else {
                finIntent.setAction("com.norrovia.bemanager.intent.action.config.ERROR");
            }

            // Cleared before the broadcast so receivers already see the service as not running.
            running = false;
            sendBroadcast(finIntent);
        }
    }

    /**
     * Guarda la configuración dentro de la clase {@link BSManagerApp} y notifica que ha sido cargada
     */
    private void storeConfig(ConfigApp config) {

        // The caller has already checked for null, so this guard only matters for other callers.
        if(config != null) {
            // The cast assumes the application class is BSManagerApp.
            app = (BSManagerApp)getApplicationContext();
            app.setConfigApp(config);

            // Hemos obtenido con éxito la configuración, notificar listeners
            sendBroadcast(new Intent("com.norrovia.bemanager.services.LoadAppConfigurationService.appConfigLoaded"));
        }

    }
}
