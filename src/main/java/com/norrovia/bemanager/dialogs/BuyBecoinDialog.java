/*
 * Shows a borderless modal that offers two actions: close it, or open InAppBillingActivity to buy
 * coins. The layout is inflated once in onCreateDialog and given to a plain Dialog with no title
 * bar. Both buttons end by dismissing the fragment.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.InAppBillingActivity;

public class BuyBecoinDialog extends DialogFragment {


    /**
     * Takes no arguments, so a recreated fragment needs no Bundle state to rebuild itself.
     */
    public static BuyBecoinDialog newInstance() {
        BuyBecoinDialog fragment = new BuyBecoinDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.dialog_buy_becoin, null);
        v.findViewById(R.id.dialog_buy_becoin_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        v.findViewById(R.id.dialog_buy_becoin_btn_open_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment may already be detached when the click arrives. In that case no
                // activity is started, but the dialog is still dismissed.
                Activity act = getActivity();
                if (act != null) {
                    act.startActivity(new Intent(act, InAppBillingActivity.class));
                }
                dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView. The transparent window
        // background lets the inflated layout draw its own shape and margins.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputAdjust(false);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    /**
     * Sets the dialog window to keep the soft keyboard always shown when the argument is true, and
     * always hidden when it is false. This has no effect while getDialog() returns null.
     */
    public void setSoftInputAdjust(boolean keyboardVisible) {
        if (getDialog() != null && getActivity().getWindow() != null) {
            if (keyboardVisible) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }
}
