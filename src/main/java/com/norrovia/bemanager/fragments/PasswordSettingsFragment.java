/*
 * Lets the user set a new password using two fields, a save button and a validation pass that runs
 * before any request. The rule comes from the app configuration as a regex and a message, loaded
 * when the view is created. If no configuration is loaded, the app is sent back to the Cover
 * screen. Saving checks for an empty first field, then for a mismatch between the fields, then for
 * the regex, and shows the first problem in a warning dialog. Only a clean pass calls
 * changePassword(), which sends the password through AppUtils.md5Hex together with the session
 * hash. Error code "2" from the server clears the local session.
 */
package com.norrovia.bemanager.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The session is set in onCreate, while the view references and the compiled rule come from
 * onViewCreated, so the save button can only work once both have run.
 */
public class PasswordSettingsFragment extends BaseFragment {

    /**
     * Campos de edicion
     */
    EditText newPassword;
    /**
     * Must equal newPassword exactly, spaces and case included, before a request is sent.
     */
    EditText repeatPassword;

    /**
     * Botones
     */
    TextView saveButton;
    /**
     * Stays null if compiling the configured regex fails, and the save listener then skips the
     * regex check entirely.
     */
    Pattern passwordPattern;
    /**
     * The text shown when the regex check fails, taken from the same configuration entry as the
     * regex.
     */
    String passwordMessage;
    /**
     * Used for the hash on each request and for clearing local state when the server returns error
     * code "2".
     */
    SessionManager session;

    public static PasswordSettingsFragment newInstance() {
        return new PasswordSettingsFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.contrasena;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate so it is ready before the view and the save button exist.
        session = ((BSManagerApp)getActivity().getApplication()).getSessionManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cargamos la expresion regular de validacion de la contraseña
        loadPasswordRegex();

        // Obtenemos las referencias a los elementos del layout
        newPassword = (EditText) view.findViewById(R.id.settings_password_tv_new);
        repeatPassword = (EditText) view.findViewById(R.id.settings_password_tv_repeat);
        saveButton = (TextView) view.findViewById(R.id.settings_password_tv_save);
        saveButton.setOnClickListener(new SaveClickListener());
    }

    /**
     * Obtiene de la configuracion la expresion regular y el mensaje de validacion de la contraseña
     */
    private void loadPasswordRegex() {
        // Starts empty and is replaced only when the configuration holds a password rule.
        String regex = "";
        ConfigApp configApp = ((BSManagerApp)getActivity().getApplication()).getConfigApp();
        if (configApp != null) {
            ConfigLeagues game = configApp.getLeagues();
            // The rule and its message both come from the same password_regex entry; a league
            // configuration without one leaves regex and message unset.
            if(game != null && game.getPassword_regex() != null) {
                regex = game.getPassword_regex().getRegex();
                passwordMessage = game.getPassword_regex().getMessage();
            }
        } else {
            // si no tenemos la configuracion cargada, vamos a la pantalla principal
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            // CLEAR_TASK with NEW_TASK replaces the whole task with Cover, because this screen
            // cannot validate without the configuration. Execution still continues below and
            // compiles the default.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        try {
            // Compiling once here means each save only runs a matcher. A malformed configured
            // regex throws PatternSyntaxException, which is caught below.
            passwordPattern = Pattern.compile(regex);
        } catch (Exception e) {
            if (BSManagerApp.debuggable) {
                e.printStackTrace();
                passwordPattern = null;
            }
        }
    }

