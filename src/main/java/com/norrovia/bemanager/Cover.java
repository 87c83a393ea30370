/*
 * Launcher screen that reads navigation data from the starting intent, trying a deep-link URI
 * first and then a team-id extra. It then fetches the remote config and routes from there: to the
 * force-update screen if the config requires a newer version, to the main screen after the server
 * confirms the stored session, or otherwise to login. The bundle travels from onCreate through
 * loadConfig and handleConfig to the next activity as the extras.bundle extra. If permissions are
 * missing, routing pauses and resumes in onRequestPermissionsResult from the saved configResponse
 * and pendingBundle. A failed load shows a retry button that restarts the config load.
 */
package com.norrovia.bemanager;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.ForceUpdateActivity;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Pantalla principal de la aplicación
 * Contiene carga previa de datosHolderItem necesarios para la funcionalidad
 */
public class Cover extends FragmentActivity {

    /**
     * Kept after a successful config load so that onRequestPermissionsResult can resume routing;
     * while it is null, a permission result is ignored.
     */
    private APIResponse<ConfigApp> configResponse;
    /**
     * Navigation data for the next screen, set in onCreate and reused when routing resumes after
     * the permission prompt.
     */
    private Bundle pendingBundle;

    /**
     * Resets the saved menu section to 0 on each launch. A deep link takes priority, and team
     * extras are read only when the deep link produced no bundle.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover_launcher);
        AppPreferences preferences = new AppPreferences(this);
        preferences.setMenuSection(0);
        pendingBundle = getDeepLinkBundle();
        // Si no había datos por Deeplink comprobamos si debemos cargar una ficha de equipo
        if (pendingBundle == null) {
            pendingBundle = getIntentTeamBundle();
        }
        loadConfig(pendingBundle);
	}

    /**
     * Returns null unless the extras contain a team id; the fragment index defaults to 0 when
     * absent.
     */
    private Bundle getIntentTeamBundle() {
        Bundle bundle = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("com.norrovia.bemanager.extras.teamId")) {
            bundle = new Bundle();
            bundle.putString("com.norrovia.bemanager.extras.teamId", extras.getString("com.norrovia.bemanager.extras.teamId"));
            bundle.putInt("com.norrovia.bemanager.extras.fragment", extras.getInt("com.norrovia.bemanager.extras.fragment", 0));
        }
        return bundle;
    }

    /**
     * Turns the URI path into extras under keys prefixed com.norrovia.bemanager.extras. It returns
     * null when there is no URI. A URI with no segments gives an empty but non-null bundle, and
     * then onCreate skips the team extras.
     */
    private Bundle getDeepLinkBundle() {
        Bundle bundle = null;
        if (this.getIntent() != null) {
            Uri uri = this.getIntent().getData();
            if (uri != null && uri.getPathSegments() != null) {
                bundle = new Bundle();
                List<String> elements = uri.getPathSegments();
                // A shared link's path starts with share/manager, before its target.
                if (elements.size() > 2 && elements.get(0).equals("share") && elements.get(1).equals("manager")) {
                    // For /share/manager/teams/55 the list becomes teams, 55; a bare
                    // /share/manager is kept whole, because the size must be above two.
                    elements = elements.subList(2, elements.size());
                }
                if (elements != null && elements.size() > 0) {
                    String target = elements.get(0);
                    // The first remaining segment always names the target screen.
                    bundle.putString("com.norrovia.bemanager.extras.screen", target);

                    if (target != null) {
                        if(target.equals("joinLeague")) {
                            // joinLeague needs three more segments: /joinLeague/abc/12/34 stores
                            // league_key abc, competition_id 12 and league_id 34, then returns at
                            // once. With fewer segments it falls through to the generic pairing
                            // below.
                            if (elements.size() > 3) {
                                String leagueKey = elements.get(1);
                                bundle.putString("com.norrovia.bemanager.extras.league_key", leagueKey);
                                String competitionId = elements.get(2);
                                bundle.putString("com.norrovia.bemanager.extras.competition_id",competitionId);
                                String leagueId = elements.get(3);
                                bundle.putString("com.norrovia.bemanager.extras.league_id", leagueId);
                                // If any of the three values is blank or the word null, an error
                                // dialog is shown and null is returned, so onCreate falls back to
                                // team extras and loading carries on.
                                if (!isValidValue(leagueKey) || !isValidValue(leagueId) || !isValidValue(competitionId)) {
                                    ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                                    dialog.setTitle(getString(R.string.error));
                                    dialog.setMessage(getString(R.string.broken_link));
                                    dialog.setAutoDismiss(true);
                                    dialog.show(getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                                    return null;
                                }
                                return bundle;
                            }
                        }
                    }
                    //para el resto asumimos atributo -> valor siendo el valor las path entries en indice impar
                    for (int i = -1; i < elements.size(); i+=2) {
                        if ((i > 0) && (i % 2 != 0)) {
                            //Usamos el elemento anterior en caso en lista para combinarlo como clave del atributo
                            bundle.putString("com.norrovia.bemanager.extras." + elements.get(i - 1), elements.get(i));
                        }
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Rejects null, whitespace-only text and the literal word null in any letter case, after
     * trimming.
     */
    private boolean isValidValue(String field) {
        return field != null && field.trim().length() != 0 && !field.trim().equalsIgnoreCase("null");
    }

    /**
     * Routing starts only once a successful config is stored; when permissions must be requested,
     * routing waits for onRequestPermissionsResult instead. A network failure shows the retry
     * button, and a response the callback marks as failed shows its error.
     */
    private void loadConfig(final Bundle bundle) {
        RestApiRequests.loadConfigApp(new ResponseCallback<ConfigApp>(this) {

            @Override
            public void success(Object response, Response response2) {
                // The cast assumes the callback always receives an APIResponse of ConfigApp.
                storeResponse((APIResponse<ConfigApp>) response, response2);
            }

            @Override
            public void storeResponse(APIResponse<ConfigApp> apiResponse, Response response) {
                super.storeResponse(apiResponse, response);
                if(isFailed()){
                    showError();
                } else {
                    configResponse = apiResponse;
                    //En esta fase lanzamos la actividad asociada a la acción
                    if(!checkPermissions()) {
                        handleConfig(apiResponse, bundle);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showRetry();
            }
        });
    }

    private void loadUser(final Bundle bundle) {
        //Active session from default preferences
        SessionManager sessionManager = ((BSManagerApp)getApplication()).getSessionManager();
        // Checks the stored session hash together with BSManagerApp.deviceName. A user in the
        // reply is saved and the main screen opens with the bundle; an empty reply shows the retry
        // button.
        RestApiRequests.checkSession2(sessionManager.getHash(), BSManagerApp.deviceName, new ResponseCallback<User>(this) {

            @Override
            public void success(Object response, Response response2) {
                storeResponse((APIResponse<User>) response, response2);
            }

            @Override
            public void storeResponse(APIResponse<User> apiResponse, Response response) {
                super.storeResponse(apiResponse, response);
                if(isFailed()){
                    showError();
                } else if(apiResponse.getData() != null){
                    User res = apiResponse.getData();
                    sessionManager.saveUser(res);
                    Intent intent = new Intent(Cover.this, BsManagerMainActivity.class);
                    // Clearing the task removes this screen from the back stack, so pressing back
                    // does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if(bundle != null){
                        intent.putExtra("com.norrovia.bemanager.extras.bundle", bundle);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    showRetry();
                }
            }
        });
    }

    private void showRetry() {
        // Pressing retry swaps the button back for the spinner and reloads config with a bundle
        // rebuilt from the deep link alone.
        final Button retryButton = (Button)findViewById(R.id.cover_launcher_btn_retry);
        final ProgressBar loadingBar = (ProgressBar) findViewById(R.id.cover_launcher_pb_loading);
        retryButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                Bundle bundle = getDeepLinkBundle();
                loadConfig(bundle);
            }
        });
    }

    private boolean isUpdateRequired(String version){
        // Same rule as in BSManagerApp: dots are stripped and the numbers compared, so installed
        // 2.0.1 is 201 and a required 202 forces the update; any failure returns false.
        boolean res = false;
        try {
            int actual = Integer.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
            int newVersion = Integer.valueOf(version);
            if(actual < newVersion){
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Comprueba permisos directamente en Marshmallow
     * @return true en caso de necesitar alguno y pedirlo
     */
    private boolean checkPermissions() {
        // Collects each missing permission and asks for all of them in one prompt; returns true
        // only when that prompt was issued.
        boolean res = false;
        List<String> permissionsToRequest = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(!permissionsToRequest.isEmpty()) {
            res = true;
            requestPermissions(permissionsToRequest);
        }
        return res;
    }

    /**
     * Pide permisos para Marshmallow
     * @param permissions lista de permisos a pedir
     */
    private void requestPermissions(List<String> permissions) {
        if(permissions != null && !permissions.isEmpty()) {
            // Request code 1 is the code onRequestPermissionsResult checks before resuming.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        }
    }

    /**
     * Previamente se debe haber llamado a {@link #requestPermissions(List)}
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults are not inspected, so routing resumes whether or not the user granted the
        // permissions; configResponse is always set before the request is made.
        if(requestCode == 1 && configResponse != null) {
            //Continúa la ejecución
            handleConfig(configResponse, pendingBundle);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void handleConfig(APIResponse<ConfigApp> apiResponse, Bundle bundle) {
        // The config is stored in the application before any branch, so later screens see it
        // through getConfigApp.
        ConfigApp configApp = apiResponse.getData();
        BSManagerApp bsManagerApp = (BSManagerApp) getApplication();
        bsManagerApp.setConfigApp(configApp);

        // An outdated install goes to the force-update screen and nothing else is loaded.
        if(isUpdateRequired(configApp.getVersionManager())){
                Intent intent = new Intent(this, ForceUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
        } else {
            SessionManager sessionManager = bsManagerApp.getSessionManager();
            // A logged-in session is still checked with the server first; otherwise login opens
            // with the pending bundle.
            if(sessionManager != null && sessionManager.isLoggedIn()){
                loadUser(bundle);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if(bundle != null){
                    intent.putExtra("com.norrovia.bemanager.extras.bundle", bundle);
                }
                startActivity(intent);
                finish();
            }
        }
    }
}
