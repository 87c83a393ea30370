/*
 * Builds a purchase dialog with an image, a title, a message, a buy button and a cancel button.
 * Each of these is set through a setter that stores the value and, once the layout exists, also
 * applies it to the view. Setters can run before the dialog is created, so onCreateDialog replays
 * every stored value against the new layout; later calls update the visible dialog directly. A
 * button whose listener is null is hidden. onClick routes taps by view id to the buy or cancel
 * listener.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;

public class ShopDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView = null;
    /**
     * Read from the arguments in onCreate when the key exists; otherwise it stays 0.
     */
    int type;
    int imageRes;
    String title;
    String message;
    String priceText;
    String cancelText;
    ShopButtonListener buyListener;
    ShopButtonListener cancelListener;

    /**
     * No arguments are set here, so the dialog's content comes only from the setter calls.
     */
    public static ShopDialogFragment newInstance() {
        return new ShopDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            if (mArgs.containsKey("com.norrovia.bemanager.extras.type")) {
                type = mArgs.getInt("com.norrovia.bemanager.extras.type");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.dialog_shop, null);

        // Replays the values stored before creation. For example, setTitle("Gold") called before
        // the dialog exists only stores the field, and this line copies "Gold" into the title
        // view.
        setImage(imageRes);
        setTitle(title);
        setMessage(message);
        setCancelButton(cancelListener, cancelText);
        setBuyButton(buyListener, priceText);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);
        dialog.show();

        return dialog;
    }

    /**
     * Always stores the value. The view is updated only when both rootView and the host activity
     * exist, and this same early return is used by setTitle and setMessage.
     */
    public void setImage(int imageRes) {

        this.imageRes = imageRes;
        View rootView = this.rootView;
        FragmentActivity activity = getActivity();

        if (rootView == null || activity == null) {
            return;
        }

        ImageView imageView = (ImageView) rootView.findViewById(R.id.dialog_manager_iv_image);
        if(imageView != null) {
            imageView.setImageResource(imageRes);
        }
    }

    public void setTitle(String title) {

        this.title = title;
        View rootView = this.rootView;
        FragmentActivity activity = getActivity();

        if (rootView == null || activity == null) {
            return;
        }

        TextView tvTitle = (TextView) rootView.findViewById(R.id.dialog_manager_tv_title);
        if(tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setMessage(String message) {

        this.message = message;
        View rootView = this.rootView;
        FragmentActivity activity = getActivity();

        if (rootView == null || activity == null) {
            return;
        }

        TextView tvMessage = (TextView) rootView.findViewById(R.id.dialog_manager_tv_message);
        if(tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    /**
     * With a listener, the buy layout becomes visible and clickable. With a null listener it is
     * hidden (GONE). A null text leaves the layout's own price label in place.
     */
    public void setBuyButton(ShopButtonListener onClickListener, String text) {

        this.buyListener = onClickListener;
        this.priceText = text;

        if (this.rootView != null) {

            // The price TextView is looked up inside the buy layout, so that layout must contain
            // item_price_tv.
            RelativeLayout buyLayout = (RelativeLayout) rootView.findViewById(R.id.button_buy_rl);
            TextView tvBuyBtn = (TextView) buyLayout.findViewById(R.id.item_price_tv);

            if (this.buyListener != null) {
                buyLayout.setOnClickListener(this);
                buyLayout.setVisibility(View.VISIBLE);
                if (this.priceText != null) {
                    tvBuyBtn.setText(text);
                }
            } else {
                buyLayout.setOnClickListener(this);
                buyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rules as setBuyButton, applied to the single cancel TextView.
     */
    public void setCancelButton(ShopButtonListener onClickListener, String text) {

        this.cancelListener = onClickListener;
        this.cancelText = text;

        if (this.rootView != null) {

            TextView tvCancelBtn = (TextView) rootView.findViewById(R.id.button_cancel_tv);

            if (this.cancelListener != null) {
                tvCancelBtn.setOnClickListener(this);
                tvCancelBtn.setVisibility(View.VISIBLE);
                if (this.cancelText != null) {
                    tvCancelBtn.setText(text);
                }
            } else {
                tvCancelBtn.setOnClickListener(this);
                tvCancelBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Taps are matched by view id, so the only taps handled are those on the cancel TextView and
     * the buy layout. A tap does not dismiss the dialog; the listener has to do that itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel_tv:
                if (this.cancelListener != null) {
                    this.cancelListener.onButtonClick(v);
                }
                break;
            case R.id.button_buy_rl:
                if (this.buyListener != null) {
                    this.buyListener.onButtonClick(v);
                }
                break;
            default:
                break;
        }
    }

    public interface ShopButtonListener {
        void onButtonClick(View v);
    }

}
