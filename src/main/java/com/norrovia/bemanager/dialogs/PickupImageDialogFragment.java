/*
 * Shows a small dialog that asks whether an image should come from the camera or the gallery, and
 * reports the choice through OnImageSourceListener. onCreateDialog inflates the layout, applies
 * the app font to its text views and wires both buttons to this fragment's onClick, which tells
 * them apart by view id. The listener has to be set with setListener before a tap. Without it a
 * tap does nothing and the dialog stays open.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.views.MyTextView;

public class PickupImageDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null means taps on both buttons are ignored.
     */
    OnImageSourceListener listener;
    View dialogView;

    public static PickupImageDialogFragment newInstance() {
        PickupImageDialogFragment fragment = new PickupImageDialogFragment();
        return fragment;
    }

    public PickupImageDialogFragment() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        dialogView = inflater.inflate(R.layout.dialog_pickup_image, null);
        applyFontToViews(dialogView);
        // Both buttons route to this fragment's onClick, which branches on the view id.
        dialogView.findViewById(R.id.dialog_pickup_image_btn_camera).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_pickup_image_btn_gallery).setOnClickListener(this);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();
        return dialog;
    }

    public void setListener(OnImageSourceListener listener) {
        this.listener = listener;
    }

    //
    // INTERFACE OnClickListener
    //
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pickup_image_btn_gallery:
                // Dismisses only after a listener was notified.
                if (listener != null) {
                    listener.onGalleryClicked();
                    dismiss();
                }
                break;
            case R.id.dialog_pickup_image_btn_camera:
                if (listener != null) {
                    // Same rule as the gallery branch: the callback runs first, then the dialog is
                    // dismissed.
                    listener.onCameraClicked();
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Recursively applies a font to all elements inside of view.
     *
     * @param view root view to apply the font to
     */
    public void applyFontToViews(View view) {
        if (view == null) {
            Log.e(this.getClass().getSimpleName(), "The view for class "
                    + this.getClass().getSimpleName()
                    + " hasn't view with id @container. Can't apply font settings");
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyFontToViews(((ViewGroup) view).getChildAt(i));
            }
        }
        // Children are handled before the view itself, and a MyTextView is skipped. A Typeface is
        // created from assets again for every other TextView.
        if (view instanceof TextView && !(view instanceof MyTextView)) {
            String FONTPATH = "fonts/main_font_normal.ttf";
            Typeface typeface = Typeface.createFromAsset(getActivity()
                    .getAssets(), FONTPATH);
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * Neither method carries data, and each is called just before the dialog dismisses itself.
     */
    public interface OnImageSourceListener {
        void onGalleryClicked();
        void onCameraClicked();
    }
}