    /**
     * Lanza la peticion de cambio de password
     * @param newPassword     Nueva contraseña
     */
    private void changePassword(final String newPassword) {

        // Two loading indicators are raised together, the base fragment's and a progress dialog,
        // and every callback path takes both down.
        setLoadingVisible(true);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        // The dialog cannot be cancelled, so the user cannot start a second request while this one
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String hash = session.getHash();
        // The password goes through AppUtils.md5Hex before the request, and the session hash tells
        // the server whose password to change.
        RestApiRequests.changeUserPassword2(AppUtils.md5Hex(newPassword), hash, new Callback() {

            @Override
            public void success(Object o, Response response) {
                handleResponse((APIResponse) o, response);
            }

            public void handleResponse(final APIResponse<Status> response, Response rawResponse) {

                // Indicamos que tiene que actualizarse el Header del menú
                RFManagerNavigationDrawerFragment.markHeaderDirty();

                // Both indicators are cleared before any branch, so every result dialog appears
                // over a screen that is no longer blocked.
                progressDialog.dismiss();
                setLoadingVisible(false);

                // Comprobamos si hay errores
                if (response.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), response.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View button, String tag, Object data) {
                            // With code "2", accepting wipes the user teams, clears the session
                            // and finishes the activity. Otherwise the dialog only closes and the
                            // typed passwords stay for another try.
                            if (response.getCode().equals("2")) {
                                Toast.makeText(getActivity(), getString(R.string.settings_account_logout_in_progress), Toast.LENGTH_LONG).show();

                                UserTeamsManager userTeamsManager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
                                userTeamsManager.deleteAll();

                                session.clearSession();
                                getActivity().finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                } else if (response.getData() != null) {

                    Status status = response.getData();
                    // The server's message is used unless it equals the empty string, in which
                    // case the local profile-updated text is shown. For example, "Done" is shown
                    // as is, "" becomes settings_profile_updated and null passes through as null.
                    String successMessage = (status != null && (status.getMessage() == null || !status.getMessage().equalsIgnoreCase(""))) ? status.getMessage() : getActivity().getResources().getString(R.string.settings_profile_updated);

                    // Indicamos que tiene que actualizarse el Header del menú
                    RFManagerNavigationDrawerFragment.markHeaderDirty();

                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setIconType(1);
                    dialog.setTitle(getString(R.string.exito));
                    dialog.setMessage(successMessage);
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                    // The fields are emptied only after success, so a failed attempt keeps the
                    // input for correction.
                    if (PasswordSettingsFragment.this.newPassword != null && PasswordSettingsFragment.this.repeatPassword != null) {
                        PasswordSettingsFragment.this.newPassword.setText("");
                        PasswordSettingsFragment.this.repeatPassword.setText("");
                    }
                } else {
                    // A reply with neither error nor data gets the generic error and leaves the
                    // fields filled.
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(getActivity().getResources().getString(R.string.error_unknow));
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // A failure also clears both indicators, so the user can press save again right
                // away.
                progressDialog.dismiss();
                setLoadingVisible(false);
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.error_unknow));
                dialog.setAutoDismiss(true);
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        });
    }

    /***********************************************************************************************
     * LISTENERS
     **********************************************************************************************/

    /**
     * Listener para el boton Guardar.
     */
    private class SaveClickListener implements View.OnClickListener {

        /**
         * The checks run in a fixed order and the first failure wins: an empty first field, then a
         * mismatch, then the configured regex.
         */
        @Override
        public void onClick(View v) {

            ((CustomToolBarActivity) getActivity()).setKeyboardAlwaysHidden();

            // Returns quietly when the field references have not been set.
            if (newPassword == null || repeatPassword == null) {
                return;
            }

            String firstPassword = newPassword.getText().toString();
            String secondPassword = repeatPassword.getText().toString();

            String alertMessage = "";
            boolean needAlert = false;
            // Only blank input counts as empty; for example, "   " fails here, while a value that
            // is not blank is compared and sent with its spaces intact.
            if (firstPassword.trim().length() == 0) {
                alertMessage = getActivity().getResources().getString(R.string.advice_passw_empty);
                needAlert = true;
                // The hint colour turns red on both fields for every failure, and nothing in this
                // screen turns it back.
                newPassword.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                repeatPassword.setHintTextColor(getActivity().getResources().getColor(R.color.red));
            }

            // The comparison is exact and case-sensitive, so "Abc1" against "abc1" is a mismatch.
            if (!needAlert && !firstPassword.equals(secondPassword)) {
                alertMessage = getActivity().getResources().getString(R.string.settings_password_matches_advice);
                needAlert = true;
                newPassword.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                repeatPassword.setHintTextColor(getActivity().getResources().getColor(R.color.red));
            }

            Matcher matcher = null;
            if (passwordPattern != null) {
                matcher = passwordPattern.matcher(firstPassword);
            }
            // find() accepts a match anywhere in the text, so a rule without anchors is easy to
            // pass; for example, a pattern of \d accepts "abc1".
            if (!needAlert && matcher != null && !matcher.find()) {
                newPassword.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                repeatPassword.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                needAlert = true;
                alertMessage = !alertMessage.equalsIgnoreCase("") ? alertMessage + "\n" : alertMessage;
                // For a regex failure, the user sees the configured message.
                alertMessage = passwordMessage;
            }

            if (!needAlert) {
                // Only the first field is sent, because equality was already checked above.
                changePassword(firstPassword);
            } else {
                final String title = getActivity().getResources().getString(R.string.aviso);
                final String message = alertMessage;
                // The warning dialog is posted to a Handler on the current thread, so it shows
                // only after this click handler has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(title, message);
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View button, String tag, Object data) {
                                dialog.dismiss();
                            }
                        }, getActivity().getResources().getString(R.string.aceptar));
                        // This dialog is shown with the activity's support fragment manager,
                        // unlike the request dialogs, which use getFragmentManager().
                        dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                });
            }
        }
    }

}
