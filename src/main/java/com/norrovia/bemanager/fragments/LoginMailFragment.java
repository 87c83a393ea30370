/*
 * Runs the first login screen, which offers two ways in. In the first, the user types an email; it
 * is checked against a configured pattern and sent to the server as a register request, and that
 * request may lead to a PIN verification screen. In the second, the user signs in with Facebook;
 * the email from the Graph profile is checked with the server and then used for a social login.
 * onCreate sets up the Facebook SDK, the device UUID, the prefill email and the validation
 * pattern, and onCreateView then wires listeners that rely on them. Activity results must reach
 * callbackManager, or the Facebook callbacks never fire. Every server path turns the shared
 * loading indicator on and off, and on failure it logs out of Facebook and shows a
 * ManagerDialogFragment.
 */
package com.norrovia.bemanager.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.activities.LoginPasswordActivity;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigAuth;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.DeviceUuidFactory;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host activity is cast to both CustomToolBarActivity and LoginActivity in different methods,
 * so it must be an instance of both or a ClassCastException is thrown.
 */
public class LoginMailFragment extends BaseFragment {

    public LoginMailFragment() {
        // Required empty public constructor
    }

    /**
     * Acts as the submit button: it is disabled while an email submission runs and re-enabled on
     * the error paths or when the input is blank.
     */
    private RelativeLayout registerContainer;
    private EditText emailInput;
    private TextView registerPasswordView;
    private LinearLayout facebookButton;
    private TextView contactUsView;
    /**
     * Set in setUpToolbarAndEmailCheck during onCreate and used by every server request and hash
     * below, so no click handler may run before onCreate.
     */
    private UUID deviceUuid;
    /**
     * Starts as the first Google account name if that name looks like an email address;
     * registerEmail later overwrites it with the server's email when the user reaches PIN
     * verification.
     */
    private String emailPrefill;
    private String userId;

    /**
     * Holds the trimmed, lowercased input after submitEmail accepts it, and null after the pattern
     * check fails.
     */
    String email;
    /**
     * Text shown in the error dialog when the pattern rejects the input; it is empty when the
     * configuration has no regex.
     */
    String emailRegexMessage;

    /**
     * Compiled from the configured regex, or from an empty string when none is configured; an
     * empty pattern's find() matches any input, so every non-blank email then passes.
     */
    private Pattern emailPattern;

