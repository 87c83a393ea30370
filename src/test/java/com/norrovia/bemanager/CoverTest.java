/*
 * Tests Cover's routing at start. Each test builds a host, shapes the server's answers or the
 * saved session, launches from the launcher, and checks which screen or dialog the app ends on.
 * Tests that change answers use startWithCopy so the shared data folder stays untouched.
 */
package com.norrovia.bemanager;

import android.view.View;

import com.norrovia.bemanager.activities.ForceUpdateActivity;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.activities.MaintenanceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: Cover loads the config and routes by the session and the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

    private AppHost host;

    /**
     * Runs after every test to stop the server and clear the API property; each test must assign
     * host first.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void signedOutUserLandsOnLogin() throws Exception {
        host = AppHost.start();
        host.launch(null);
        host.waitFor(LoginActivity.class);
        assertTrue(host.describe(), host.shows("Sign in with Facebook"));
        // With no saved session the session check is never sent.
        assertEquals(0, host.server.requests("manager_check_session").size());
    }

    @Test
    public void savedSessionIsCheckedAndLandsOnMain() throws Exception {
        host = AppHost.start();
        host.signedIn();
        // The first session check carries the hash that was saved before launch.
        assertEquals("501|session-token-alex", host.server.requests("manager_check_session").get(0).get("hash"));
        // The email comes from the server's session answer and is held by the app's session
        // manager.
        assertEquals("alex@mail.example", ((BSManagerApp) RuntimeEnvironment.getApplication()).getSessionManager().getEmail());
    }

    @Test
    public void networkFailureOffersRetry() throws Exception {
        host = AppHost.start();
        // Repointing the property after the host started makes the config request fail.
        System.setProperty("bemanager.api.url", "http://127.0.0.1:1");
        host.launch(null);
        assertEquals(View.VISIBLE, host.find(R.id.cover_launcher_btn_retry).getVisibility());
        assertEquals(View.GONE, host.find(R.id.cover_launcher_pb_loading).getVisibility());

        // Restoring the server's URL before the retry lets the second attempt succeed and route to
        // login.
        System.setProperty("bemanager.api.url", host.server.url());
        host.click(R.id.cover_launcher_btn_retry);
        host.waitFor(LoginActivity.class);
    }

    @Test
    public void newerVersionForcesUpdate() throws Exception {
        host = AppHost.startWithCopy();
        String config = host.data("manager_config");
        // The replace needs the exact text of the stored config, spaces included; if it matches
        // nothing, the config is served unchanged and waitFor fails.
        host.serve("manager_config", config.replace("\"version_manager\": \"210\"", "\"version_manager\": \"300\""));
        host.launch(null);
        host.waitFor(ForceUpdateActivity.class);
        host.click(R.id.force_update_btn_update);
        // The update button hands a link to another app; the last recorded external intent must
        // end with the app's package id.
        assertTrue(host.externalIntents().get(host.externalIntents().size() - 1).getData().toString().endsWith("id=com.norrovia.bemanager"));
    }

    @Test
    public void maintenanceCodeOpensMaintenance() throws Exception {
        host = AppHost.startWithCopy();
        // Error code 3 with null data routes to maintenance.
        host.serve("manager_config", "{\"error\":{\"code\":\"3\",\"message\":\"Back soon\"},\"data\":null}");
        host.launch(null);
        host.waitFor(MaintenanceActivity.class);
    }

    @Test
    public void sessionCodeSignsOut() throws Exception {
        host = AppHost.startWithCopy();
        AppHost.savedSession("501|old-token");
        host.serve("manager_check_session", "{\"error\":{\"code\":\"2\",\"message\":\"Your session has expired\"},\"data\":null}");
        host.launch(null);
        assertTrue(host.describe(), host.shows("Your session has expired"));
        // The session dialog stands under the plain error dialog: both are accepted.
        host.click(R.id.dialog_manager_btn_accept);
        // The first tap accepts the top dialog. This second one accepts the session dialog beneath
        // it, found because dialog() picks the newest one still showing.
        host.click(R.id.dialog_manager_btn_accept);
        host.waitFor(LoginActivity.class);
        // Accepting the session dialog also cleared the saved session.
        assertFalse(((BSManagerApp) RuntimeEnvironment.getApplication()).getSessionManager().isLoggedIn());
    }

    @Test
    public void otherCodesShowTheErrorDialog() throws Exception {
        host = AppHost.startWithCopy();
        host.serve("manager_config", "{\"error\":{\"code\":\"7\",\"message\":\"Something failed\"},\"data\":null}");
        host.launch(null);
        assertTrue(host.describe(), host.shows("Something failed"));
        // Any other code keeps the app on Cover with the message shown.
        assertTrue(host.top() instanceof Cover);
    }
}
