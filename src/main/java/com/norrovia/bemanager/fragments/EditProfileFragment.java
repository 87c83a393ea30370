/*
 * Lets the signed-in user view and edit their profile: nickname, birthday, country, postal code
 * and avatar. The fields are filled from the SessionManager when the view is created. Pressing
 * modify checks the nick against a RegExp rule, converts the birthday and country into the forms
 * the API takes, sends them with the session hash through RestApiRequests, and stores the User
 * that comes back. Changing the avatar is a chain of callbacks: storage permission check, choice
 * of source, camera or gallery pick, crop, upload, and then a session check that refreshes the
 * stored user. Both server calls treat an error code of "2" as the end of the session: accepting
 * that error dialog deletes stored teams, clears the session and finishes the activity.
 */
package com.norrovia.bemanager.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.spinner.CountrySpinnerAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.DatePickerFragment;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.dialogs.PickupImageDialogFragment;
import com.norrovia.bemanager.dialogs.SpinnerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.RegExp;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.utils.ActivityPickupImage;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;
import com.norrovia.bemanager.views.MyTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * View references are set in onCreateView and app-wide helpers in onCreate; onCreate must run
 * first, because loadProfileFields and the upload callbacks use sessionPrefs and imageLoader.
 */
public class EditProfileFragment extends BaseFragment {
    ImageView avatarImage;
    /**
     * Shows the country's display name, while its tag carries the ISO code that submitProfile
     * sends. Only showCountryPicker sets the tag, so if the user never picks a country an empty
     * string is sent.
     */
    TextView countryText;
    TextView birthdayText;
    TextView emailText;
    EditText nickInput;
    EditText postalCodeInput;
    SessionManager sessionPrefs;
    ImageLoader imageLoader;
    /**
     * Supplies both the pattern the nick must match and the message shown when it doesn't.
     */
    RegExp regexHolder;
    /**
     * Receives message 1 from handlePermissionsResult once storage access is granted, and then
     * opens the avatar source dialog.
     */
    Handler handler;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_edit_profile;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BSManagerApp application = (BSManagerApp) getActivity().getApplication();
        imageLoader = application.getHelper();
        sessionPrefs = application.getSessionManager();

        ConfigApp configApp = application.getConfigApp();
        // The nick rule comes from the user section of the app config. When the config or its user
        // is missing, a default RegExp is used; if its pattern is null or invalid, matchesRegex
        // returns false and every submit is refused with its message.
        if (configApp != null && configApp.getUser() != null) {
            regexHolder = configApp.getUser().getUsername();
        } else {
            regexHolder = new RegExp();
        }

        // Built in onCreate on the main thread, so handleMessage runs on the main looper. Any
        // message code other than 1 is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    showAvatarSourceDialog();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.settings_edit_profile_fragment, container, false);

        // These lookups must finish before onViewCreated, which fills these views and attaches
        // their listeners.
        nickInput = (EditText) rootView.findViewById(R.id.settings_edit_profile_fragment_et_nick);
        postalCodeInput = (EditText) rootView.findViewById(R.id.settings_edit_profile_fragment_et_postalcode);
        avatarImage = (ImageView) rootView.findViewById(R.id.settings_edit_profile_fragment_iv_avatar);
        emailText = (TextView) rootView.findViewById(R.id.settings_edit_profile_email);
        countryText = (TextView) rootView.findViewById(R.id.settings_edit_profile_fragment_tv_country);
        birthdayText = (TextView) rootView.findViewById(R.id.settings_edit_profile_fragment_et_birthday);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are filled before any listener is attached, so the first values shown always come
        // from the session.
        loadProfileFields();

