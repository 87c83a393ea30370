/*
 * Runs a login screen where the user enters an email and password, checks both against rules from
 * the app configuration, and submits them to the login API. onCreate reads the email and password
 * regexes and their error messages from ConfigApp and compiles them into fields that the click
 * listener later uses. onCreateView builds the form and prefills the email from the device's first
 * Google account. On a valid submit, login() sends the email and an MD5 hash of the password. The
 * callback either stores the session and opens the main activity, or shows an error dialog or
 * toast.
 */
package com.norrovia.bemanager.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.LoginPasswordActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigAuth;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginPasswordFragment extends BaseFragment {

    EditText passwordField;
    EditText emailField;
    /**
     * Prefilled email. onCreate sets it to an empty string, and onCreateView replaces it only when
     * a Google account name passes the Android email pattern.
     */
    private String email;
    /**
     * Session hash from a successful login response, passed to SessionManager.setHash.
     */
    private String hash;
    /**
     * Error messages and patterns come from ConfigAuth (email) and ConfigLeagues (password) in
     * onCreate; the messages stay null when the config has no matching regex entry.
     */
    private String passwordErrorMessage;
    private Pattern passwordPattern;
    private Pattern emailPattern;
    private String emailErrorMessage;

    public static LoginPasswordFragment newInstance() {
        return new LoginPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults that are compiled when the config gives no regex, so both patterns are still
        // built from a non-null string.
        String emailRegex = "";
        String passRegex = "";
        email = "";
        // When the application has no loaded ConfigApp, the user is sent to Cover in a fresh task.
        // The code then still falls through to compile the default patterns.
        ConfigApp c = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        if (c != null) {
            ConfigLeagues cl = c.getLeagues();
            ConfigAuth ca = c.getAuth();
            // Both league and auth config must be present before either regex is read, even though
            // each regex comes from only one of them.
            if (cl != null && ca != null) {
                if (ca.getEmail_regex() != null) {
                    emailRegex = ca.getEmail_regex().getRegex();
                    emailErrorMessage = ca.getEmail_regex().getMessage();
                }

                if (cl.getPassword_regex() != null) {
                    passRegex = cl.getPassword_regex().getRegex();
                    passwordErrorMessage = cl.getPassword_regex().getMessage();
                }
            }
        } else {
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Compiling can throw PatternSyntaxException for a malformed configured regex. The catch
        // clears the patterns only in debuggable builds.
        try {
            emailPattern = Pattern.compile(emailRegex);
            passwordPattern = Pattern.compile(passRegex);
        } catch (Exception e) {
            if (BSManagerApp.debuggable) {
                e.printStackTrace();
                emailPattern = null;
                passwordPattern = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Login - Introduce PASSWORD", getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_password_fragment_v2, container, false);

        TextView tv = (TextView) v.findViewById(R.id.login_password_info_message_tv);
        tv.setText(Html.fromHtml(getActivity().getResources().getString(R.string.info_password)));

        passwordField = (EditText) v.findViewById(R.id.login_password_value);
        emailField = (EditText) v.findViewById(R.id.login_email_value);

        // This local pattern is Android's built-in email matcher and hides the configured
        // emailPattern field; it is used only to vet the Google account name.
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        // Prefill the email with the first Google account on the device
        Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
        // Only the first Google account is considered. If its name fails the pattern, the field
        // shows the empty email set in onCreate.
        if(accounts != null  && accounts.length > 0){
            Account account = accounts[0];
            if (account != null && emailPattern.matcher(accounts[0].name).matches()) {
                email = account.name;
            }
        }
        if(email != null){
            emailField.setText(email);
        }

        RelativeLayout loginButton = (RelativeLayout) v.findViewById(R.id.activate_acount_container_rl);
        loginButton.setOnClickListener(new ActivateAccountClickListener());

        return v;
    }

    /**
     * Validates both fields, collecting every failure into one message, then either calls login()
     * or shows a warning dialog with all the errors.
     */
    private class ActivateAccountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final String aviso = getActivity().getResources().getString(R.string.aviso);
            String errorMsg = "";
            String emailValue = "";
            String passwordValue = "";
            boolean valid = true;
            Matcher m = null;

            ((CustomToolBarActivity) getActivity()).setKeyboardAlwaysHidden();

            // A blank email always fails. A non-blank one fails only if a configured pattern
            // exists and find() locates no match anywhere in the trimmed text.
            if (emailField.getText().toString().trim().length() > 0) {
                if (emailPattern != null) {
                    m = emailPattern.matcher(emailField.getText().toString().trim());
                }
                if (m != null && !m.find()) {
                    valid = false;
                    errorMsg += emailErrorMessage + "\n";
                    emailField.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                } else {
                    // This branch always resets valid to true, which is harmless only because the
                    // email is checked before the password.
                    valid = true;
                    emailValue = emailField.getText().toString().trim();
                }
            } else {
                valid = false;
                errorMsg += emailErrorMessage + "\n";
                emailField.setHintTextColor(getActivity().getResources().getColor(R.color.red));
            }
            // Blankness is tested on the trimmed password, but the pattern runs on the raw text,
            // and the trimmed value is what gets sent. For example, " abc " is matched with its
            // spaces and submitted as "abc".
            if (passwordField.getText().toString().trim().length() > 0) {
                m = null;
                if (passwordPattern != null) {
                    m = passwordPattern.matcher(passwordField.getText().toString());
                }
                if (m != null && !m.find()) {
                    // Messages build up in order: a blank email with a bad password gives
                    // emailErrorMessage, a newline, then passwordErrorMessage.
                    errorMsg += passwordErrorMessage;
                    valid = false;
                    passwordField.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                } else {
                    passwordValue = passwordField.getText().toString().trim();
                }
            } else {
                errorMsg += passwordErrorMessage;
                valid = false;
                passwordField.setHintTextColor(getActivity().getResources().getColor(R.color.red));
            }

            if (valid) {
                login(passwordValue, emailValue);
            } else {
                // The message is copied into a final local so the anonymous Runnable can capture
                // it. The Handler posts the dialog to the current thread's looper instead of
                // showing it inside the click.
                final String message = errorMsg;
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(aviso, message);
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String text, Object extra) {
                                dialog.dismiss();
                            }
                        }, getActivity().getResources().getString(R.string.aceptar));
                        dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                });

            }
        }
    }

    /**
     * Shows the loading state, hashes the password with AppUtils.md5Hex, and sends it with the
     * email and device name. Every callback path hides the loading state again, but only while the
     * fragment is still attached.
     */
    private void login(final String password, final String email) {
        setLoadingVisible(true);
        String md5Password = AppUtils.md5Hex(password);
        Callback callback = new Callback() {
            @Override
            public void success(Object responseObject, final Response response) {
                // Unchecked cast, because the raw Callback gives an Object; the request is
                // expected to deliver an APIResponse holding a User.
                APIResponse<User> response2 = (APIResponse<User>) responseObject;
                handleLoginResponse(response2, response);
            }

            public void handleLoginResponse(APIResponse<User> userResponse, Response response) {
                // The response can arrive after the fragment has left its activity, and
                // getActivity() is then unusable; in that case the result is ignored.
                if (isAdded()) {
                    setLoadingVisible(false);
                    // Success requires a user with a non-null, non-empty id. Anything else,
                    // including a null user, takes the error branch.
                    if (userResponse != null && userResponse.getData() != null && userResponse.getData().getId() != null && !userResponse.getData().getId().equalsIgnoreCase("")) {
                        hash = userResponse.getData().getHash();

                        // Before the new session is saved, the stored PIN email, id, uuid and
                        // saved password keys are cleared from the session preferences. commit()
                        // writes them synchronously.
                        SharedPreferences prefs = getActivity().getSharedPreferences("com.norrovia.bemanager.BSMSession", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("com.norrovia.bemanager.preferences.email_pin");
                        editor.remove("com.norrovia.bemanager.preferences.id_pin");
                        editor.remove("com.norrovia.bemanager.preferences.uuid_pin");
                        editor.remove("com.norrovia.bemanager.preferences.password_login");
                        editor.commit();

                        User user = userResponse.getData();
                        // The user and hash are stored in the app-wide SessionManager before the
                        // main activity starts, so that activity sees the new session.
                        SessionManager mSession = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
                        mSession.saveUser(user);
                        mSession.setHash(hash);
                        // The main activity is started in a cleared task, so the login screens are
                        // removed from the back stack. finish() also ends the hosting activity.
                        Intent intent = new Intent(getActivity().getApplicationContext(), BsManagerMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Any extras handed to LoginPasswordActivity are passed on to the main
                        // activity under one bundle key. The cast means this fragment must be
                        // hosted by LoginPasswordActivity.
                        Bundle extras = ((LoginPasswordActivity) getActivity()).getExtrasBundle();
                        if (extras != null) {
                            intent.putExtra("com.norrovia.bemanager.extras.bundle", extras);
                        }
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        final String title = getActivity().getResources().getString(R.string.error);
                        // The server's error text is preferred. A null or empty error falls back
                        // to the generic login_error string.
                        String errorMessage = userResponse.getError();
                        if(errorMessage == null || errorMessage.equalsIgnoreCase("")){
                            errorMessage = getActivity().getResources().getString(R.string.login_error);
                        }
                        final String message = errorMessage;
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(title, message);
                                dialog.setIconType(2);
                                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View view, String text, Object extra) {
                                        dialog.dismiss();
                                    }
                                }, getActivity().getString(R.string.aceptar));

                                dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures get only a short generic toast, not the dialog
                // used for rejected credentials.
                if (isAdded()) {
                    setLoadingVisible(false);
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        };

        // The email goes as typed (trimmed), the password only as its MD5 hex digest, and
        // BSManagerApp.deviceName identifies the device.
        RestApiRequests.loginWithPassword2(email, md5Password, BSManagerApp.deviceName, callback);
    }
}
