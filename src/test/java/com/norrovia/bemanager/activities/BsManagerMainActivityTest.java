/*
 * Tests the main screen after a signed-in start. Each test gets a host whose saved session routes
 * straight to BsManagerMainActivity, sometimes after changing the session answer. It then drives
 * the drawer, popups, help pages and sections, and checks texts, loaded URLs and handed-off
 * intents. WebView loads are read from the Robolectric shadow rather than from a rendered page.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.NoticesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's drawer, its session popups, and the notices, news, FAQ and
 * report sections, from a signed-in start.
 */
@RunWith(RobolectricTestRunner.class)
public class BsManagerMainActivityTest {

    private AppHost host;

    /**
     * Stops whichever host signedIn stored.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Stores the host before signing in, so tearDown can stop it even when the sign-in wait fails.
     */
    private BsManagerMainActivity signedIn(AppHost started) {
        host = started;
        return host.signedIn();
    }

    @Test
    public void drawerShowsTheUserAndTheSections() throws Exception {
        signedIn(AppHost.start());
        host.openDrawer();
        assertTrue(host.describe(), host.shows("alex_manager"));
        assertTrue(host.shows("alex@mail.example"));
        assertTrue(host.shows("NOTICES"));
        assertTrue(host.shows("RANKINGS"));
        // the notices badge holds the session's pending notices
        assertTrue(host.texts().contains("2"));
        // the device registered for push with its token
        assertTrue(host.server.requests("manager_token").get(0).get("token").length() > 0);

        ((View) host.find(R.id.comp_logo_iv).getParent()).performClick();
        // The tap went to the logo's parent view, and settings must open from it.
        host.waitFor(SettingActivity.class);
    }

    @Test
    public void sessionRefreshShowsTheServersPopupOnce() throws Exception {
        AppHost copy = AppHost.startWithCopy();
        String user = copy.data("manager_check_session");
        // Adds a type 2 popup with two config values to the session answer; the replace relies on
        // the exact status text in the copied file.
        copy.serve("manager_check_session", user.replace("\"status\": 1", "\"status\": 1, \"popup\": {\"type\": 2, \"config\": [\"5\", \"50\"]}"));
        signedIn(copy);
        assertTrue(host.describe(), host.shows("Day 5 of 5"));
        assertTrue(host.shows("50"));
        host.click(R.id.dialog_manager_ly_button);
        // After the button, no dialog is still showing.
        assertEquals(null, host.dialog());

        // Rebuilding the activity reruns its creation, yet the popup must not come back.
        host.top().recreate();
        host.settle();
        assertEquals(null, host.dialog());
    }

    @Test
    public void messageAndProfilePopups() throws Exception {
        AppHost copy = AppHost.startWithCopy();
        String user = copy.data("manager_check_session");
        // A type 3 popup with a title and a message.
        copy.serve("manager_check_session", user.replace("\"status\": 1", "\"status\": 1, \"popup\": {\"type\": 3, \"config\": [\"Your profile\", \"Add your postal code\"]}"));
        signedIn(copy);
        assertTrue(host.describe(), host.shows("Add your postal code"));
        // The profile popup's button leads to settings.
        host.click(R.id.dup_ly_button);
        host.waitFor(SettingActivity.class);

        // Served while the app runs; the relaunch that follows sends a new session check, which
        // reads this answer.
        host.serve("manager_check_session", user.replace("\"status\": 1", "\"status\": 1, \"popup\": {\"type\": 1, \"config\": [\"Hello\", \"A message from the game\"]}"));
        // launch sets no clear-task flag, so Cover is pushed over the existing stack and routes to
        // a new main screen.
        host.launch(null);
        host.waitFor(BsManagerMainActivity.class);
        assertTrue(host.describe(), host.shows("A message from the game"));
    }

    @Test
    public void helpIconOpensTheHelpPages() throws Exception {
        signedIn(AppHost.start());
        // Opens the first team's detail, where the help icon is.
        host.openTeam(0);
        host.click(R.id.help_icon_layout_root);
        assertTrue(host.describe(), host.shows("1 / 2"));
        WebView page = (WebView) host.find(R.id.help_dialog_layout_wv);
        // The help page URL carries the language and a key for page one of two.
        assertEquals(host.server.url() + "/pages/faq.html?&lang=en&key=team_myteam_1", shadowOf(page).getLastLoadedUrl());
        host.click(R.id.help_dialog_layout_rl_next);
        assertTrue(host.shows("2 / 2"));
        // Next moves to the second key.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&key=team_myteam_2"));
    }

    @Test
    public void noticesNewsFaqAndReport() throws Exception {
        signedIn(AppHost.start());
        host.drawer("NOTICES");
        assertTrue(host.describe(), host.shows("Round 5 is over: check your points!"));
        // Notices are placed in the full-content container.
        assertTrue(((BsManagerMainActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.fragment_full_content) instanceof NoticesFragment);

        host.drawer("NEWS");
        WebView news = (WebView) host.find(R.id.news_fragment_webview);
        assertEquals(host.server.url() + "/pages/news.html?&lang=en", shadowOf(news).getLastLoadedUrl());

        host.drawer("HELP");
        // Help and the report page both use the view with id test_webview.
        WebView faq = (WebView) host.find(R.id.test_webview);
        assertEquals(host.server.url() + "/pages/faq.html?&lang=en", shadowOf(faq).getLastLoadedUrl());

        host.drawer("REPORT AN ISSUE");
        WebView report = (WebView) host.find(R.id.test_webview);
        assertTrue(shadowOf(report).getLastLoadedUrl().endsWith("&userIdLogged=501"));
        // Simulates the page following a mail link; settle then records the chooser the app starts
        // as external, because it resolves to no activity of the app.
        shadowOf(report).getWebViewClient().shouldOverrideUrlLoading(report, "mailto:bugs@mail.example");
        host.settle();
        Intent chooser = host.externalIntents().get(host.externalIntents().size() - 1);
        // The chooser wraps the send intent, whose first recipient is the address from the link.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("bugs@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
