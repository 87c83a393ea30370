/*
 * Applies the app's normal font to the plain TextViews in each screen's content view, and
 * coordinates session refresh with user popups. A screen calls requestSessionRefresh, and
 * optionally setPopupMode, and then on each later onResume the stored deadline is checked. If the
 * deadline has passed and no popup waits in the SessionManager, the deadline is moved forward and
 * refreshUserData asks the server for the user. Otherwise the session's popup, if any, goes to
 * showPopup. The server reply saves the user, shows its popup only while the screen is resumed,
 * and notifies the registered SessionListener.
 */
package com.norrovia.bemanager.generics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ConnectRewardDialog;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.dialogs.ProfileDialogFragment;
import com.norrovia.bemanager.fragments.RFManagerNavigationDrawerFragment;
import com.norrovia.bemanager.listeners.SessionListener;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.models.UserPopup;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.SessionManager;
import com.norrovia.bemanager.views.MyTextView;

import java.util.Calendar;

import retrofit.client.Response;

public class BaseActivity extends FragmentActivity {
    /**
     * Set by requestSessionRefresh and reset only in onCreate, so once set, every later resume
     * re-checks the deadline.
     */
    private boolean sessionRefreshPending = false;
    /**
     * Starts at -1 after onCreate, which matches no case in showPopup, so nothing is shown until
     * setPopupMode picks 0, 3 or 4.
     */
    private int popupMode;
    /**
     * True between onResume and onPause; the refreshUserData callback reads it to decide whether a
     * popup may be shown now or must wait in the session.
     */
    private boolean isActivityResumed = false;

    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    private SessionListener userDataListener;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fonts are applied right after inflation, so a screen that sets its layout through this
        // call gets the font with no extra code; views added to the hierarchy later are not
        // walked.
        setupFonts(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionRefreshPending = false;
        popupMode = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        // The order matters. extendSessionIfExpired writes a new deadline to preferences, so it
        // runs only when a refresh was requested. The popup check comes after it, so a waiting
        // popup still moves the deadline forward but skips the server call and is shown in the
        // else branch instead.
        if (sessionRefreshPending && extendSessionIfExpired() && !hasPendingPopup() ) {
            refreshUserData();
            Log.d("SESSION", "SESSION REFRESH....");
        } else {
            // Reached when no refresh was requested, the deadline is still ahead, or a popup is
            // waiting; getPopup may give null, and showPopup then displays nothing.
            Log.d("SESSION", "SESSION MANAGE NOTICE....");
            SessionManager s = ((BSManagerApp) getApplication()).getSessionManager();
            showPopup(s.getPopup(), popupMode);
        }
    }

    @Override
    protected void onPause() {
        isActivityResumed = false;
        super.onPause();
    }



