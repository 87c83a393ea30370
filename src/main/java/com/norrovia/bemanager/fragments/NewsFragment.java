/*
 * Shows a web page taken from the app-wide configuration inside a WebView, with a progress bar
 * visible while each page loads. onViewCreated wires the WebView clients first and then asks
 * readNewsUrl for the address. When the application holds no configuration, readNewsUrl relaunches
 * the Cover activity on a cleared task and returns null, and the fragment then removes itself
 * instead of showing an empty page. onResume reports a "Novedades" screen view each time the
 * fragment comes back to the front.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.utils.ApiConfig;
import com.norrovia.bemanager.utils.ScreenTracker;

/**
 * 
 * Clase que se encarga cargar la WebView en la pestaña de Novedades
 * 
 *
 */
public class NewsFragment extends BaseFragment {
    
    ProgressBar progressBar;

    WebView webView;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_fragment, container, false);
        return root;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // config view
        webView = (WebView) view.findViewById(R.id.news_fragment_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.news_fragment_pb_loading);

        // config web view
        webView.setWebChromeClient(new WebChromeClient());
        // Both callbacks run on every navigation inside this WebView, so the bar reappears for
        // each new page and is hidden again once it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // show loading
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide loading
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Null covers two cases: no configuration at all, where a relaunch has already started, or
        // a configuration whose news URL is null.
        String url = readNewsUrl();
        if (url != null) {
            // The language parameter is concatenated directly onto the configured URL, and no
            // separator is added here.
            webView.loadUrl(url + ApiConfig.langParam);
        } else {
            Log.e(getClass().getSimpleName(), "La URL no puede ser null");
            // no need to add empty view, remove ourself instead
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the fragment is counted as a new view.
        ScreenTracker.sendScreenView("Novedades",getActivity());
    }

    /**
     * Returns the configured news URL, or null. It has a side effect only when the configuration
     * object is missing: it restarts the app at Cover.
     */
    private String readNewsUrl() {
        ConfigApp config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        if (config != null) {
            if (config.getNewsUrl() != null) {
                return config.getNewsUrl();
            }
        } else {
            // RELOAD APP
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            // CLEAR_TASK together with NEW_TASK discards the current activity stack, so Cover
            // starts as the only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return null;
    }
}
