/*
 * Shows a title and a message in a custom dialog, with an action button that opens
 * SettingActivity. newInstance stores both strings in the arguments, and onCreate copies them into
 * fields. onCreateDialog inflates the layout, makes the margin and close views dismiss the dialog,
 * then calls populateViews to fill the texts and wire the action button. populateViews does
 * nothing until onCreateDialog has set rootView, so the call order matters.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.SettingActivity;
import com.norrovia.bemanager.generics.ImageLoader;

public class ProfileDialogFragment extends DialogFragment {

    String title;
    String message;

    View rootView;
    View screenMarginView;
    View closeView;
    ImageLoader imageLoader;

    public static ProfileDialogFragment newInstance(String title, String message) {

        Bundle args = new Bundle();
        ProfileDialogFragment f = new ProfileDialogFragment();
        args.putString("com.norrovia.bemanager.extras.title", title);
        // The message text itself is stored under this key.
        args.putString("com.norrovia.bemanager.extras.message_id", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mArgs = getArguments();

        // Both fields are read only when both keys exist; if either key is missing, title and
        // message stay null and the text views get null text.
        if(mArgs != null && mArgs.containsKey("com.norrovia.bemanager.extras.title") && mArgs.containsKey("com.norrovia.bemanager.extras.message_id")) {
            title = mArgs.getString("com.norrovia.bemanager.extras.title");
            message = mArgs.getString("com.norrovia.bemanager.extras.message_id");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.dialog_user_profile, null);
        screenMarginView = rootView.findViewById(R.id.screen_margin_v);
        closeView = rootView.findViewById(R.id.close_iv);

        // The cast requires the host application object to be a BSManagerApp.
        BSManagerApp app = (BSManagerApp) getActivity().getApplication();
        imageLoader = app.getHelper();


        // The margin area and the close icon each get a listener that dismisses the dialog.
        screenMarginView.setOnClickListener(new DismissClickListener());
        closeView.setOnClickListener(new DismissClickListener());

        populateViews();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);
        dialog.show();
        return dialog;
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ProfileDialogFragment.this.dismiss();
        }
    }

    /**
     * Returns without doing anything if called before onCreateDialog has inflated rootView.
     */
    public void populateViews() {

        if(rootView != null) {

            TextView titleTv = (TextView) rootView.findViewById(R.id.dup_tv_title);
            TextView messageTv = (TextView) rootView.findViewById(R.id.dup_tv_message);
            View actionButton = rootView.findViewById(R.id.dup_ly_button);

            titleTv.setText(title);
            messageTv.setText(message);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SettingActivity is started from the host activity, and then the dialog
                    // closes.
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    getActivity().startActivity(intent);
                    dismiss();
                }
            });

        }

    }
}
