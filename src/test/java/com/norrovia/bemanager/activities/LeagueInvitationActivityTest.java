/*
 * Drives the join-league link through the app under Robolectric and checks where each path ends.
 * setUp starts a fresh AppHost and tearDown stops it, so served answers and recorded requests do
 * not carry from one test to the next. Tests that should skip sign-in store a session before
 * launch. Without one, the link lands on LoginActivity and the invitation only appears after a
 * password sign-in. The requests recorded by host.server are read back to check which league
 * fields the link produced.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A league invitation opened by the joinLeague link that the app shares, accepted; a
 * broken link shows its error; a signed-out phone signs in first; a league the server no longer
 * offers.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueInvitationActivityTest {

    /**
     * The path segments after joinLeague become key_league owl303, competition 1 and league 303 in
     * the manager_check_league request, as the first test asserts.
     */
    private static final String LINK = "http://www.football-app.example/share/manager/joinLeague/owl303/1/303";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theJoinLinkOpensTheInvitation() {
        // Resolving a VIEW intent for the link checks that the manifest routes it to Cover before
        // anything is launched.
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)), 0);
        assertEquals(Cover.class.getName(), app.activityInfo.name);

        // The session is stored before launch. aSignedOutPhoneSignsInFirst leaves this step out
        // and is sent to LoginActivity instead.
        AppHost.savedSession("501|session-token-alex");
        host.launch(Uri.parse(LINK));
        host.waitFor(LeagueInvitationActivity.class);
        Map<String, String> check = host.server.requests("manager_check_league").get(0);
        assertEquals("303", check.get("league"));
        assertEquals("owl303", check.get("key_league"));
        assertEquals("1", check.get("competition"));
        // describe() is the assertion message, so a missing label makes the failure print what the
        // screen did show.
        assertTrue(host.describe(), host.shows("Night Owls") && host.shows("50 M") && host.shows("4") && host.shows("Sam Owls (sam)"));

        host.click(R.id.league_invitation_fragment_ll_accept);
        host.waitFor(CreateLeagueActivity.class);
        assertTrue(host.describe(), host.shows("AVAILABLE TACTICS") && host.shows("4-4-2"));
    }

    @Test
    public void aBrokenLinkShowsItsError() {
        AppHost.savedSession("501|session-token-alex");
        // The key segment here is the text null. The app shows its broken-link dialog over the
        // main screen, and the zero count below proves that no league check was sent.
        host.launch(Uri.parse("http://www.football-app.example/share/manager/joinLeague/null/1/303"));
        host.waitFor(BsManagerMainActivity.class);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_manager_tv_message);
        assertEquals("This link is broken or has expired.", message.getText().toString());
        assertEquals(0, host.server.requests("manager_check_league").size());
    }

    @Test
    public void aSignedOutPhoneSignsInFirst() {
        host.launch(Uri.parse(LINK));
        host.waitFor(LoginActivity.class);
        host.click(R.id.login_mail_fragment_tv_register_password);
        host.waitFor(LoginPasswordActivity.class);
        ((EditText) host.find(R.id.login_email_value)).setText("alex@mail.example");
        ((EditText) host.find(R.id.login_password_value)).setText("secret1");
        host.click(R.id.activate_acount_container_rl);
        host.waitFor(LeagueInvitationActivity.class);
        assertTrue(host.describe(), host.shows("Night Owls"));
    }

    @Test
    public void aLeagueTheServerRefusesShowsWhyAndCloses() throws Exception {
        // Only the answer for league 303 is replaced, with an error body. Its message becomes the
        // dialog text, and accepting that dialog returns to BsManagerMainActivity.
        host.serve("manager_check_league.league.303", "{\"error\":{\"code\":\"5\",\"message\":\"This league no longer exists.\",\"status\":\"error\"},\"data\":null}");
        AppHost.savedSession("501|session-token-alex");
        host.launch(Uri.parse(LINK));
        host.waitFor(LeagueInvitationActivity.class);
        assertTrue(host.describe(), host.shows("This league no longer exists."));
        host.click(R.id.dialog_manager_btn_accept);
        host.waitFor(BsManagerMainActivity.class);
    }
}
