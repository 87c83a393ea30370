/*
 * Lets the user set a new league password. On a tap, both fields are trimmed and compared, then
 * checked against a rule read from the app config in onCreate. If they fail, an error dialog
 * explains why; if they pass, the password is sent for the league given to newInstance. The server
 * reply is turned into a success or error dialog, and replies that arrive after the fragment is
 * detached are dropped.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.MyTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * Text shown when a password breaks the config rule. Only loadPasswordRule sets it, so it
     * stays null when the config has no password rule.
     */
    private String passwordMessage;
    /**
     * Compiled once in onCreate and kept for the fragment's life. When it is null,
     * validatePasswords accepts any equal, non-empty pair.
     */
    private Pattern passwordPattern;

    LeagueData league;

    /**
     * The league goes into the arguments bundle so it survives re-creation. onCreate reads it back
     * under the same key, and changePassword needs its id.
     */
    public static ChangePasswordFragment newInstance(LeagueData league) {

        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);

        ChangePasswordFragment f = new ChangePasswordFragment();

        f.setArguments(args);

        return f;

    }

    @Override
    public int getTitleResId() {
        return R.string.cambiar_clave;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments or no league key, league stays null.
        if (args != null && args.containsKey("com.norrovia.bemanager.extras.league")) {
            league = (LeagueData) args.getParcelable("com.norrovia.bemanager.extras.league");

        }

        // Runs in onCreate, so getActivity() must already be attached here. Config changes made
        // later are not picked up by this fragment.
        loadPasswordRule();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes equipo - Cambiar clave",getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.administration_change_password_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final EditText etPassword = (EditText) v.findViewById(R.id.administration_change_password_fragment_et_password);
        final EditText etRepeatPassword = (EditText) v.findViewById(R.id.administration_change_password_fragment_et_repeat_password);

        MyTextView tvChange = (MyTextView) v.findViewById(R.id.administration_change_password_fragment_tv_change);
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw text is passed on untrimmed; submitPasswordChange does the trimming.
                String password = etPassword.getText().toString();
                String repeatPassword = etRepeatPassword.getText().toString();

                submitPasswordChange(password, repeatPassword);
            }
        });
    }


    private void submitPasswordChange(String password, String repeatPassword) {
        // Trimming first means "  abc  " and "abc" count as the same password, and the trimmed
        // value is what gets sent.
        password = password.trim();
        repeatPassword = repeatPassword.trim();

        // If either field is empty after trimming (for example "   " becomes ""), nothing happens:
        // no dialog and no request.
        if (password.length() != 0 && repeatPassword.length() != 0) {
            if (validatePasswords(password, repeatPassword)) {
                changePassword(password);
            }
        }

    }

    /**
     * Checks equality first, then the rule, and shows its own error dialog so callers only branch
     * on the boolean. For example, "abc1" against "abc2" gives the mismatch message and the rule
     * is never tried.
     */
    private boolean validatePasswords(String password, String repeatPassword) {
        boolean isValid = false;
        String message = "";
        String errorTitle = getActivity().getResources().getString(R.string.error);

        if (password.equals(repeatPassword)) {
            if (password.toString().trim().length() > 0) {
                Matcher matcher = null;

                if (passwordPattern != null) {
                    matcher = passwordPattern.matcher(password);
                }

                // find() passes if any part of the input matches, unless the regex is anchored
                // with ^ and $. For example, the rule "[0-9]" accepts "abc1".
                if (matcher == null || matcher.find()) {
                    isValid = true;
                } else {
                    if (!message.equalsIgnoreCase("")) {
                        message += "\n";
                    }
                    message += passwordMessage;
                }
            } else {
                message += passwordMessage;
            }
        } else {
            message = getResources().getString(R.string.claves_no_coinciden);
        }

        // One dialog covers both failure reasons; the message chosen above decides which one the
        // user sees.
        if (!isValid) {
            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String text, Object extra) {
                    dialog.dismiss();
                }
            }, getActivity().getString(R.string.aceptar));
            dialog.setIconType(3);
            dialog.setMessage(message);
            dialog.setTitle(errorTitle);
            dialog.show(getFragmentManager(), ChangePasswordFragment.class.getSimpleName());
        }

        return isValid;
    }

    // Loads the password rule from the app config; without a config the app restarts from the cover screen
    private void loadPasswordRule() {
        // Defaults to the empty regex. Pattern.compile("") matches at position 0 of any input, so
        // with no rule in the config every password passes find().
        String password_regex = "";
        ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();

        if (configApp != null) {
            ConfigLeagues configLeagues = configApp.getLeagues();

            if (configLeagues != null && configLeagues.getPassword_regex() != null) {
                password_regex = configLeagues.getPassword_regex().getRegex();
                passwordMessage = configLeagues.getPassword_regex().getMessage();
            }
        } else {
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            // These flags clear the current task so Cover starts fresh. Execution still continues
            // below and compiles the empty default regex.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Pattern.compile throws PatternSyntaxException for a malformed config regex, which is
        // caught here.
        try {
            passwordPattern = Pattern.compile(password_regex);
        } catch (Exception e) {
            if (BSManagerApp.debuggable) {
                e.printStackTrace();
                passwordPattern = null;
            }
        }
    }

    private void changePassword(String password) {
        BSManagerApp app = (BSManagerApp) getActivity().getApplication();
        // The session token and the league id are both required; league comes from the arguments
        // read in onCreate.
        String session = app.getSessionManager().getToken();

        RestApiRequests.changePassword2(session, league.getLeague_id(), password, new Callback<APIResponse<Boolean>>() {
            @Override
            public void success(APIResponse<Boolean> responseApi, Response response) {
                // Retrofit calls back after the request ends, possibly after the fragment left its
                // activity; getString and getFragmentManager need it attached.
                if (!isAdded())
                    return;
                handleResponse(responseApi, response);
            }
            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                setLoadingVisible(false);
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String text, Object extra) {
                        dialog.dismiss();
                    }
                }, getString(R.string.aceptar));

                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

            }

            // Three outcomes: a server error shows its text, non-null data shows the success
            // dialog, and null data shows the unknown-error dialog. Success depends only on data
            // being non-null; its Boolean value is not read.
            public void handleResponse(APIResponse<Boolean> responseApi, Response response) {
                if (responseApi.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(responseApi.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String text, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));

                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                } else {
                    if (responseApi.getData() != null) {

                        setLoadingVisible(false);
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                        dialog.setTitle(getString(R.string.exito));
                        dialog.setMessage(getString(R.string.settings_profile_password_changed));
                        dialog.setIconType(4);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String text, Object extra) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));

                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                    else{
                        setLoadingVisible(false);
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                        dialog.setTitle(getString(R.string.error));
                        dialog.setMessage(getString(R.string.error_unknow));
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String text, Object extra) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));

                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                }
            }
        });

    }
}
