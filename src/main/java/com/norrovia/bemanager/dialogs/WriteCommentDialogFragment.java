/*
 * Dialog for writing a comment, showing the author's name and avatar. newInstance puts both values
 * in the arguments, and onCreate copies them only when both keys are present. onCreateDialog fills
 * the name, loads the avatar through ImageLoader, and wires the send button to hand the trimmed
 * text to the registered listener. The dialog is returned without calling show, which leaves
 * showing it to the DialogFragment lifecycle. showProgress lets the caller swap the send button
 * for a progress bar while a submission is in progress.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;

public class WriteCommentDialogFragment extends DialogFragment {

    /**
     * Set through setCommentListener; it is cleared after one successful send.
     */
    CommentSubmitListener commentListener;
    View rootView;
    String userName;
    String avatarUrl;

    public static WriteCommentDialogFragment newInstance(String userName, String avatarUrl) {

        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.userName", userName);
        args.putString("com.norrovia.bemanager.extras.avatar", avatarUrl);
        WriteCommentDialogFragment f = new WriteCommentDialogFragment();
        f.setArguments(args);
        return  f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mArgs = getArguments();
        if(mArgs != null) {
            // If either key is missing, both fields stay null: the name view keeps its layout text
            // and a null URL is passed to the image loader.
            if(mArgs.containsKey("com.norrovia.bemanager.extras.avatar") && mArgs.containsKey("com.norrovia.bemanager.extras.userName")) {
                userName = mArgs.getString("com.norrovia.bemanager.extras.userName");
                avatarUrl = mArgs.getString("com.norrovia.bemanager.extras.avatar");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.write_comment_material_dialog, null);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.user_name);
        if (userName != null) {
            // Concatenating with "" turns the value into a String before setText.
            tvTitle.setText("" + userName);
        }

        ImageView avatar = (ImageView) rootView.findViewById(R.id.user_avatar);
        // A new ImageLoader is made for each dialog; it loads avatarUrl into the avatar view.
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(getActivity(), avatarUrl, avatar);

        final EditText commentText = (EditText) rootView.findViewById(R.id.send_comment_txt);
        View commentSendBtn = rootView.findViewById(R.id.send_comment_btn);
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment that is empty after trim is not sent.
                if (commentListener != null && commentText != null && commentText.getText().toString().trim().length() > 0) {
                    // The text is trimmed before sending. For example, "  nice goal " is sent as
                    // "nice goal", while "   " is not sent at all.
                    commentListener.onCommentSent(commentText.getText().toString().trim());
                    // Clearing the listener makes later taps do nothing, so one dialog sends at
                    // most one comment unless setCommentListener is called again.
                    commentListener = null;
                }
            }
        });

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);
        // Each focus change, whether gaining or losing focus, sets the window to keep the soft
        // keyboard always visible.
        commentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        return dialog;
    }

    /**
     * Does nothing before onCreateDialog has set rootView. Otherwise it shows exactly one of the
     * progress bar and the send button, so the user cannot send again while a submission is in
     * progress.
     */
    public void showProgress(boolean showProgress) {

        if(rootView != null) {
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.send_comment_pb);
            View buttonView = rootView.findViewById(R.id.send_comment_btn);

            if(showProgress) {
                progressBar.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                buttonView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCommentListener(CommentSubmitListener listener) {
        this.commentListener = listener;
    }

    public interface CommentSubmitListener {
        void onCommentSent(String comment);
    }
    
}