    /**
     * Walks the tree depth-first, recursing into every ViewGroup's children, and gives each
     * TextView the asset font; MyTextView instances keep their own. TextView subclasses such as
     * Button also match the instanceof test.
     */
    public void setupFonts(View container) {
        if(container != null) {
            if(container instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                    setupFonts(((ViewGroup) container).getChildAt(i));
                }
            }

            if(container instanceof TextView && !(container instanceof MyTextView)) {
                Typeface normal = Typeface.createFromAsset(getAssets(), "fonts/main_font_normal.ttf");
                ((TextView) container).setTypeface(normal);
            }
        }
        else {
            Log.e(getClass().getSimpleName(), "The view for class " + getClass().getSimpleName() + " hasn't view with id @container. Can't apply font settings");
        }
    }


    /**
     * Returns null while the activity is finishing or when the application object is missing;
     * extendSessionIfExpired treats null as a zero-length session.
     */
    public ConfigApp getAppConfig() {
        ConfigApp config = null;

        if (!isFinishing()) {
            BSManagerApp app = (BSManagerApp) this.getApplication();
            if (app != null) {
                config = app.getConfigApp();
            }
        }

        return config;
    }

    /**
     * Shows the popup configured for the user and clears it from the session once shown.
     * Mode 0 handles every popup type; modes 3 and 4 only show message popups with the congratulations icon.
     */
    public void showPopup(UserPopup popup, int popupMode) {
        boolean popupShown = false;

        // Any other mode, including the initial -1, falls through and shows nothing, so the popup
        // stays in the session.
        switch (popupMode) {
            case 0:

                // Reward popup
                if (popup != null && popup.getType() == 2) {
                    if (popup.getConfig() != null && !popup.getConfig().isEmpty()) {

                        // The first config entry holds the reward id and the second, when present,
                        // the button text; with one entry the text falls back to "0".
                        int rewardId = AppUtils.parseIntOrZero(popup.getConfig().get(0));

                        String fragmentTag = ConnectRewardDialog.class.getSimpleName();
                        final ConnectRewardDialog dialog = ConnectRewardDialog.newInstance(rewardId);

                        String buttonText = popup.getConfig().size() >= 2 ? popup.getConfig().get(1) : "0";
                        dialog.setAcceptButton(new ConnectRewardDialog.OnAcceptListener() {
                            @Override
                            public void onAccept() {
                                dialog.dismiss();
                            }
                        }, buttonText);

                        dialog.show(getSupportFragmentManager(), fragmentTag);

                        popupShown = true;
                    }

                // Message popup
                } else if (popup != null && popup.getType() == 1) {
                    if (popup.getConfig() != null && !popup.getConfig().isEmpty()) {

                        String fragmentTag = ManagerDialogFragment.class.getSimpleName();
                        String dialogTitle = popup.getConfig().get(0);
                        String dialogBody = popup.getConfig().size() >= 2 ? popup.getConfig().get(1) : "";

                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(dialogTitle, dialogBody);
                        dialog.setIconType(0);

                        String buttonText = getString(R.string.aceptar);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String dialogFragmentTag, Object extra) {
                                dialog.dismiss();
                            }
                        }, buttonText);

                        dialog.show(getSupportFragmentManager(), fragmentTag);

                        popupShown = true;
                    }

                // Notice popup
                } else if (popup != null && popup.getType() == 3) {
                    if (popup.getConfig() != null && !popup.getConfig().isEmpty()) {

                        // Notice popups get no button listener here; the dialog is shown with just
                        // its title and body.
                        String fragmentTag = ProfileDialogFragment.class.getSimpleName();
                        String dialogTitle = popup.getConfig().get(0);
                        String dialogBody = popup.getConfig().size() >= 2 ? popup.getConfig().get(1) : "";

                        ProfileDialogFragment fragment = ProfileDialogFragment.newInstance(dialogTitle, dialogBody);
                        fragment.show(getSupportFragmentManager(), fragmentTag);
                        popupShown = true;
                    }
                }
                break;
            case 3:
            case 4:
                // Modes 3 and 4 show only message popups; reward and notice popups are left in the
                // session.
                if (popup != null && popup.getType() == 1) {
                    if (popup.getConfig() != null && !popup.getConfig().isEmpty()) {

                        String fragmentTag = ManagerDialogFragment.class.getSimpleName();
                        String dialogTitle = popup.getConfig().get(0);
                        String dialogBody = popup.getConfig().size() >= 2 ? popup.getConfig().get(1) : "";

                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(dialogTitle, dialogBody);
                        dialog.setIconType(R.drawable.alert_congratulations);

                        String buttonText = getString(R.string.aceptar);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String dialogFragmentTag, Object extra) {
                                dialog.dismiss();
                            }
                        }, buttonText);

                        dialog.show(getSupportFragmentManager(), fragmentTag);
                        popupShown = true;
                    }
                }
                break;

        }

        // The popup is cleared only when a dialog was shown, so a popup whose type or config did
        // not match is kept for a later resume.
        if (popupShown) {
            ((BSManagerApp) getApplication()).getSessionManager().clearPopup();
        }
    }


    public void requestSessionRefresh() {
        sessionRefreshPending = true;
    }

    public void setPopupMode(int mode) {
        popupMode = mode;
    }

    /**
     * Compares now with the stored deadline. Once the deadline is reached, it stores now plus the
     * configured session length and returns true; otherwise it returns false and leaves
     * preferences alone. Example: deadline 1000 ms, now 1500, session length 600 gives a new
     * deadline of 2100 and true. With no config the length is 0, so the new deadline equals now
     * and the next check passes at once.
     */
    private boolean extendSessionIfExpired() {
        AppPreferences preferences = new AppPreferences(BaseActivity.this);
        Calendar currentCalendar = Calendar.getInstance();

        // Local flag; the field of the same name is not changed here.
        boolean sessionRefreshPending = false;
        if (currentCalendar.getTimeInMillis() >= preferences.getLastConnectDay()) {
            ConfigApp config = getAppConfig();
            long nextSessionTime = config != null ? config.getTimeSessionExpire() : 0;
            currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + nextSessionTime);
            preferences.setLastConnectDay(currentCalendar.getTimeInMillis());
            sessionRefreshPending = true;
        }

        return sessionRefreshPending;
    }

    public void refreshUserData() {
        final SessionManager sm = ((BSManagerApp) getApplication()).getSessionManager();

        // Sends the session hash and device name; the reply comes back through the callback bound
        // to this activity.
        RestApiRequests.checkSession2(sm.getHash(), BSManagerApp.deviceName, new ResponseCallback(BaseActivity.this) {

            @Override
            public void success(Object model, Response response) {
                // Routes success through storeResponse so that both paths share the failure check
                // below.
                storeResponse((APIResponse) model, response);
            }

            @Override
            public void storeResponse(APIResponse responseObject, Response response) {
                // The base handling runs first; isFailed and showError come from ResponseCallback.
                super.storeResponse(responseObject, response);

                if (isFailed()) {
                    showError();
                } else {

                    final User user = (User) responseObject.getData();
                    if (user != null) {
                        sm.saveUser(user);

                        // While the screen is not resumed, the popup stays in the session and is
                        // shown on the next resume.
                        if (isActivityResumed) {
                            // Uses the popup from the fresh user data, not the one held in the
                            // session manager.
                            showPopup(user.getPopup(), popupMode);
                        }

                        // No listener registered is allowed; the drawer's notices are marked dirty
                        // either way.
                        if (userDataListener != null) {
                            userDataListener.onUserLoaded(user);
                        }
                        RFManagerNavigationDrawerFragment.markNoticeDirty();
                    }
                }
            }
        });
    }

    /**
     * Reports whether the session currently holds a popup. A missing
     * session manager counts as false.
     */
    private boolean hasPendingPopup() {
        boolean isActive = false;
        SessionManager session = ((BSManagerApp) getApplication()).getSessionManager();
        if (session != null) {
            UserPopup popup = session.getPopup();
            isActive = (popup != null);

        }

        return isActive;
    }

    /**
     * Shares the single slot used by setUserDataListener.
     */
    public void addSessionListener(SessionListener sessionListener) {
        setUserDataListener(sessionListener);
    }

    public void setUserDataListener(SessionListener userDataListener) {
        this.userDataListener = userDataListener;
    }

}
