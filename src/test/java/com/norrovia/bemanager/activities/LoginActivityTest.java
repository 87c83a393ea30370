/*
 * Walks the login screen's sign-in routes and checks what reaches the fake server and the
 * SessionManager. setUp launches with no link and waits for LoginActivity, so every test begins
 * signed out on the email step. session() reads from the application object rather than the
 * screen, which proves that sign-in was stored. The Facebook identity is passed through a system
 * property, and tearDown clears it so it cannot reach later tests.
 */
package com.norrovia.bemanager.activities;


import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signing in by email and PIN, by password and by Facebook, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        host.launch(null);
        host.waitFor(LoginActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.identity");
        host.stop();
    }

    private SessionManager session() {
        return ((BSManagerApp) RuntimeEnvironment.getApplication()).getSessionManager();
    }

    @Test
    public void signUpByEmailAndPin() {
        host.type(R.id.emails_et, "Alex@Mail.example");
        host.click(R.id.register_container_rl);
        assertEquals("alex@mail.example", host.server.requests("manager_auth").get(0).get("email"));
        assertTrue(host.describe(), host.shows("alex@mail.example"));

        host.type(R.id.pin_code_value, "1234");
        host.click(R.id.activate_acount_container_rl);
        host.waitFor(BsManagerMainActivity.class);
        assertTrue(session().isLoggedIn());
        List<Map<String, String>> auth = host.server.requests("manager_auth");
        // The last manager_auth request, the one sent after the PIN, carries a hash that starts
        // with the email followed by two pipes. Only that prefix is fixed here.
        assertTrue(auth.get(auth.size() - 1).get("hash").startsWith("alex@mail.example||"));
    }

    @Test
    public void pinStepResendsAndChangesEmail() {
        host.type(R.id.emails_et, "alex@mail.example");
        host.click(R.id.register_container_rl);

        host.click(R.id.resend_code_tv);
        // Index 1 is the second auth request. The first was sent by the register tap.
        Map<String, String> resend = host.server.requests("manager_auth").get(1);
        assertEquals("1", resend.get("resend"));
        // After a resend the resend link is disabled.
        assertTrue(!host.find(R.id.resend_code_tv).isEnabled());

        host.click(R.id.remove_mail_tv);
        assertTrue(host.describe(), host.find(R.id.emails_et) != null);
    }

    @Test
    public void emptyOrMalformedEmailIsRefused() {
        // The first tap is made with the field empty and the second with a malformed address.
        // Neither may reach manager_auth.
        host.click(R.id.register_container_rl);
        host.type(R.id.emails_et, "not-an-email");
        host.click(R.id.register_container_rl);
        assertTrue(host.describe(), host.shows("Enter a valid email address."));
        assertEquals(0, host.server.requests("manager_auth").size());
    }

    @Test
    public void signInWithPassword() {
        host.click(R.id.login_mail_fragment_tv_register_password);
        host.waitFor(LoginPasswordActivity.class);
        host.type(R.id.login_email_value, "alex@mail.example");
        host.type(R.id.login_password_value, "secret1");
        host.click(R.id.activate_acount_container_rl);
        host.waitFor(BsManagerMainActivity.class);
        // The typed password has seven characters but the sent value has 32, so the password is
        // transformed before it is sent.
        assertEquals(32, host.server.requests("manager_auth").get(0).get("password").length());
        // The stored hash is the session string with its pipe percent-encoded as %7C.
        assertEquals("501%7Csession-token-alex", session().getHash());
    }

    @Test
    public void signInWithFacebook() {
        System.setProperty("facebook.identity", "alex@mail.example");
        host.click(R.id.login_mail_fragment_btn_facebook);
        host.waitFor(BsManagerMainActivity.class);
        assertEquals("alex@mail.example", host.server.requests("manager_auth_fb").get(0).get("email"));
        assertTrue(session().isLoggedIn());
    }
}
