/*
 * Builds the account settings page: it wires the logout and delete-account rows to confirmation
 * dialogs, binds the help switch to the stored preference and opens the purchase history screen.
 * Both confirmations go through ManagerDialogFragment. Accepting logout runs logout() on the
 * device alone, while accepting deletion passes the dialog's tag as the reason to deleteAccount(),
 * which asks the server first. Both paths clear the same local state: the app-wide SessionManager,
 * the user-teams database and the Facebook login. Both then finish the host activity, and only
 * deletion also starts LoginActivity afresh.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.activities.PurchaseHistoricalActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.utils.AnalyticsHelper;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.SessionManager;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment de ajustes de la cuenta: cierre de sesión, borrado de cuenta, ayuda y compras.
 */
public class AccountSettingsFragment extends BaseFragment {

    /**
     * Kept as a field, but its state only mirrors the help preference held in AppPreferences.
     */
    private Switch helpSwitch;
    private RelativeLayout expendsLayout;
    private RelativeLayout buyLayout;

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_account_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before any view exists, so the LoginManager calls in
        // logout or deletion find it ready.
        FacebookSdk.sdkInitialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_account_settings, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only on first creation, so coming back from another
        // activity is reported as a new screen view.
        AnalyticsHelper.trackScreen("Ajustes - Sesión", getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.settings_account_settings_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        view.findViewById(R.id.settings_account_settings_btn_delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteAccount();
            }
        });

        helpSwitch = (Switch) view.findViewById(R.id.settings_account_switch_help);
        AppPreferences appPreferences = new AppPreferences(getActivity());
        // The stored value is applied before the listener is attached, so this first setChecked
        // does not write the preference back.
        helpSwitch.setChecked(appPreferences.isHelpUserStatus());
        helpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A fresh AppPreferences is built on each toggle, and every change is written at
                // once; there is no separate save step.
                AppPreferences appPreferences = new AppPreferences(getActivity());
                appPreferences.setHelpUserStatus(isChecked);
            }
        });

        expendsLayout = (RelativeLayout) view.findViewById(R.id.setting_account_rl_expends);

        buyLayout = (RelativeLayout) view.findViewById(R.id.setting_account_rl_buy);
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PurchaseHistoricalActivity.class);
                // The fixed type value 2 is sent under this extra key to
                // PurchaseHistoricalActivity.
                intent.putExtra("com.norrovia.bemanager.extras.type", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * Lo primero que hacemos es mostrar el diálogo de confirmación de desconexión
     */
    private void confirmLogout() {
        // This only asks the question. Nothing is cleared until the accept button calls logout(),
        // and cancel only dismisses the dialog.
        final ManagerDialogFragment dialog = ManagerDialogFragment
                .newInstance(getString(R.string.settings_account_logout_ask),
                        getString(R.string.settings_account_logout_ask_long));

        dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View button, String tag, Object data) {
                dialog.dismiss();
            }
        }, getString(R.string.cancelar));

        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View button, String tag, Object data) {
                // The dialog is not dismissed here, because logout() finishes the host activity
                // and the dialog goes with it.
                logout();
            }
        }, getString(R.string.aceptar), R.drawable.manager_button_selector_red, ContextCompat.getColor(getActivity(), R.color.white));

        dialog.setIconType(2);
        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
    }

    private void confirmDeleteAccount() {
        final ManagerDialogFragment dialog = ManagerDialogFragment
                .newInstance(getString(R.string.settings_account_delete_ask),
                        getString(R.string.settings_account_delete_ask_long));

        dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View button, String tag, Object data) {
                dialog.dismiss();
            }
        }, getString(R.string.cancelar));

        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View button, String tag, Object data) {
                // The dialog is dismissed before the request starts, so the server call and any
                // error dialog it raises run after this dialog is gone.
                dialog.dismiss();

                // The tag given to the accept listener is taken as the reason and passed unchanged
                // to deleteAccount().
                String reason = tag;
                deleteAccount(reason);
            }
        }, getString(R.string.aceptar), R.drawable.manager_button_selector_red, ContextCompat.getColor(getActivity(), R.color.white));

        // This turns on the dialog's input, labelled with the motivo_salida string, which is the
        // only thing that sets this dialog apart from the logout one.
        dialog.setInput(true, getActivity().getResources().getString(R.string.motivo_salida));
        dialog.setIconType(2);
        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
    }

    /**
     * Método que realiza el logout de la aplicación. Elimina la session, y mata la activity.
     */
    private void logout() {
        // The toast is shown first because the activity is finished at the end of this method.
        Toast.makeText(getActivity(), getString(R.string.settings_account_logout_in_progress), Toast.LENGTH_LONG).show();

        LoginManager.getInstance().logOut();
        // Every stored user team is wiped from the local database, so the next account starts with
        // none.
        UserTeamsManager userTeamsManager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
        userTeamsManager.deleteAll();

        FacebookSdk.sdkInitialize(getActivity());
        LoginManager.getInstance().logOut();

        ((BSManagerApp) getActivity().getApplication()).getSessionManager().clearSession();
        // Finishing the activity, rather than starting LoginActivity as deleteAccount() does,
        // leaves the next screen to whatever sits below it in the back stack.
        getActivity().finish();
    }

    private void deleteAccount(String reason) {
        // The session hash identifies the user in the request. It is read here, before any local
        // state is cleared.
        SessionManager session = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        // deleteAccount2 answers asynchronously and all local clean-up waits for its callback, so
        // a failed request leaves the session and teams on the device unchanged.
        RestApiRequests.deleteAccount2(session.getHash(), reason, new com.norrovia.bemanager.api.retrofit.ResponseCallback(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                // The untyped result is cast to APIResponse and routed through storeResponse,
                // where the parent ResponseCallback runs its own handling first.
                storeResponse((APIResponse) o, response);
            }

            @Override
            public void storeResponse(APIResponse item, Response response) {
                super.storeResponse(item, response);

                // On an application error, showError() is called and nothing stored on the device
                // changes.
                if (item.hasError()) {
                    showError();
                } else if (item.getData() != null && ((Status) item.getData()).getMessage() != null && ((Status) item.getData()).getStatus().equalsIgnoreCase("ok")) {
                    Toast.makeText(getActivity(), getString(R.string.settings_delete_account_in_progress), Toast.LENGTH_LONG).show();

                    UserTeamsManager userTeamsManager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
                    userTeamsManager.deleteAll();

                    ((BSManagerApp) getActivity().getApplication()).getSessionManager().clearSession();
                    FacebookSdk.sdkInitialize(getActivity());
                    LoginManager.getInstance().logOut();

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // NEW_TASK with CLEAR_TOP starts the login screen and removes any activities
                    // above an existing LoginActivity in the task, and finish() below drops the
                    // current activity too.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure only shows a generic error that dismisses itself, and the
                // session and local data stay as they were.
                ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.error_unknow));
                dialog.setAutoDismiss(true);
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        });
    }

}