        MyTextView modifyProfileButton = (MyTextView) view.findViewById(R.id.settings_edit_profile_fragment_btn_modify);
        modifyProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker();
            }
        });

        // The button and the avatar area both start the same permission check, which leads to the
        // source dialog.
        View changeAvatarButton = view.findViewById(R.id.settings_edit_profile_fragment_btn_change_avatar);
        changeAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        View avatarLayout = view.findViewById(R.id.settings_edit_profile_fragment_rl_change_avatar);
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.settings_edit_profile_fragment_sv);
        // When the scroll area itself takes focus, for instance after a touch outside the inputs,
        // the soft keyboard is closed.
        scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any keyboard still open when the screen comes back to the foreground.
        hideKeyboard();

        ScreenTracker.sendScreenView("Ajustes - Perfil", getActivity());
    }

    // hide keyboard
    public void hideKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Copies the stored session values into the views. A null value leaves its view untouched, and
     * an empty or missing avatar falls back to the bundled placeholder image.
     */
    private void loadProfileFields() {
        String email = sessionPrefs.getEmail();
        String avatar = sessionPrefs.getAvatar();
        String nick = sessionPrefs.getUsernameOrEmpty();
        String fechaNacimiento = sessionPrefs.getBirthday();
        String country = sessionPrefs.getCountry();
        String postalCode = sessionPrefs.getPostalCode();

        if (email != null)
            emailText.setText(email);

        if (nick != null)
            nickInput.setText(nick);

        if (avatar != null && !avatar.equalsIgnoreCase(""))
            imageLoader.loadImage(getActivity().getApplicationContext(), avatar, avatarImage);
        else {
            imageLoader.loadImageResource(getActivity().getApplicationContext(), R.drawable.avatar_muro_nofoto_medium, avatarImage);
        }

        // Birthdays are stored as yyyy-MM-dd and shown as dd/MM/yyyy, so 1990-03-25 becomes
        // 25/03/1990. A value that doesn't parse, such as the dd/MM/yyyy form the date picker
        // saves, is shown unchanged.
        if (fechaNacimiento != null) {
            Date date = null;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                date = formatter.parse(fechaNacimiento);
            } catch (Exception ignored) {
            }

            String newDate = fechaNacimiento;
            if (date != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
                newDate = formatter.format(date);
            }
            birthdayText.setText(newDate);
        }

        if (country != null) {
            // The stored value is an ISO country code, for example ES, shown as its country name
            // in the device's default language.
            countryText.setText(new Locale("", "" + country).getDisplayCountry());
        }

        if (postalCode != null) {
            postalCodeInput.setText(postalCode + "");
        }
    }

    /**
     * Validates the nick first and stops with an error dialog if it fails. Otherwise it gathers
     * the country code, the birthday and the trimmed postal code and hands them to saveProfile,
     * which sends them.
     */
    private void submitProfile() {
        String nick = nickInput.getText().toString();
        // On a failed match no request is sent; the error dialog only closes itself when accepted.
        if (!matchesRegex(regexHolder.getRegex(), nick)) {

            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
            dialog.setTitle(getActivity().getResources().getString(R.string.error));
            dialog.setMessage(regexHolder.getMessage());
            dialog.setIconType(3);
            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View v, String action, Object data) {
                    dialog.dismiss();
                }
            }, getActivity().getResources().getString(R.string.aceptar));
            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());


        } else {
            // Stays empty when no country was picked on this visit, because loadProfileFields sets
            // only the text and not the tag.
            String country = "";
            if (countryText != null && countryText.getTag() != null) {
                country = countryText.getTag() + "";
            }

            // Birthday parsing tries the displayed dd/MM/yyyy form first, then the stored
            // yyyy-MM-dd form; if both fail an empty birthday is sent.
            Date date = null;
            try {
                // Example: 25/03/1990 parses here. 1990-03-25 fails, because after 1990 is read as
                // the day the parser finds a dash where a slash is expected, so the fallback below
                // reads it.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
                date = formatter.parse(birthdayText.getText().toString());
            } catch (Exception ignored) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    date = formatter.parse(birthdayText.getText().toString());
                } catch (Exception ex) {
                }
            }

            // The nick is sent untrimmed, exactly as it was validated; only the postal code is
            // trimmed.
            saveProfile(nick, date, country, postalCodeInput.getText().toString().trim());
        }

    }

    /**
     * Shows the chosen date and saves it to the session at once, in dd/MM/yyyy form, before the
     * profile is submitted. The dialog is tagged with the platform DatePickerDialog class name.
     */
    private void showDatePicker() {
        DatePickerFragment dialog = DatePickerFragment.newInstance();
        dialog.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(View view, Date date) {
                if (date != null && birthdayText != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
                    birthdayText.setText(formatter.format(date));
                    sessionPrefs.setBirthday(formatter.format(date));
                }
            }
        });
        dialog.show(getFragmentManager(), android.app.DatePickerDialog.class.getSimpleName());
    }

    /**
     * Builds the list from every ISO country code. Each code becomes a locale with only a country,
     * and its display name goes into the list and into isoNames, which maps back to the code. If
     * two codes share a display name, the later code wins in the map.
     */
    private void showCountryPicker() {
        List<String> dataName = new ArrayList<>();

        final List<String> countries = Arrays.asList(Locale.getISOCountries());
        final Map<String, String> isoNames = new HashMap<>();

        for (int i = 0; i < countries.size(); i++) {
            String countryCode = countries.get(i);
            Locale locale = new Locale("", countryCode);

            isoNames.put(locale.getDisplayName(), countryCode);
            dataName.add(locale.getDisplayName());
        }

        final CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(getActivity(), dataName);
        adapter.sort(new CountryNameComparator());
        adapter.notifyDataSetChanged();
        // For a locale with only a country, getDisplayName gives just the country name, which
        // matches the text put in countryText by loadProfileFields or an earlier pick. This lets
        // the current country be preselected.
        int position = adapter.findPosition(countryText.getText().toString());

        final SpinnerDialogFragment dialog = SpinnerDialogFragment.newInstance(getString(R.string.selecciona_pais));
        dialog.setSpinner(adapter, position);
        dialog.setBeigeButton(new SpinnerDialogFragment.SpinnerButtonListener() {
            @Override
            public void onButtonClick(View v, Object data) {
                // On accept the dialog closes. A non-null selection updates both the name shown
                // and the code in the tag that submitProfile reads.
                dialog.dismiss();
                if (data != null) {
                    String code = isoNames.get(data);
                    countryText.setText(data + "");
                    countryText.setTag("" + code);

                }
            }
        }, getString(R.string.aceptar));
        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
    }

    /**
     * Builds the dialog on the UI thread, whether it is reached from a click or from the handler.
     * The host activity must be an ActivityPickupImage, otherwise the cast throws. Camera and
     * gallery results both go on to handlePickedImage, but only when the returned file exists.
     */
    private void showAvatarSourceDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ActivityPickupImage pickupActivity = (ActivityPickupImage) getActivity();
                final PickupImageDialogFragment dialog = PickupImageDialogFragment.newInstance();
                dialog.setListener(new PickupImageDialogFragment.OnImageSourceListener() {
                    @Override
                    public void onCameraClicked() {
                        if (pickupActivity != null) {
                            pickupActivity.captureFromCamera(new ActivityPickupImage.CameraCallback() {
                                @Override
                                public void onImageReady(String imagePath, File imageFile) {
                                    if (imageFile != null && imageFile.exists())
                                        handlePickedImage(imageFile);
                                }
                            });
                        }
                    }

                    @Override
                    public void onGalleryClicked() {
                        if (pickupActivity != null) {
                            pickupActivity.pickFromGallery(new ActivityPickupImage.GalleryCallback() {
                                @Override
                                public void onImageReady(String imagePath, File imageFile) {
                                    if (imageFile != null && imageFile.exists())
                                        handlePickedImage(imageFile);
                                }
                            });
                        }
                    }
                });
                dialog.show(getFragmentManager(), PickupImageDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Passes the picked file to the host's crop step; only a cropped file that exists is uploaded.
     */
    private void handlePickedImage(File imageFile) {
        ActivityPickupImage pickupActivity = (ActivityPickupImage) getActivity();
        pickupActivity.cropImage(imageFile, new ActivityPickupImage.CropCallback() {
            @Override
            public void onImageReady(String imagePath, File imageFile) {
                if (imageFile != null && imageFile.exists())
                    uploadAvatar(imageFile);
            }
        });
    }

    /**
     * Returns true if any part of the input matches, because find is used rather than a
     * whole-string match; for example [a-z]{3} accepts ab_cde through its cde. A pattern that
     * fails to compile, or a null pattern or input, makes it return false.
     */
    private boolean matchesRegex(String regex, String input) {
        boolean result = false;

        try {
            Pattern patron = Pattern.compile(regex);
            Matcher matcher = patron.matcher(input);
            result = matcher.find();
        } catch (Exception ignored) {
        }


        return result;
    }

    /**
     * Sends the fields with the session hash. The date goes back into the server's yyyy-MM-dd
     * form, so 25 March 1990 gives 1990-03-25, and an empty string is sent when no date could be
     * parsed.
     */
    private void saveProfile(String nick, Date date, String country, String postalCode) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        final String strDate = date != null ? formatter.format(date) : "";

        final SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();

        RestApiRequests.updateUser2(nick, strDate, country, postalCode, sessionManager.getHash(), new Callback<APIResponse<User>>() {
            @Override
            public void success(final APIResponse<User> userAPIResponse, Response response) {
                handleProfileResponse(userAPIResponse, response);
            }

            // Marks the drawer header for refresh before reading the result. It then takes one of
            // three paths: an error dialog with the server's message, saving the returned user
            // with a success dialog, or a generic error when neither error nor data is present.
            public void handleProfileResponse(final APIResponse<User> userAPIResponse, Response response) {
                RFManagerNavigationDrawerFragment.markHeaderDirty();
                if (userAPIResponse.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), userAPIResponse.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View v, String action, Object data) {
                            // Code "2" ends the session. Accepting shows a toast, deletes every
                            // stored user team, clears the session and finishes the activity,
                            // without dismissing the dialog. Any other error only closes the
                            // dialog.
                            if (userAPIResponse.getCode().equals("2")) {
                                Toast.makeText(getActivity(), getString(R.string.settings_account_logout_in_progress), Toast.LENGTH_LONG).show();
                                UserTeamsManager manager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
                                manager.deleteAll();
                                sessionManager.clearSession();
                                getActivity().finish();
                            }
                            else {
                                dialog.dismiss();
                            }
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                } else if (userAPIResponse.getData() != null) {
                    RFManagerNavigationDrawerFragment.markHeaderDirty();
                    User user = userAPIResponse.getData();
                    // The returned User is stored in the session; the success dialog then closes
                    // by itself.
                    sessionManager.saveUser(user);

                    ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setIconType(1);
                    dialog.setTitle(getString(R.string.exito));
                    dialog.setMessage(getString(R.string.settings_profile_updated));
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                } else {
                    // Reached when the response reports no error but carries no user; nothing is
                    // stored.
                    ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(getString(R.string.error_unknow));
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.error_unknow));
                dialog.setAutoDismiss(true);
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog while the upload runs, so it can't be dismissed by
     * the user. Both success and failure close it before showing their result.
     */
    private void uploadAvatar(final File image) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        RestApiRequests.updateUserAvatar2(image, sessionPrefs.getHash(), new Callback<APIResponse<Status>>() {
            @Override
            public void success(final APIResponse<Status> statusAPIResponse, Response response) {
                handleAvatarResponse(statusAPIResponse, response);
            }

            public void handleAvatarResponse(final APIResponse<Status> statusAPIResponse, Response response) {
                RFManagerNavigationDrawerFragment.markHeaderDirty();

                progressDialog.dismiss();

                // Uses the same error handling as saveProfile: code "2" logs out, and any other
                // code only closes the dialog.
                if (statusAPIResponse.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), statusAPIResponse.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View v, String action, Object data) {
                            if (statusAPIResponse.getCode().equals("2")) {
                                Toast.makeText(getActivity(), getString(R.string.settings_account_logout_in_progress), Toast.LENGTH_LONG).show();
                                UserTeamsManager manager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
                                manager.deleteAll();

                                sessionPrefs.clearSession();

                                getActivity().finish();
                            }
                            else {
                                dialog.dismiss();
                            }
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
                else if (statusAPIResponse.getData() != null) {
                    // Starts a session check. Its callback later saves the server's user and
                    // reloads the avatar from the session, so it can replace the local file URI
                    // stored below.
                    refreshUser();

                    Status status = statusAPIResponse.getData();
                    String msg = getActivity().getResources().getString(R.string.settings_profile_updated);
                    // A non-empty status message from the server replaces the default success
                    // text.
                    if (status != null && !status.getMessage().equalsIgnoreCase("")) {
                        msg = status.getMessage();
                    }

                    // Shows the cropped file at once and stores its file URI as the avatar, so the
                    // new image appears without waiting for the refresh.
                    imageLoader.loadImageFile(getActivity().getApplicationContext(), image, avatarImage);
                    sessionPrefs.setAvatar(image.toURI().toString());
                    RFManagerNavigationDrawerFragment.markHeaderDirty();

                    ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setIconType(1);
                    dialog.setTitle(getString(R.string.exito));
                    dialog.setMessage(msg);
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
                else {
                    ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(getActivity().getResources().getString(R.string.error_unknow));
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the progress dialog and a generic error are shown; the avatar view and the
                // session are left as they were.
                progressDialog.dismiss();

                ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.error_unknow));
                dialog.setAutoDismiss(true);
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Calls checkSession2 with the session hash and the device name. After ResponseCallback's own
     * storeResponse has run, a failed result shows its error; otherwise the returned user is saved
     * and the avatar is reloaded.
     */
    private void refreshUser() {
        RestApiRequests.checkSession2(sessionPrefs.getHash(), BSManagerApp.deviceName, new ResponseCallback<User>(getActivity()) {
            @Override
            public void success(APIResponse<User> userAPIResponse, Response response) {
                storeResponse(userAPIResponse, response);
            }

            @Override
            public void storeResponse(APIResponse<User> userAPIResponse, Response response) {
                // The parent handling runs first, because isFailed below depends on the state it
                // records.
                super.storeResponse(userAPIResponse, response);

                if (isFailed()) {
                    showError();
                }
                else if (userAPIResponse.getData() != null) {
                    User user = userAPIResponse.getData();

                    if (sessionPrefs != null) {
                        sessionPrefs.saveUser(user);

                        RFManagerNavigationDrawerFragment.markHeaderDirty();

                        Activity activity = EditProfileFragment.this.getActivity();
                        // Reloads the avatar only while the view exists and the activity is still
                        // running, since the response can arrive after the user has left the
                        // screen.
                        if (avatarImage != null && activity != null && !activity.isFinishing()) {
                            new ImageLoader().loadImage(EditProfileFragment.this.getActivity(), sessionPrefs.getAvatar(), avatarImage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders country names with String.compareTo, which compares UTF-16 code units, so a name
     * starting with Å sorts after one starting with Z. A null on either side counts as equal.
     */
    class CountryNameComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            String lhsName = (String) lhs;
            String rhsName = (String) rhs;
            return compareStrings(lhsName, rhsName);
        }

        public int compareStrings(String lhsName, String rhsName)
        {
            if (lhsName == null || rhsName == null) return 0;

            return lhsName.compareTo(rhsName);
        }
    }

    // Permissions
    public void handlePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks permissions and grantResults as parallel arrays; an empty array, as from a
        // cancelled request, does nothing. Only the storage permission is acted on. A grant sends
        // message 1 to the handler, which opens the source dialog.
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    } else if (result == PackageManager.PERMISSION_DENIED) {
                        // After a denial, Android reports that no rationale should be shown once
                        // the user has chosen not to be asked again. Only in that case is the
                        // rejected dialog shown.
                        boolean shouldShowReason = shouldShowRequestPermissionRationale(permission);
                        if (!shouldShowReason) {
                            showPermissionRejected();
                        }
                    }
                }
            }
        }
    }

    /**
     * If access is already granted, the source dialog opens directly. Otherwise an explanation
     * comes first when Android asks for a rationale, and the request is made at once when it
     * doesn't. Both paths use request code 3.
     */
    private void checkStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(3, permissions);
            } else {
                ActivityCompat.requestPermissions(getActivity(), permissions, 3);
            }

        } else {
            showAvatarSourceDialog();
        }
    }

    /**
     * Shows the explanation; only its accept button issues the request, with the given code and
     * permissions. Always returns true.
     */
    private boolean showPermissionRationale(final int requestId, final String[] permissions) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.permissions_write_external_title))
                .setMessage(getResources().getString(R.string.permissions_write_external_explanation))
                .setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(), permissions, requestId);
                    }
                });
        dialog.show();

        return true;
    }

    /**
     * Tells the user that storage access was refused, with the app name in the message. The close
     * button does nothing beyond closing the dialog.
     */
    private boolean showPermissionRejected() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.permissions_write_external_rejected_title))
                .setMessage(getResources().getString(R.string.permissions_write_external_rejected_explanation, getResources().getString(R.string.app_name)))
                .setNegativeButton(getResources().getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.show();

        return true;
    }
}
