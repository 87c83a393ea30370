/*
 * Loads the FAQ page into a WebView, showing a progress bar until a page finishes, and reports a
 * screen view each time the fragment resumes. The address is the trimmed FAQ URL from the app
 * config followed by ApiConfig.langParam; if the application, its config or the URL is null, only
 * that parameter is loaded.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.utils.ApiConfig;
import com.norrovia.bemanager.utils.ScreenTracker;

public class HelpFragment extends Fragment {

    ProgressBar loadingBar;

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ayuda", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webview_layout, container, false);
        loadingBar = (ProgressBar) v.findViewById(R.id.loadingGenerico);
        loadingBar.setVisibility(View.VISIBLE);

        final WebView myWebView = (WebView) v.findViewById(R.id.test_webview);
        myWebView.getSettings().setAppCacheEnabled(true);
        // A cached copy is used whenever one exists, even if expired, and the network only when
        // none does.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.requestFocus();
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including later navigations; hiding a bar that is
                // already gone changes nothing.
                loadingBar.setVisibility(View.GONE);
            }
        });

        BSManagerApp application = (BSManagerApp) getActivity().getApplication();

        String url = "";
        if (application != null && application.getConfigApp() != null && application.getConfigApp().getFaqUrl() != null){
            url = application.getConfigApp().getFaqUrl().trim();
        }
        url += ApiConfig.langParam;
        if(BSManagerApp.debuggable)
            Log.i("TEST REPORT","HELP URL = "+url);
        myWebView.loadUrl(url);

        return v;
    }


}
