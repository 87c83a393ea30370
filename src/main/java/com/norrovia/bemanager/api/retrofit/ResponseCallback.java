/*
 * Keeps the parsed APIResponse from a Retrofit call and turns errors into on-screen reactions in
 * the owning FragmentActivity. Retrofit calls success or failure; success only stores the response
 * and never shows anything, so a caller has to check isFailed and call showError itself, while a
 * transport failure goes straight to a generic error dialog. showError branches on the response's
 * code: one code logs the user out and returns to the login screen, another replaces the screen
 * with a maintenance activity, one suppresses the dialog, and the rest show the server's message.
 * Every dialog goes through showErrorDialog, which gives up quietly when the fragment manager is
 * missing or destroyed.
 */
package com.norrovia.bemanager.api.retrofit;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.activities.MaintenanceActivity;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.utils.SessionManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ResponseCallback: Response callback with base api response.
 *
 */
public class ResponseCallback<T> implements Callback {

    /**
     * Holds the api response
     */
    APIResponse<T> apiResponse = null;
    /**
     * Holds the calling activity
     */
    FragmentActivity activity;

    /**
     * Retrofit's raw Callback hands over an untyped Object, so it is cast and routed to the typed
     * overload, letting subclasses override that overload instead.
     */
    @Override
    public void success(Object o, Response response) {
        success((APIResponse<T>) o, response);
    }

    /**
     * success: the answer as this callback's type.
     */
    public void success(APIResponse<T> apiResponse, Response response) {
        // Storing is the whole default behaviour; isFailed and showError read the stored value
        // afterwards.
        storeResponse(apiResponse, response);
    }

    /**
     * Constructor
     */
    public ResponseCallback(FragmentActivity activity) {
        // The activity supplies strings, the fragment manager and the Intents; it is not checked
        // here, and showError and showErrorDialog guard against null later, while failure does
        // not.
        this.activity = activity;
    }

    /**
     * storeResponse: Stores the response in the api response variable
     * @param apiResponse   api response
     * @param response      retrofit callback response.
     */
    public void storeResponse(APIResponse<T> apiResponse, Response response) {
        // Each call replaces the previous response, so the callback reflects only the most recent
        // success.
        this.apiResponse = apiResponse;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // A transport or conversion failure never stores a response, so isFailed stays true
        // afterwards and showError would fall into its generic branch.
        showErrorDialog(activity.getString(R.string.error), activity.getString(R.string.error_trying_latter));
    }

    /**
     * isFailed: Indicates if the api response has failed
     * @return  true if failed
     */
    public boolean isFailed() {
        // True both when nothing was stored (before any success, or after a failure only) and when
        // the server reported an error.
        return apiResponse == null || apiResponse.hasError();
    }

    /**
     * showError: Shows an error in a dialog fragment.
     */
    public void showError() {
        // Nothing is shown for a missing or closing activity, since a dialog or new activity could
        // not attach to it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // With no response or a response without an error, there is no server message, so the
        // generic localized text is used.
        if (apiResponse == null || !apiResponse.hasError()) {
            showErrorDialog(activity.getString(R.string.error), activity.getString(R.string.error_trying_latter));
        } else {
            String errorTitle = activity.getString(R.string.error);
            String errorMessage = apiResponse.getError();
            String errorCode = apiResponse.getCode();
            // A null code becomes the empty string so the equalsIgnoreCase checks below cannot
            // throw; an empty code matches none of them and ends in the plain dialog with the
            // server message.
            if (errorCode == null) {
                errorCode = "";
            }

            if (errorCode.equalsIgnoreCase("2")) {
                // For code "2" the dialog's accept button, not the dialog itself, performs the
                // logout, so nothing changes until the user taps it.
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(errorTitle, errorMessage);
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View button, final String buttonText, Object payload) {

                        Toast.makeText(activity, activity.getString(R.string.settings_account_logout_in_progress), Toast.LENGTH_LONG).show();

                        //Clear session
                        SessionManager session = ((BSManagerApp) activity.getApplication()).getSessionManager();
                        // Stored user teams are deleted before the session is cleared, so no local
                        // team data survives into the next login.
                        UserTeamsManager userTeamsManager = new UserTeamsManager(new UserTeamsOpenHelper(activity));
                        userTeamsManager.deleteAll();

                        session.clearSession();
                        //Facebook logout
                        FacebookSdk.sdkInitialize(activity);
                        LoginManager.getInstance().logOut();
                        //Return to login screen
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                        // screen cannot return to screens of the logged-out user.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.aceptar));
                dialog.show(activity.getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            } else if (errorCode.equalsIgnoreCase("3")) {

                // Code "3" leaves the current screen at once, with no user confirmation, and
                // clears the task the same way as the logout path.
                Intent maintenanceIntent = new Intent(activity, MaintenanceActivity.class);
                maintenanceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(maintenanceIntent);
                activity.finish();

            }

            // Errors with code 4 are not shown in a dialog
            if (!errorCode.equalsIgnoreCase("4"))
                showErrorDialog(errorTitle, errorMessage);
        }
    }

    /**
     * showErrorDialog: When the activity has specified, shows an error in a dialog.
     * @param title     error title
     * @param message   error message
     */
    private void showErrorDialog(String title, String message) {

        // The fragment manager is checked for null and for being destroyed, because showing a
        // fragment on a destroyed manager throws.
        if (activity == null || activity.getSupportFragmentManager() == null || activity.getSupportFragmentManager().isDestroyed()) {
            return;
        }

        // Any exception while building or showing the dialog is printed and dropped, such as the
        // IllegalStateException FragmentManager throws once the activity's state has been saved.
        try {
            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIconType(3);
            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View button, final String buttonText, Object payload) {
                    // The accept button only closes the dialog; no other action follows.
                    dialog.dismiss();
                }
            }, activity.getString(R.string.aceptar));
            dialog.show(activity.getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
