/*
 * Shows the bug-report web page in a WebView and turns any mailto link on it into an email draft
 * filled with device, app and user details. onCreate reads the stored push token and, for a
 * logged-in user, the user id and name, and adds the id to the page URL. onCreateView sets up the
 * WebView and its client, and onActivityCreated then loads the URL. The client keeps mailto links
 * out of the WebView and hides the loading bar once a page finishes.
 */
package com.norrovia.bemanager.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.utils.ApiConfig;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.HashMap;

public class ReportIssueFragment extends Fragment {


    private static final String TAG = ReportIssueFragment.class.getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Empty string when no token is stored; userId and userName stay null when no user is logged
     * in.
     */
    private String deviceToken;
    private String userId;
    private String userName;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The session is read from its own private preferences file, which also keeps the device's
        // push token.
        SharedPreferences sp = getActivity().getSharedPreferences("com.norrovia.bemanager.BSMUserSession", Context.MODE_PRIVATE);
        SessionManager session = new SessionManager(sp);

        // device parameter
        SharedPreferences settings = sp;
        deviceToken = "";
        if(settings != null) {
            deviceToken = settings.getString("gcm_token", "");
        }

        // url base
        url = ApiConfig.bugReportUrl;

        // The id is added to the URL only for a logged-in user with an "id" entry, appended with
        // "&" as the userIdLogged parameter.
        if(session.isLoggedIn()) {

            HashMap<String, String> user = session.getUserData();

            if(user != null && user.containsKey("id")) {
                userId = user.get("id");
                userName = user.get("username");

                if(userId != null) {
                    url = url + "&userIdLogged=" + userId;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_layout, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.loadingGenerico);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView)rootView.findViewById(R.id.test_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean goToUrl = false;
                if(url != null && url.startsWith("mailto:")) {

                    String versionName = "";
                    try {
                        // If the package info is missing, the version is left blank in the report.
                        versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        versionName = "";
                    }

                    // Email body: diagnostics between dashed lines, then the feedback prompt. Null
                    // user fields appear as the text "null" through string concatenation.
                    StringBuilder sb = new StringBuilder();
                    sb.append("--------------------------------------------------------------\n");
                    sb.append("Device = " + DisplayUtils.getDeviceName() + "\n");
                    sb.append("Android Version = " + Build.VERSION.RELEASE + "\n");
                    sb.append("App version = " + versionName + "\n");
                    sb.append("App language = " + ApiConfig.languageCode + "\n");
                    sb.append("Region = " + ApiConfig.countryCode + "\n");
                    sb.append("Time zone = " + ApiConfig.timeZoneId + "\n");
                    sb.append("User name = " + userName + "\n");
                    sb.append("UserId = " + userId + "\n");
                    sb.append("Token = " + deviceToken + "\n");
                    sb.append("--------------------------------------------------------------\n");
                    sb.append(getResources().getString(R.string.write_feedback) + "\n\n");

                    String subject = getString(R.string.bug_reporter_subject) + " - " + getString(R.string.app_name) + " - Android";

                    // Only the recipient is taken from the link; the subject and body come from
                    // this fragment.
                    MailTo mt = MailTo.parse(url);

                    if(mt != null) {
                        // ACTION_SEND with type message/rfc822 offers email apps through a
                        // chooser. If no app can take it, the exception is caught and nothing
                        // opens, but the link is still consumed.
                        Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                        sendMailIntent.setData(Uri.parse("mailto:"));
                        sendMailIntent.setType("message/rfc822");
                        sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                        sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        sendMailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

                        try {
                            startActivity(Intent.createChooser(sendMailIntent, getString(R.string.manager_menu_reporte) + "..."));
                        } catch (ActivityNotFoundException e) {
                        }
                    }

                    goToUrl = true;
                }

                return goToUrl;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });



        return  rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so webView is already set, and it loads the URL built in
        // onCreate.
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Reportar incidencia", getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes items added by the host or by other fragments;
        // setHasOptionsMenu in onCreate is what makes this callback run.
        menu.clear();
    }
}
