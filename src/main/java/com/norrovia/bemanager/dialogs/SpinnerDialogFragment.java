/*
 * Shows a message, a Spinner and up to two buttons (beige and red) in a custom dialog, and reports
 * the Spinner's current item when either button is tapped. As in the other setter-driven dialogs,
 * each setter stores its value and applies it to the view only once the layout exists.
 * onCreateDialog inflates the layout, applies the app font, replays the stored message, adapter,
 * selection and buttons, then sets the keyboard mode. The Spinner's selection listener keeps
 * selectedItem current, and onClick passes it to the listener for the tapped button.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.views.MyTextView;

public class SpinnerDialogFragment extends DialogFragment implements  View.OnClickListener {

    View rootView = null;
    String message;
    String beigeText;
    String redText;
    SpinnerButtonListener beigeListener;
    SpinnerButtonListener redListener;
    /**
     * A raw ArrayAdapter, so the selection reaches listeners as Object and callers must cast it.
     */
    ArrayAdapter adapter;
    /**
     * Position given to setSelection when the Spinner is wired; defaults to the first item.
     */
    int selectedPosition = 0;
    /**
     * Chooses whether onCreateDialog asks for the soft keyboard to be visible or hidden; it is
     * false by default, so the keyboard is hidden.
     */
    boolean resizeForKeyboard = false;

    public static SpinnerDialogFragment newInstance(String message) {

        Bundle args = new Bundle();
        SpinnerDialogFragment f = new SpinnerDialogFragment();
        args.putString("com.norrovia.bemanager.extras.message_id", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mArgs = getArguments();
        if(mArgs != null) {
            if (mArgs.containsKey("com.norrovia.bemanager.extras.message_id")) {
                // Without this key, the message stays null until setMessage is called.
                message = mArgs.getString("com.norrovia.bemanager.extras.message_id");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.dialog_spinner, null);
        // The font is applied before the setters run, so text set afterwards keeps the typeface
        // already assigned to each TextView.
        applyFontRecursively(rootView);

        setMessage(message);
        // Replays the adapter and position stored by an earlier setSpinner call; with a null
        // adapter, the Spinner is left unconfigured.
        setSpinner(adapter, selectedPosition);
        setBeigeButton(beigeListener, beigeText);
        setRedButton(redListener, redText);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gains focus, and
        // SOFT_INPUT_STATE_HIDDEN keeps it closed.
        if(resizeForKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        dialog.setContentView(rootView);
        dialog.show();
        return dialog;
    }

    public void setMessage(String message) {
        this.message = message;
        View rootView = this.rootView;
        FragmentActivity activity = getActivity();

        if(rootView == null || activity == null) {
            return;
        }

        TextView tvMessage = (TextView) rootView.findViewById(R.id.dialog_spinner_tv_message);
        if(tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    /**
     * With a listener, the button is shown and routed to onClick; without one it is hidden (GONE).
     * A null text keeps the layout's own label.
     */
    public void setBeigeButton(SpinnerButtonListener onClickListener, String text) {
        this.beigeListener = onClickListener;
        this.beigeText = text;

        if(this.rootView != null) {

            TextView tvBeigeBtn = (TextView) rootView.findViewById(R.id.dialog_spinner_btn_beige);

            if(this.beigeListener != null) {
                tvBeigeBtn.setOnClickListener(this);
                tvBeigeBtn.setVisibility(View.VISIBLE);
                if(this.beigeText != null) {
                    tvBeigeBtn.setText(text);
                }
            } else {
                tvBeigeBtn.setOnClickListener(this);
                tvBeigeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same show, hide and label rules as setBeigeButton, but for the red button; the
     * local variable name is reused from that method.
     */
    public void setRedButton(SpinnerButtonListener onClickListener,String text) {
        this.redListener = onClickListener;
        this.redText = text;

        if(this.rootView != null) {
            TextView tvBeigeBtn = (TextView) this.rootView.findViewById(R.id.dialog_spinner_btn_red);

            if(this.redListener != null) {
                tvBeigeBtn.setOnClickListener(this);
                tvBeigeBtn.setVisibility(View.VISIBLE);
                if(this.redText != null) {
                    tvBeigeBtn.setText(text);
                }
            } else {
                tvBeigeBtn.setOnClickListener(this);
                tvBeigeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores both values even when the view is not ready, so onCreateDialog can apply them later.
     * A null adapter means nothing is wired.
     */
    public void setSpinner(ArrayAdapter adapter, int selection) {
        this.adapter = adapter;
        this.selectedPosition = selection;

        if(this.adapter != null) {
            final View rootView = this.rootView;
            FragmentActivity activity = getActivity();

            if (rootView == null || activity == null) {
                return;
            }

            Spinner spinner = (Spinner) rootView.findViewById(R.id.dialog_spinner_spinner);
            spinner.setAdapter(this.adapter);
            spinner.setSelection(selection);
            // selectedItem changes only through this callback, so button taps report null until
            // the Spinner has reported a selection.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(SpinnerDialogFragment.this.adapter != null) {
                        try {
                            // If getItem throws, for example for a position outside the adapter's
                            // range, the selection is reset to null rather than left pointing at
                            // an older item.
                            selectedItem = SpinnerDialogFragment.this.adapter.getItem(position);
                        } catch (Exception e) {
                            selectedItem = null;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Last item reported by the Spinner; it is passed unchanged to whichever button listener
     * fires.
     */
    private Object selectedItem = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_spinner_btn_beige:
                if(this.beigeListener != null) {
                    this.beigeListener.onButtonClick(v, selectedItem);
                }
                break;
            case R.id.dialog_spinner_btn_red:
                if(this.redListener != null) {
                    this.redListener.onButtonClick(v, selectedItem);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the tree depth-first, handling all children before their parent. Every TextView except
     * a MyTextView gets the main_font_normal asset typeface, and a new Typeface is loaded from
     * assets for each matching view.
     */
    public void applyFontRecursively(View v) {

        if(v == null) {
            // A null view ends that branch after logging, so a missing child does not stop the
            // font from reaching its siblings.
            Log.e(this.getClass().getSimpleName(), "The view for class " + this.getClass().getSimpleName() + " hasn't view with id @container. Can't apply font settings");
            return;
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyFontRecursively(((ViewGroup) v).getChildAt(i));
            }
        }

        if (v instanceof TextView && !(v instanceof MyTextView)) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/main_font_normal.ttf");
            ((TextView) v).setTypeface(typeface);
        }
    }

    public interface SpinnerButtonListener {
        void onButtonClick(View v, Object selection);
    }
    
}
