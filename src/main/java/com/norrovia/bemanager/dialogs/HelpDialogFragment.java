/*
 * Shows help pages in a full-screen dialog with a WebView, a progress bar, close controls and back
 * and next buttons. Each page is a key that loadHelpUrl appends to the FAQ base URL from the
 * application settings. onCreateDialog inflates dialogView, then runs three steps in order: it
 * wires the close controls, sets up the WebView and loads the first key, then sets up pagination.
 * PageButtonListener moves the one-based currentPage within 1..pageCount, loads the matching key
 * and refreshes the counter text. The pages list and the bottom margin arrive through the
 * arguments bundle that newInstance builds.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.utils.ApiConfig;
import com.norrovia.bemanager.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpDialogFragment extends DialogFragment {

    /**
     * Help keys, one per page: page n of the pager loads pages.get(n - 1).
     */
    ArrayList<String> pages;
    View closeView;
    View backButton;
    View nextButton;
    TextView pagesText;
    /**
     * One-based page index. It stays 0 when there is one page or none, because pagination is not
     * set up then.
     */
    int currentPage;
    int pageCount;
    /**
     * These fields are final and have constant initialisers, so they are compile-time constants
     * and can serve as case labels in PageButtonListener.
     */
    private final int backDirection = 0;
    private final int nextDirection = 1;
    View dialogView = null;
    /**
     * Bottom offset in dp for the help icon layout. A value of zero or less keeps the layout's own
     * position.
     */
    int bottomMarginDp = 0;
    WebView webView;
    ProgressBar progressBar;

    public static HelpDialogFragment newInstance(List<String> pages, int bottomMargin) {
        HelpDialogFragment fragment = new HelpDialogFragment();
        Bundle bundle = new Bundle();
        // The list is cast, so it must be an ArrayList at runtime or this throws
        // ClassCastException.
        bundle.putStringArrayList("com.norrovia.bemanager.extras.key", (ArrayList<String>) pages);
        bundle.putInt("com.norrovia.bemanager.extras.values", bottomMargin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both values are read only when the pages key exists. Otherwise pages stays null and the
        // margin stays 0.
        if (arguments != null && arguments.containsKey("com.norrovia.bemanager.extras.key")) {
            pages = arguments.getStringArrayList("com.norrovia.bemanager.extras.key");
            bottomMarginDp = arguments.getInt("com.norrovia.bemanager.extras.values");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getActivity(), R.layout.help_dialog_layout, null);
        // Order matters: initWebView loads the first page, and setupPagination then sets the
        // counter and the button listeners.
        setupCloseAndHelpIcon();
        initWebView();
        setupPagination();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        return dialog;
    }

    private void initWebView() {

        final View view = dialogView;
        final Activity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        webView = (WebView) view.findViewById(R.id.help_dialog_layout_wv);
        progressBar = (ProgressBar) view.findViewById(R.id.help_dialog_layout_pb);

        if (webView != null) {

            WebChromeClient webChromeClient = new WebChromeClient();
            webView.setWebChromeClient(webChromeClient);

            // Uses the progressBar field set just above: it is shown when a page starts loading
            // and hidden when loading finishes.
            WebViewClient webViewClient = new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }
            };
            webView.setWebViewClient(webViewClient);
        }

        // With no pages list the key is empty, so the FAQ URL is still loaded, with an empty key
        // parameter.
        String key = pages != null ? pages.get(0) : "";
        loadHelpUrl(key);
    }

    public void setupCloseAndHelpIcon() {

        final View view = dialogView;
        Activity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        closeView = view.findViewById(R.id.close_iv);
        // The bottom icon layout acts as a second close control alongside closeView.
        View bottomRootLayout = dialogView.findViewById(R.id.help_icon_layout_root);

        if (closeView == null || bottomRootLayout == null) {
            return;
        }

        closeView.setOnClickListener(new CloseClickListener());
        bottomRootLayout.setOnClickListener(new CloseClickListener());
        bottomRootLayout.setPressed(true);
        bottomRootLayout.setVisibility(View.VISIBLE);

        if (bottomMarginDp > 0) {

            // New WRAP_CONTENT params replace the layout's own ones and pin it to the parent's
            // bottom with the margin computed below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // The dp value goes to DisplayUtils with COMPLEX_UNIT_DIP, and the result is used as
            // the bottom margin.
            int marginBottom = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, bottomMarginDp);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = marginBottom;

            bottomRootLayout.setLayoutParams(params);
        }
    }

    private void setupPagination() {
        final View view = dialogView;
        Activity activity = getActivity();

        if (view == null || activity == null) {
            return;
        }

        backButton = view.findViewById(R.id.help_dialog_layout_rl_back);
        nextButton = view.findViewById(R.id.help_dialog_layout_rl_next);
        pagesText = (TextView) view.findViewById(R.id.help_dialog_layout_tv_pages);

        if (backButton == null || nextButton == null || pages == null) {
            return;
        }

        // One page needs no navigation. The buttons become INVISIBLE rather than GONE, so they
        // keep their space, and the counter text is left as the layout sets it.
        if (pages.size() <= 1) {
            backButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            currentPage = 1;
            pageCount = pages.size();
            // With three pages this formats the pagination string with 1 and 3.
            pagesText.setText(activity.getResources().getString(R.string.pagination, currentPage, pageCount));
            nextButton.setOnClickListener(new PageButtonListener(nextDirection));
            backButton.setOnClickListener(new PageButtonListener(backDirection));
        }
    }

    private class PageButtonListener implements View.OnClickListener {

        int direction;

        public PageButtonListener(int direction) {
            super();
            this.direction = direction;
        }

        @Override
        public void onClick(View v) {
            switch (direction) {
                case backDirection:
                    // Back on page 1 does nothing. From page 3 it moves to page 2 and loads
                    // pages.get(1).
                    if (currentPage > 1) {
                        currentPage -= 1;
                        String key = HelpDialogFragment.this.pages.get(currentPage - 1);
                        loadHelpUrl(key);
                        pagesText.setText(getActivity().getResources().getString(R.string.pagination, currentPage, pageCount));
                    }
                    break;
                case nextDirection:
                    // Next on the last page does nothing. From page 1 of 3 it moves to page 2 and
                    // loads pages.get(1).
                    if (currentPage < pageCount) {
                        currentPage += 1;
                        String key = HelpDialogFragment.this.pages.get(currentPage - 1);
                        loadHelpUrl(key);
                        pagesText.setText(getActivity().getResources().getString(R.string.pagination, currentPage, pageCount));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void loadHelpUrl(String key) {
        if (webView != null) {
            BSManagerApp app = (BSManagerApp) getActivity().getApplication();
            String facUrl = "";
            // If the application, its settings or the FAQ URL is missing, the base stays empty, so
            // the URL starts with ApiConfig.langParam.
            if (app != null && app.getSettings() != null && app.getSettings().getFaqUrl() != null) {
                facUrl = app.getSettings().getFaqUrl().trim();
            }
            // The key is appended after "&key=" exactly as given.
            String helpWebUrl = (facUrl + ApiConfig.langParam) + "&key=" + key;
            // The full URL is logged only when BSManagerApp.debuggable is set.
            if (BSManagerApp.debuggable) {
                Log.i("TEST", "HELP URL = " + helpWebUrl);
            }
            webView.loadUrl(helpWebUrl);
        }
    }

    /**
     * Shared by closeView and the bottom icon layout; it dismisses without calling anything else.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HelpDialogFragment.this.dismiss();
        }
    }
}