    /**
     * Only receives results because onActivityResult forwards them here.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK must be initialised before CallbackManager and LoginManager are touched.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();

        // Runs in onCreate so that deviceUuid, emailPrefill and emailPattern are ready before
        // onCreateView reads them.
        setUpToolbarAndEmailCheck();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        rootView = inflater.inflate(R.layout.login_mail_fragment, container, false);

        this.emailInput = (EditText) rootView.findViewById(R.id.emails_et);
        // Prefill only when an account email was found; the default is the empty string.
        if (this.emailPrefill != null && !this.emailPrefill.equalsIgnoreCase("")) {
            this.emailInput.setText(this.emailPrefill);
        }

        this.registerContainer = (RelativeLayout) rootView.findViewById(R.id.register_container_rl);
        // Passes false, so registerEmail will not set the password_login preference for
        // submissions from this button.
        this.registerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmail(false);
            }
        });

        this.registerPasswordView = (TextView) rootView.findViewById(R.id.login_mail_fragment_tv_register_password);
        this.registerPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginPasswordActivity.class);
                // Forwards the login activity's extras so the password screen sees the same
                // bundle; nothing is added when it is null.
                Bundle bundle = ((LoginActivity) getActivity()).getExtrasBundle();
                if (bundle != null) {
                    intent.putExtra("com.norrovia.bemanager.extras.bundle", bundle);
                }
                startActivity(intent);
            }
        });

        this.contactUsView = (TextView) rootView.findViewById(R.id.login_mail_fragment_tv_contact_us);
        this.contactUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setType is called twice and the second call wins, so the intent goes out as
                // text/plain; the catch absorbs the ActivityNotFoundException thrown when no app
                // can send it.
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.problemas_con_login));
                    i.setType("text/plain");
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.facebookButton = (LinearLayout) rootView.findViewById(R.id.login_mail_fragment_btn_facebook);
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback is registered on each tap, before the login starts, so results that
                // onActivityResult forwards through callbackManager reach it.
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                handleLoginResult(loginResult);
                            }

                            @Override
                            public void onCancel() {
                                // isAdded guards against the fragment having been detached while
                                // the login UI was open; logging out drops any partial session.
                                if (isAdded()) {
                                    LoginManager.getInstance().logOut();
                                    Log.e(LoginResult.class.getSimpleName(), "onCancel() ");
                                }
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                if (isAdded()) {
                                    LoginManager.getInstance().logOut();
                                    Log.e(LoginResult.class.getSimpleName(), "onError() - " + exception.getMessage());
                                }
                            }

                            public void handleLoginResult(final LoginResult loginResult) {
                                if (isAdded()) {
                                    Log.e(LoginResult.class.getSimpleName(), "onSuccess()");
                                    // A successful login only provides a token, so a Graph "me"
                                    // request is needed to obtain the user's email.
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            loginResult.getAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(JSONObject object, GraphResponse response) {
                                                    // Rejects the profile on a Graph error, a null body,
                                                    // a missing "email" key or a null value; the dialog
                                                    // tells the user that an email is required.
                                                    if (response.getError() != null || object == null || !object.has("email") || object.optString("email", null) == null) {
                                                        LoginManager.getInstance().logOut();
                                                        final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance();
                                                        dialogFragment.setTitle(getActivity().getResources().getString(R.string.error));
                                                        dialogFragment.setIconType(2);
                                                        dialogFragment.setMessage(getActivity().getResources().getString(R.string.login_facebook_need_email));
                                                        dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                                            @Override
                                                            public void onButtonClicked(View view, String tag, Object object) {
                                                                dialogFragment.dismiss();
                                                            }
                                                        }, getActivity().getResources().getString(R.string.aceptar));
                                                        dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                                                    } else {
                                                        // Only the email is carried forward; checkUserEmail
                                                        // needs nothing else from the profile.
                                                        User user = new User();
                                                        user.setEmail(object.optString("email"));
                                                        checkUserEmail(user);
                                                    }
                                                }
                                            });
                                    Bundle parameters = new Bundle();
                                    // Asks Graph for these profile fields; only email is read in
                                    // the callback.
                                    parameters.putString("fields", "id, email, first_name, middle_name, last_name");
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                }
                            }
                        });

                // Passing the fragment makes the login result arrive in this fragment's
                // onActivityResult rather than the activity's.
                LoginManager.getInstance().logInWithReadPermissions(LoginMailFragment.this, Arrays.asList("email", "public_profile"));
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setLoadingVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen to analytics each time it becomes visible.
        ScreenTracker.sendScreenView("Login - Introduce email", getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, none of the FacebookCallback methods above would ever run.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    private void checkUserEmail(final User user) {
        setLoadingVisible(true);
        String hash = "HASH_SALT_PLACEHOLDER-";
        hash += user.getEmail();
        final String originHash = com.norrovia.bemanager.utils.HashUtils.md5Hex(hash);
        final String hashResult = com.norrovia.bemanager.utils.AppUtils.urlEncode(originHash);
        final String appUUID = this.deviceUuid.toString();

       com.norrovia.bemanager.api.retrofit.RestApiRequests.checkSocialEmail(user.getEmail(), appUUID, hashResult, BSManagerApp.deviceName, new ResponseCallback(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                storeResponse((APIResponse) o, response);
            }

            @Override
            public void storeResponse(APIResponse apiResponse, Response response) {
                // The superclass call must come first, because it processes the response that
                // isFailed then reports on.
                super.storeResponse(apiResponse, response);
                if (isFailed()) {
                    setLoadingVisible(false);
                    LoginManager.getInstance().logOut();
                    showError();
                } else {
                    // Non-null data is the server's user record for this email, and its password
                    // is used by loginUser to build the credential.
                    if (apiResponse.getData() != null) {
                        User user = (User) apiResponse.getData();
                        loginUser(user);
                    } else {
                        setLoadingVisible(false);
                        LoginManager.getInstance().logOut();

                        final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance();
                        dialogFragment.setTitle(getActivity().getResources().getString(R.string.error));
                        dialogFragment.setMessage(getActivity().getResources().getString(R.string.error_trying_latter));
                        dialogFragment.setIconType(3);

                        dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String tag, Object object) {
                                dialogFragment.dismiss();
                            }
                        }, getActivity().getResources().getString(R.string.aceptar));

                        dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Logout and hiding the loader happen even when detached; only the dialog needs an
                // attached activity, hence the isAdded check.
                LoginManager.getInstance().logOut();

                setLoadingVisible(false);
                if (isAdded()) {
                    final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance();
                    dialogFragment.setTitle(getActivity().getResources().getString(R.string.error));
                    dialogFragment.setMessage(getActivity().getResources().getString(R.string.error_trying_latter));
                    dialogFragment.setIconType(3);

                    dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object object) {
                            dialogFragment.dismiss();
                        }
                    }, getActivity().getResources().getString(R.string.aceptar));

                    dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    private void loginUser(final User user) {
        setLoadingVisible(true);
        final String appUUID = this.deviceUuid.toString();
        String hash = user.getEmail() + "||" + user.getPassword() + "||" + appUUID;
        final String deviceHash = com.norrovia.bemanager.utils.HashUtils.hmacMd5Hex(hash, "HASH_SALT_PLACEHOLDER");

        final String newPwd = user.getEmail() + "||" + deviceHash;

        // Resolved before the asynchronous call so that the callback can save the user without
        // going through the application again.
        final com.norrovia.bemanager.utils.SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();

       com.norrovia.bemanager.api.retrofit.RestApiRequests.socialLogin(user.getEmail(), appUUID, newPwd, BSManagerApp.deviceName, new ResponseCallback(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                storeResponse((APIResponse) o, response);
            }

            @Override
            public void storeResponse(APIResponse apiResponse, Response response) {
                super.storeResponse(apiResponse, response);
                // Unlike checkUserEmail, this hides the loader before branching, because every
                // outcome here ends the loading state.
                setLoadingVisible(false);
                if (isFailed()) {
                    LoginManager.getInstance().logOut();
                    showError();
                } else {
                    if (apiResponse.getData() != null) {
                        User user = (User) apiResponse.getData();
                        sessionManager.saveUser(user);
                        Intent intent = new Intent(getActivity(), BsManagerMainActivity.class);
                        // Clearing the task, together with finish(), keeps Back from returning to
                        // the login screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        LoginManager.getInstance().logOut();

                        final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance();
                        dialogFragment.setTitle(getActivity().getResources().getString(R.string.error));
                        dialogFragment.setMessage(getActivity().getResources().getString(R.string.error_trying_latter));
                        dialogFragment.setIconType(3);

                        dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String tag, Object object) {
                                dialogFragment.dismiss();
                            }
                        }, getActivity().getResources().getString(R.string.aceptar));

                        dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                LoginManager.getInstance().logOut();
                setLoadingVisible(false);
                if (isAdded()) {
                    final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance();
                    dialogFragment.setTitle(getActivity().getResources().getString(R.string.error));
                    dialogFragment.setMessage(getActivity().getResources().getString(R.string.error_trying_latter));
                    dialogFragment.setIconType(3);

                    dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object object) {
                            dialogFragment.dismiss();
                        }
                    }, getActivity().getResources().getString(R.string.aceptar));

                    dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    /**
     * Must run while the fragment is attached, because it reads the host activity, its toolbar,
     * the device UUID, the account list and the application's ConfigApp.
     */
    private void setUpToolbarAndEmailCheck() {
        final CustomToolBarActivity activity = (CustomToolBarActivity) getActivity();
        activity.initToolBar(getString(R.string.login), CustomToolBarActivity.NavigationType.EMPTY_NAVIGATION);
        this.deviceUuid = new DeviceUuidFactory(getActivity().getApplicationContext()).getDeviceUuid();

        //intento rellenar el mail del propio telefonillo
        this.emailPrefill = "";
        // This local shadows the emailPattern field and is used only to vet the prefill candidate.
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Only the first Google account is considered, and its name is used only if it matches
        // Patterns.EMAIL_ADDRESS.
        Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
        if (accounts != null && accounts.length > 0) {
            final Account account = accounts[0];
            if (account != null && emailPattern.matcher(accounts[0].name).matches()) {
                this.emailPrefill = account.name;
            }
        }

        String emailRegExp = "";
        this.emailRegexMessage = "";
        ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();

        // A default that is replaced whenever configApp exists; getAuth may still return null,
        // which the next check handles.
        ConfigAuth auth = new ConfigAuth();

        // With no configuration loaded, the app restarts at Cover with a cleared task, but this
        // method still continues and compiles an empty pattern.
        if (configApp != null) {
            auth = configApp.getAuth();
            // All three levels must be non-null before the regex and message are taken; otherwise
            // both stay empty strings.
            if (auth != null && auth.getEmail_regex() != null && auth.getEmail_regex().getRegex() != null) {
                emailRegExp = auth.getEmail_regex().getRegex();
                this.emailRegexMessage = auth.getEmail_regex().getMessage();
            }
        } else {
            //no tenemos configuración todavía, iniciamos de nuevo
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        try {
            // Pattern.compile throws PatternSyntaxException for an invalid configured regex, and
            // that exception lands in the catch below.
            this.emailPattern = Pattern.compile(emailRegExp);
        } catch (Exception e) {
            if (BSManagerApp.debuggable) {
                e.printStackTrace();
                this.emailPattern = null;
            }
        }
    }

    /**
     * Blank or whitespace-only input only re-enables the button. Otherwise the button is disabled
     * and the raw text is tested with find(), which matches a substring unless the regex is
     * anchored: regex "@" accepts "x@y". A mismatch clears email and shows a blocking dialog whose
     * accept button re-enables submission. A match trims and lowercases the text and sends it to
     * registerEmail.
     */
    private void submitEmail(final boolean logInPressed) {
        Matcher email2 = null;
        if (this.emailInput.getText().toString().trim().length() > 0) {
            this.registerContainer.setEnabled(false);
            if (this.emailPattern != null) {
                // The matcher runs on the untrimmed text, while the stored email is trimmed.
                email2 = this.emailPattern.matcher(this.emailInput.getText().toString());
            }

            if (email2 != null && !email2.find()) {
                this.emailInput.setHintTextColor(getActivity().getResources().getColor(R.color.red));
                this.email = null;
                if (this.emailRegexMessage != null) {
                }
                final String title = getActivity().getResources().getString(R.string.error);
                final String message = this.emailRegexMessage;
                // Posting defers showing the dialog to a later pass of the main message loop
                // instead of showing it from inside the click handler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance(title, message);
                        dialogFragment.setIconType(3);
                        dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String tag, Object object) {
                                dialogFragment.dismiss();
                                registerContainer.setEnabled(true);
                            }
                        }, getActivity().getString(R.string.aceptar));
                        // Not cancelable, so the accept button, which re-enables
                        // registerContainer, is the only way out.
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                });
            } else {
                this.email = this.emailInput.getText().toString().trim();
            }

            // A null email here means the pattern check failed; the button stays disabled until
            // the dialog is accepted.
            if (this.email == null || this.email.equalsIgnoreCase("")) {
                //No hay email
            } else {
                this.email = this.email.toLowerCase();
                registerEmail(logInPressed);
            }
        } else {
            this.registerContainer.setEnabled(true);
        }
    }

    /**
     * Sends a "register" action for the email with the device UUID and name. A user with status 2
     * leads to storing the PIN context and switching to PinVerificationFragment. An error with
     * user data gives a blocking dialog, and an error without data gives an auto-dismissing one. A
     * network failure gives a toast.
     */
    private void registerEmail(final boolean logInPressed) {
        setLoadingVisible(true);
        String action;
        action = "register";
        com.norrovia.bemanager.api.retrofit.RestApiRequests.requestEmailAction(this.email, this.deviceUuid.toString(), action, BSManagerApp.deviceName, new Callback<APIResponse<User>>() {
            @Override
            public void success(APIResponse<User> apiResponse, Response response) {
                setLoadingVisible(false);
                String deviceVersion;
                // In development mode the response text and the app's versionName go to the debug
                // log endpoint; any exception here is printed and does not stop the normal
                // handling below.
                if (BSManagerApp.developmentMode) {
                    try {
                        deviceVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                        com.norrovia.bemanager.api.retrofit.RestApiRequests.sendDebugLog("", deviceUuid.toString(), " ", apiResponse.toString(), deviceVersion, new ResponseCallback(getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The activity is told about the response before branching, whatever the outcome.
                if (isAdded() && apiResponse != null) {
                    ((LoginActivity) getActivity()).onEmailResponse();
                    if (apiResponse.getData() != null) {
                        User user = apiResponse.getData();
                        // Status 2 is the only value that moves the user on to PIN verification.
                        if (user.getStatus() == 2) {
                            emailPrefill = user.getEmail();
                            userId = user.getId();

                            // Stores the email, user id and device UUID in the private session
                            // preferences so the PIN step can be tied to this device.
                            final SharedPreferences pref = getActivity().getSharedPreferences("com.norrovia.bemanager.BSMSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("com.norrovia.bemanager.preferences.email_pin", emailPrefill);
                            editor.putString("com.norrovia.bemanager.preferences.id_pin", userId);
                            editor.putString("com.norrovia.bemanager.preferences.uuid_pin", deviceUuid.toString());

                            // The password-login flag is only written when logInPressed is true;
                            // otherwise any earlier value is left untouched.
                            if (logInPressed) {
                                editor.putBoolean("com.norrovia.bemanager.preferences.password_login", true);
                            }
                            // commit() writes synchronously, so the preferences are saved before
                            // the PIN fragment is created.
                            editor.commit();

                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            final PinVerificationFragment pin = PinVerificationFragment.newInstance(deviceUuid.toString(), userId, emailPrefill);
                            // The four animations cover entering, exiting and the matching reverse
                            // pair used when the back stack pops.
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right);
                            // Replaces this fragment in fragment_full_content without
                            // addToBackStack.
                            transaction.replace(R.id.fragment_full_content, pin, PinVerificationFragment.class.getSimpleName()).commit();
                        } else if (apiResponse.hasError()) {
                            final String title = getActivity().getResources().getString(R.string.error);
                            final String message = apiResponse.error.message;
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance(title, message);
                                    dialogFragment.setIconType(3);
                                    dialogFragment.setCancelable(false);
                                    dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClicked(View view, String tag, Object object) {
                                            dialogFragment.dismiss();
                                            registerContainer.setEnabled(true);
                                        }
                                    }, getActivity().getString(R.string.aceptar));
                                    dialogFragment.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                                }
                            });
                        }
                    } else if (apiResponse.hasError()) {
                        final String title = getActivity().getResources().getString(R.string.error);
                        final String message = apiResponse.error.message;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The button is re-enabled as soon as this runs, because the
                                // auto-dismissing dialog has no accept button to do it.
                                registerContainer.setEnabled(true);
                                final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance(title, message);
                                dialogFragment.setIconType(2);
                                dialogFragment.setAutoDismiss(true);
                                dialogFragment.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Everything, including hiding the loader, is skipped when the fragment is
                // detached; otherwise submission is re-enabled and a short error toast is shown.
                if (isAdded()) {
                    setLoadingVisible(false);
                    registerContainer.setEnabled(true);
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
