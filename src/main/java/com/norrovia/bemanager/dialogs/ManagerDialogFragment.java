/*
 * Builds a configurable message dialog with an optional icon, title, message, text input, spinner,
 * and accept and cancel buttons, and passes user input back through OnButtonClickListener. Each
 * setter stores its value in a field and updates the view only when dialogView already exists.
 * Calls made before the dialog is shown are therefore replayed from those fields in
 * onCreateDialog, and later calls change the visible dialog directly. A button tap collects the
 * EditText text and the last spinner selection for the matching listener but does not dismiss the
 * dialog. Auto-dismiss is posted in onStart and cancelled in onStop through a main-looper Handler.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.views.MyTextView;

public class ManagerDialogFragment extends DialogFragment implements View.OnClickListener {

    View screenMarginView;
    boolean spinnerEnabled;
    ArrayAdapter spinnerAdapter;
    boolean inputEnabled;
    String inputHint;
    String title;
    String message;
    OnButtonClickListener acceptListener;
    String acceptText;
    OnButtonClickListener cancelListener;
    String cancelText;
    boolean autoDismiss;
    /**
     * Milliseconds. A value of 0 means unset, and onCreateDialog replaces it with defaultDelay.
     */
    int autoDismissDelay;
    /**
     * 1400 ms, used by setAutoDismiss(boolean) and as the fallback in onCreateDialog.
     */
    private int defaultDelay = 1400;
    /**
     * This and acceptTextColor must both be non-zero for onCreateDialog to reapply the
     * four-argument setAcceptButton.
     */
    int acceptBackgroundRes;
    int acceptTextColor;
    View dialogView = null;
    /**
     * 0 shows no icon and 1 to 5 show the built-in alert drawables. Any other value is used as a
     * drawable resource id.
     */
    int iconType = 0;
    boolean showKeyboardFlag = false;
    /**
     * Last item reported by the spinner. It is null until a selection event arrives, or after
     * getItem throws.
     */
    private Object selectedItem = null;
    private final Handler autoDismissHandler = new Handler(Looper.getMainLooper());
    /**
     * Checks attachment first, so a run that comes after the fragment was removed does nothing.
     */
    private final Runnable autoDismissRunnable = new Runnable() {
        public void run() {
            if (getActivity() != null && isAdded()) {
                dismiss();
            }
        }
    };

    public static ManagerDialogFragment newInstance() {
        return new ManagerDialogFragment();
    }

    /**
     * Title and message go into the arguments bundle. Every other setting lives only in fields.
     */
    public static ManagerDialogFragment newInstance(String title, String message) {
        Bundle bundle = new Bundle();
        ManagerDialogFragment fragment = new ManagerDialogFragment();
        bundle.putString("com.norrovia.bemanager.extras.title", title);
        bundle.putString("com.norrovia.bemanager.extras.message_id", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both keys must be present. Otherwise title and message keep whatever the setters stored.
        if (arguments != null &&
                arguments.containsKey("com.norrovia.bemanager.extras.title") &&
                arguments.containsKey("com.norrovia.bemanager.extras.message_id")) {
            title = arguments.getString("com.norrovia.bemanager.extras.title");
            message = arguments.getString("com.norrovia.bemanager.extras.message_id");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getActivity(), R.layout.dialog_manager, null);
        applyFontToViews(dialogView);
        setupScreenMargin();
        // Falls back to the default delay only when no delay was set before this point.
        if (this.autoDismissDelay == 0) {
            this.autoDismissDelay = defaultDelay;
        }

        // dialogView is now set, so each setter applies its stored field values to the inflated
        // layout.
        setIconType(this.iconType);
        setTitle(title);
        setMessage(message);
        setInput(this.inputEnabled, this.inputHint);
        setSpinner(this.spinnerEnabled, this.spinnerAdapter);
        setCancelButton(cancelListener, cancelText);
        // The coloured variant is used only when both a background resource and a text colour were
        // given. A colour value of 0 therefore falls back to the plain variant.
        if(acceptBackgroundRes!=0 && acceptTextColor!=0){
            setAcceptButton(acceptListener, acceptText, acceptBackgroundRes, acceptTextColor);
        }
        else {
            setAcceptButton(acceptListener, acceptText);
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The keyboard opens only if showKeyboard() ran before the dialog was created; otherwise
        // it is hidden on open.
        int keyboardInput = (showKeyboardFlag ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getWindow().setSoftInputMode(keyboardInput);

        dialog.setContentView(dialogView);
        dialog.show();

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start posts the full delay again, so a dialog that was stopped and restarted waits
        // the whole delay anew.
        if (autoDismiss) {
            scheduleAutoDismiss();
        }
    }

    @Override
    public void onStop() {
        // Removing the pending runnable keeps a stopped fragment from being dismissed in the
        // background.
        autoDismissHandler.removeCallbacks(autoDismissRunnable);
        super.onStop();
    }

    private void scheduleAutoDismiss() {
        // Posts dismiss() to the main thread after the delay; the pending call is cancelled in onStop.
        autoDismissHandler.postDelayed(autoDismissRunnable, autoDismissDelay);
    }

    public void setIconType(int iconType) {

        this.iconType = iconType;
        View view = dialogView;
        FragmentActivity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_manager_iv_image);

        if (imageView == null) {
            return;
        }

        switch (this.iconType) {
            case 0:
                // Clears both the background and the bitmap, so a previously shown icon
                // disappears.
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setImageBitmap(null);
                break;
            case 1:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.alert_green, imageView);
                break;
            case 2:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.alert_orange, imageView);
                break;
            case 3:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.alert_red, imageView);
                break;
            case 4:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.alert_topsecret, imageView);
                break;
            case 5:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.alert_adelante, imageView);
                break;
            default:
                // Any value outside 0 to 5 goes to ImageLoader as a resource id, so callers can
                // pass their own drawable here.
                new ImageLoader().loadImageResource(getActivity(), iconType, imageView);
                break;

        }
    }

    public void setupScreenMargin() {

        final View view = dialogView;
        FragmentActivity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        screenMarginView = view.findViewById(R.id.screen_margin_v);
        if (screenMarginView != null) {
            // The margin view dismisses directly, and no button listener is called.
            screenMarginView.setOnClickListener(new DismissClickListener());
        }
    }

    public void setTitle(String title) {
        this.title = title;
        final View view = dialogView;
        FragmentActivity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_manager_tv_title);

        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        final View view = dialogView;
        FragmentActivity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        TextView messageTextView = (TextView) view.findViewById(R.id.dialog_manager_tv_message);

        if (messageTextView != null) {
            messageTextView.setText(message);
        }
    }

    public void setAutoDismiss(boolean enabled) {
        this.autoDismiss = enabled;
        // Resets the delay to defaultDelay, even if a custom delay was set earlier.
        this.autoDismissDelay = defaultDelay;
    }

    public void setAutoDismiss(boolean enabled, int delay) {
        this.autoDismiss = enabled;
        // setAutoDismiss(true, 3000), for example, dismisses about 3000 ms after onStart. If a
        // delay of 0 is set before onCreateDialog, it becomes 1400.
        this.autoDismissDelay = delay;
    }

    public void showKeyboard() {
        // The flag covers a dialog not yet created, and setSoftInputState covers one already
        // shown.
        showKeyboardFlag = true;
        setSoftInputState(true);
    }

    public void setSoftInputState(boolean shown) {
        // Does nothing until the dialog exists.
        if (getDialog() != null && getActivity().getWindow() != null) {
            if (shown) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    public void setInput(boolean flag, String hint) {
        this.inputEnabled = flag;
        this.inputHint = hint;
        final View view = dialogView;
        FragmentActivity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        EditText editText = (EditText) view.findViewById(R.id.dialog_manager_et_text);

        if (editText != null) {
            if (this.inputEnabled) {
                editText.setVisibility(View.VISIBLE);
                // A null hint leaves the layout's own hint in place.
                if (this.inputHint != null) {
                    editText.setHint(hint);
                }
            } else {
                editText.setVisibility(View.GONE);
            }
        }
    }

    public void setCancelButton(OnButtonClickListener listener, String text) {
        this.cancelListener = listener;
        this.cancelText = text;

        View view = dialogView;
        if (view == null) {
            return;
        }

        // The lookup result is used without a null check, so the layout must contain this id.
        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_manager_btn_cancel);
        // The click listener is attached in both branches. A null listener hides the button, and a
        // null text keeps the layout's label.
        if (this.cancelListener != null) {
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
            if (this.cancelText != null) {
                cancelButton.setText(text);
            }
        } else {
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setAcceptButton(OnButtonClickListener listener, String text) {
        this.acceptListener = listener;
        this.acceptText = text;

        View view = dialogView;
        if (view == null) {
            return;
        }

        TextView acceptButton = (TextView) view.findViewById(R.id.dialog_manager_btn_accept);
        if (this.acceptListener != null) {
            acceptButton.setOnClickListener(this);
            acceptButton.setVisibility(View.VISIBLE);
            if (this.acceptText != null) {
                acceptButton.setText(text);
            }
        } else {
            acceptButton.setOnClickListener(this);
            acceptButton.setVisibility(View.GONE);
        }
    }

    public void setAcceptButton(OnButtonClickListener listener, String text, int bgResId, int textColor) {
        this.acceptListener = listener;
        this.acceptText = text;
        this.acceptBackgroundRes = bgResId;
        this.acceptTextColor = textColor;
        View view = dialogView;
        if (view == null) {
            return;
        }

        TextView acceptButton = (TextView) view.findViewById(R.id.dialog_manager_btn_accept);

        // A bgResId of 0 leaves both the background and the text colour unchanged.
        if (bgResId != 0) {

            acceptButton.setBackgroundResource(bgResId);
            acceptButton.setTextColor(textColor);
        }

        if (this.acceptListener != null) {
            acceptButton.setOnClickListener(this);
            acceptButton.setVisibility(View.VISIBLE);
            if (this.acceptText != null) {
                acceptButton.setText(text);
            }
        } else {
            acceptButton.setOnClickListener(this);
            acceptButton.setVisibility(View.GONE);
        }
    }

    public void setSpinner(boolean flag, ArrayAdapter adapter) {

        this.spinnerEnabled = flag;
        this.spinnerAdapter = adapter;
        final View view = dialogView;
        FragmentActivity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        Spinner spinner = (Spinner) view.findViewById(R.id.dialog_manager_spinner);
        // Needs both the flag and a non-null adapter; if either is missing, the spinner is hidden.
        if (spinnerEnabled && spinnerAdapter != null) {

            spinner.setAdapter(spinnerAdapter);
            spinner.setVisibility(View.VISIBLE);

        } else {
            spinner.setVisibility(View.GONE);
        }

        // Attached even when the spinner is hidden; it keeps selectedItem current for onClick.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinnerAdapter != null) {
                    try {
                        selectedItem = spinnerAdapter.getItem(position);
                    } catch (Exception ex) {
                        selectedItem = null;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //
    // INTERFACE OnClickListener
    //
    public void onClick(View v) {
        // Input is read whenever the EditText exists, even while it is hidden, and is null only
        // when the layout lacks that field.
        String input = null;
        if (dialogView != null) {
            EditText editText = (EditText) dialogView.findViewById(R.id.dialog_manager_et_text);
            if (editText != null) {
                input = editText.getText().toString();
            }
        }

        // Neither branch dismisses the dialog, so the listener decides whether to close it.
        switch (v.getId()) {
            case R.id.dialog_manager_btn_accept:
                if (acceptListener != null) {
                    acceptListener.onButtonClicked(v, input, selectedItem);
                }
                break;
            case R.id.dialog_manager_btn_cancel:
                if (cancelListener != null) {
                    cancelListener.onButtonClicked(v, input, selectedItem);
                }
                break;
            default:
                break;
        }
    }

    private class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ManagerDialogFragment.this.dismiss();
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
     * text is the EditText contents or null, and selectedItem is the last spinner choice or null.
     * Both are passed to the accept and the cancel listener alike.
     */
    public interface OnButtonClickListener {
        void onButtonClicked(View view, String text, Object selectedItem);
    }
}
