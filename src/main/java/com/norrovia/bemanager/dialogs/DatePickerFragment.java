/*
 * Shows a dialog with no title and a transparent background that holds a date picker and an accept
 * button, and reports the chosen day to a registered OnDateSelectedListener. onCreateDialog
 * inflates the layout into dialogView, applies the app font to its text views and wires the accept
 * button to this fragment's onClick. onClick reads the picker through the stored dialogView and
 * turns its fields into a Date. It passes that Date to the listener if one is set, then dismisses
 * the dialog. The listener is a plain field set through setOnDateSelectedListener and is not kept
 * in any arguments bundle.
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null means a click still dismisses the dialog but reports nothing.
     */
    OnDateSelectedListener listener;
    View dialogView;

    public static DatePickerFragment newInstance() {
        DatePickerFragment fragment = new DatePickerFragment();
        return fragment;
    }

    public DatePickerFragment() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Kept in a field because onClick later looks up the picker inside it.
        dialogView = inflater.inflate(R.layout.dialog_date_picker, null);
        applyFontToViews(dialogView);
        dialogView.findViewById(R.id.dialog_date_picker_btn_accept).setOnClickListener(this);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();

        return dialog;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    //
    // INTERFACE OnClickListener
    //
    public void onClick(View v) {
        Date date = null;
        switch (v.getId()) {
            case R.id.dialog_date_picker_btn_accept:

                try {

                    DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dialog_date_picker_datepicker);
                    int day = datePicker.getDayOfMonth();
                    // DatePicker months are zero-based, so one is added to match the one-based M
                    // pattern: a picker on day 5 of its third month gives "5-3-" followed by the
                    // year.
                    int month = datePicker.getMonth() + 1;
                    int year = datePicker.getYear();

                    String dateStr = day + "-" + month + "-" + year;
                    // Locale.ROOT keeps parsing independent of the device locale. Any lookup or
                    // parse failure is only printed and leaves date null, so the listener then
                    // receives null.
                    SimpleDateFormat formatter = new SimpleDateFormat("d-M-y", Locale.ROOT);
                    date = formatter.parse(dateStr);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (this.listener != null) {
                    // Called before dismiss(), so the listener runs while the fragment is still
                    // attached.
                    this.listener.onDateSelected(v, date);
                }

                dismiss();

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
        // created from assets again for every other TextView found.
        if (view instanceof TextView && !(view instanceof MyTextView)) {
            String FONTPATH = "fonts/main_font_normal.ttf";
            Typeface typeface = Typeface.createFromAsset(getActivity()
                    .getAssets(), FONTPATH);
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * sender is the accept button, and selectedDate is null when the picker values could not be
     * parsed.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(View sender, Date selectedDate);
    }
}
