/*
 * Builds a modal that shows progress through five alerts and, from the fifth alert on, a reward
 * state. onCreate reads the alert count from the arguments, derives the reward flag, the clamped
 * count, the message and the title, and stores them in fields. onCreateDialog then inflates
 * rootView and pushes those fields into the views through the public setters. Each setter stores
 * its value first and returns early if rootView or the activity is missing, so a setter called
 * before inflation only records the value for later. The accept button forwards clicks to an
 * OnAcceptListener. An optional background thread can dismiss the dialog after a delay.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.views.MyTextView;

public class ConnectRewardDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Auto-dismiss delay in milliseconds. onCreateDialog copies it into dismissDelay.
     */
    private int defaultDelay = 1400;
    View rootView = null;
    /**
     * Receives the accept-button click. It may be null, in which case the click does nothing.
     */
    OnAcceptListener listener;
    int rewardType = 0;
    String title;
    String message;
    String buttonText;
    /**
     * After onCreate, this always lies in 1..5. It indexes both the message array and the filled
     * alert marks.
     */
    int numAlerts;
    boolean showKeyboard = false;
    boolean hasReward;
    View marginView;

    int dismissDelay;

    /**
     * Defaults to false. When it is true, onStart starts the timed dismissal each time the
     * fragment starts.
     */
    boolean autoDismiss;

    /**
     * The count travels in the arguments Bundle, so it survives fragment recreation.
     */
    public static ConnectRewardDialog newInstance(int numberAlerts) {
        ConnectRewardDialog fragment = new ConnectRewardDialog();
        Bundle args = new Bundle();
        args.putInt("com.norrovia.bemanager.extras.num_alerts", numberAlerts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            numAlerts = args.getInt("com.norrovia.bemanager.extras.num_alerts");
        }

        // The reward flag is taken from the raw count before clamping. A count of 7 still counts
        // as a reward even though it is then shown as 5.
        hasReward = numAlerts >= 5;

        // Clamps the count to 1..5. For example, 7 becomes 5, 0 or -2 becomes 1, and 3 stays 3.
        numAlerts = numAlerts > 5 ? 5 : numAlerts <= 0 ? 1 : numAlerts;

        rewardType = hasReward ? 1 : 0;

        String[] messages = getActivity().getResources().getStringArray(R.array.connect_reward_messages);

        // With a count of 3, messages[2] is used. If the array is shorter than the count, message
        // stays null and the message view is set to null text.
        if (messages != null && messages.length >= numAlerts) {
            message = messages[numAlerts - 1];
        }

        // The clamped count is passed as a format argument to the title string resource.
        title = getActivity().getResources().getString(R.string.dialog_connect_title, numAlerts);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // rootView has to be assigned before the setter calls below, because each of them returns
        // early while it is null.
        rootView = View.inflate(getActivity(), R.layout.dialog_connect_reward, null);
        applyFontSettings(rootView);
        bindMarginClick();
        dismissDelay = defaultDelay;
        setRewardImages(rewardType);
        setTitle(title);
        setMessage(message);
        updateAlertMarks();
        // listener and buttonText are whatever setAcceptButton stored earlier. If it was never
        // called they are null, and a click then does nothing.
        setAcceptButton(listener, buttonText);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // showKeyboard is false by default and nothing here changes it, so the keyboard is
        // requested hidden unless a subclass or caller sets the field.
        if (showKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        dialog.setContentView(rootView);
        dialog.show();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (autoDismiss) {
            scheduleDismiss();
        }
    }

    /**
     * Sleeps on a new plain thread for dismissDelay ms (1400 by default) and then dismisses, but
     * only if the fragment still has an activity and is added. If the thread is interrupted during
     * the sleep, the stack trace is printed and no dismissal happens.
     */
    private void scheduleDismiss() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(dismissDelay);
                    if (getActivity() != null && isAdded()) {
                        dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };


        new Thread(r).start();

    }

    /**
     * rewardType 1 shows the second background and image pair. Any other value, including 0, falls
     * to the default pair.
     */
    public void setRewardImages(int rewardType) {
        this.rewardType = rewardType;
        View contentView = rootView;
        FragmentActivity activity = getActivity();
        if (contentView == null || activity == null) return;
        ImageView image = (ImageView) contentView.findViewById(R.id.dialog_manager_iv_image);
        ImageView bg = (ImageView) contentView.findViewById(R.id.dialog_manager_iv_image_bg);
        if (image == null || bg == null) return;

        switch (this.rewardType) {
            case 0:
            default:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.popover_bg_01, bg);
                new ImageLoader().loadImageResource(getActivity(), R.drawable.msg_coach_entero_todook, image);
                break;

            case 1:
                new ImageLoader().loadImageResource(getActivity(), R.drawable.popover_bg_02, bg);
                new ImageLoader().loadImageResource(getActivity(),R.drawable.msg_coach_entero_win_becoin,image);
                break;
        }
    }

    /**
     * Resolves the view ids dialog_manager_iv_mark_1..5 and dialog_manager_iv_circle_1..5 by name
     * at runtime. With numAlerts 3, positions 1–3 show their mark and a green circle, and
     * positions 4–5 hide the mark and get a grey circle. A name that does not resolve gives id 0,
     * and that position is left untouched. A position is changed only if both views are found.
     */
    private void updateAlertMarks() {
        if (rootView == null) return;

        for (int i = 1; i <= 5; i++) {
            String markId = "dialog_manager_iv_mark_" + i;
            String circleId = "dialog_manager_iv_circle_" + i;
            int resId = DisplayUtils.getIdResourceId(getActivity(), markId);
            int circleResId = DisplayUtils.getIdResourceId(getActivity(), circleId);
            ImageView mark = (resId != 0) ? (ImageView) rootView.findViewById(resId) : null;
            ImageView circle = (circleResId != 0) ? (ImageView) rootView.findViewById(circleResId) : null;

            if (i <= numAlerts) {
                if (mark != null && circle != null) {
                    mark.setVisibility(View.VISIBLE);
                    new ImageLoader().loadImageResource(getActivity(), R.drawable.ic_base_round_green_big, circle);
                }
            } else {
                if (mark != null && circle != null) {
                    mark.setVisibility(View.INVISIBLE);
                    new ImageLoader().loadImageResource(getActivity(), R.drawable.ic_base_round_grey_big, circle);
                }
            }
        }
    }

    /**
     * Lets a tap on the screen margin around the card close the dialog.
     */
    private class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    public void bindMarginClick() {
        View contentView = rootView;
        FragmentActivity activity = getActivity();
        if (contentView == null || activity == null) return;
        marginView = contentView.findViewById(R.id.screen_margin_v);
        if (marginView != null) {
            marginView.setOnClickListener(new DismissClickListener());
        }
    }


    public void setTitle(String title) {
        this.title = title;
        View contentView = rootView;
        FragmentActivity activity = getActivity();
        if (contentView == null || activity == null) return;
        TextView titleTV = (TextView) contentView.findViewById(R.id.dialog_manager_tv_title);
        if (titleTV == null) return;
        titleTV.setText(title);
    }

    public void setMessage(String message) {
        this.message = message;
        View contentView = rootView;
        FragmentActivity activity = getActivity();
        if (contentView == null || activity == null) return;
        TextView messageTV = (TextView) contentView.findViewById(R.id.dialog_manager_tv_message);
        if (messageTV == null) return;
        messageTV.setText(message);
    }

    /**
     * Assumes the layout contains all four button views, since they are used without null checks
     * once rootView exists. In the reward case the caller's text goes into the coin label beside
     * the coin icon. Otherwise both coin views are removed from the layout with GONE.
     */
    public void setAcceptButton(OnAcceptListener listener, String buttontext) {
        this.listener = listener;
        this.buttonText = buttontext;

        if (rootView != null) {
            LinearLayout button = (LinearLayout) rootView.findViewById(R.id.dialog_manager_ly_button);
            TextView buttonTV = (TextView) rootView.findViewById(R.id.dialog_manager_tv_text_button);
            TextView coinTV = (TextView) rootView.findViewById(R.id.dialog_manager_tv_coin);
            ImageView coinIV = (ImageView) rootView.findViewById(R.id.dialog_manager_iv_coin);

            // Clicks go to this fragment's onClick, which only notifies the listener. It does not
            // dismiss the dialog.
            button.setOnClickListener(this);

            if (hasReward) {
                buttonTV.setText(getActivity().getResources().getString(R.string.has_ganado));
                coinTV.setText(buttontext);
                coinTV.setVisibility(View.VISIBLE);
                coinIV.setVisibility(View.VISIBLE);
            } else {
                buttonTV.setText(getActivity().getResources().getString(R.string.aceptar));
                coinTV.setVisibility(View.GONE);
                coinIV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAccept();
        }
    }

    public interface OnAcceptListener {
        void onAccept();
    }

    /**
     * Walks the view tree depth-first and sets the asset font on every TextView that is not a
     * MyTextView. A fresh Typeface is loaded from assets for each matching view.
     */
    public void applyFontSettings(View rootView) {
        if (rootView == null) {
            Log.e(getClass().getSimpleName(), "The view for class " + getClass().getSimpleName() + " hasn't view with id @container. Can't apply font settings");
            return;
        }

        if (rootView instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) rootView).getChildCount(); index++) {
                applyFontSettings(((ViewGroup) rootView).getChildAt(index));
            }
        }
        if (rootView instanceof TextView && !(rootView instanceof MyTextView)) {
            Typeface plain = Typeface.createFromAsset(getActivity().getAssets(), "fonts/main_font_normal.ttf");
            ((TextView) rootView).setTypeface(plain);
        }
    }
}
