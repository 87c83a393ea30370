/*
 * Shows a single toggle for notifications and keeps it in step with the server. The toggle starts
 * from the session's notifications string and is checked only when that string is "all". A tap
 * sends "all" or "no" and disables the toggle until a reply arrives. On success the returned User
 * is saved to the SessionManager and a confirmation dialog shows; an error, an empty reply or a
 * failed request flips the toggle back and re-enables it. When the server returns error code "2"
 * and the user accepts the dialog, the same local clean-up as a logout runs.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AnalyticsHelper;
import com.norrovia.bemanager.utils.SessionManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment Ajuste notificaciones
 */

public class NotificationSettingsFragment extends BaseFragment {

    /**
     * Read back inside the request callback, which flips it to undo a change the server did not
     * accept.
     */
    ToggleButton notificationToggle;

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notifications;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.trackScreen("Ajustes - Notificacion",getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.settings_notifications_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any value other than "all", in any case, shows as off. A null value here would throw, so
        // the session must already hold one when the view is created.
        String notification = ((BSManagerApp)getActivity().getApplication()).getSessionManager().getNotifications();
        notificationToggle = (ToggleButton) view.findViewById(R.id.settings_notifications_fragment_switch);
        notificationToggle.setChecked(notification.equalsIgnoreCase("all"));
        notificationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the ToggleButton has already flipped, so isChecked()
                // is the requested new state; for example, going from off to on sends "all".
                updateNotifications(notificationToggle.isChecked());

                // disable button
                notificationToggle.setEnabled(false);
            }
        });
    }

    /**
     * enabled is final so the callback can pick the matching success message after the reply
     * arrives.
     */
    private void updateNotifications(final boolean enabled) {

        final SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        // Only these two values are ever sent: "all" for on and "no" for off.
        String notification = enabled ? "all" : "no";
        RestApiRequests.updateUserNotification2(notification, sessionManager.getHash(), new Callback() {

            @Override
            public void success(Object o, Response response) {
                handleResponse((APIResponse) o, response);
            }

            // This runs on every successful HTTP reply. An APIResponse can still carry an
            // application error, so three cases follow: error, data, or neither.
            public void handleResponse(final APIResponse<User> response, Response rawResponse) {

                // Indicamos que tiene que actualizarse el Header del menú
                RFManagerNavigationDrawerFragment.markHeaderDirty();

                // Comprobamos si hay errores
                if (response.hasError()) {
                    // The server's own error text is shown, and the accept button decides what
                    // happens next.
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), response.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View button, String tag, Object data) {
                            // With code "2", accepting wipes the user teams, clears the session
                            // and finishes the activity, as logout does. Any other code just
                            // closes the dialog.
                            if (response.getCode().equals("2")) {
                                Toast.makeText(getActivity(), getString(R.string.settings_account_logout_in_progress), Toast.LENGTH_LONG).show();

                                UserTeamsManager userTeamsManager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
                                userTeamsManager.deleteAll();

                                sessionManager.clearSession();
                                getActivity().finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                    // Vuelvo el switch a su estado anterior
                    if (notificationToggle != null) {
                        // The undo relies on the toggle still showing the requested state, so
                        // inverting it restores the value from before the tap; for example, a
                        // request to turn on goes back to off.
                        notificationToggle.setChecked(!notificationToggle.isChecked());
                        notificationToggle.setEnabled(true);
                    }
                } else if (response.getData() != null) {
                    User user = response.getData();
                    // The returned User is stored through the same session that onViewCreated
                    // reads the notifications value from.
                    sessionManager.saveUser(user);

                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setIconType(1);
                    dialog.setTitle(getString(R.string.exito));
                    // enabled is the value captured when the user tapped, not the toggle's current
                    // state, so the message matches what was asked for.
                    if (enabled) {
                        dialog.setMessage(getString(R.string.league_administration_notifications_enabled));
                    } else {
                        dialog.setMessage(getString(R.string.league_administration_notifications_disabled));
                    }
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                    if (notificationToggle != null) {
                        // Only re-enabled here, because the checked state already shows the new
                        // value.
                        notificationToggle.setEnabled(true);
                    }
                } else {
                    // A reply with neither error nor data is handled like a failure: the generic
                    // message shows and the toggle is rolled back.
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(getString(R.string.error_unknow));
                    dialog.setAutoDismiss(true);
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                    // Vuelvo el switch a su estado anterior
                    if (notificationToggle != null) {
                        notificationToggle.setChecked(!notificationToggle.isChecked());
                        notificationToggle.setEnabled(true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.error_unknow));
                dialog.setAutoDismiss(true);
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                // Vuelvo el switch a su estado anterior
                if (notificationToggle != null) {
                    // Network or conversion failures roll back the same way. Here enabling comes
                    // before the flip, which makes no difference to the final state.
                    notificationToggle.setEnabled(true);
                    notificationToggle.setChecked(!notificationToggle.isChecked());
                }
            }
        });
    }
}
