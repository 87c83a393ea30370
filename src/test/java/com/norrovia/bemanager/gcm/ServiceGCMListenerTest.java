/*
 * Feeds push payloads to ServiceGCMListener the way the platform would, then checks the
 * notification each one posts and where its tap leads. push() broadcasts a RECEIVE intent, takes
 * the service start that the broadcast produced, runs that service by hand and returns
 * notification 1, or null if none was posted. appRunning() makes the activity manager report a
 * task, which changes the routing. Without it, a team push's tap goes through the app's start to
 * team detail. With it, a comment push targets TeamDetailActivity directly, and a force-update
 * push starts ForceUpdateActivity instead of notifying.
 */
package com.norrovia.bemanager.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.activities.ForceUpdateActivity;
import com.norrovia.bemanager.activities.TeamDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push, broadcast to the app as the host delivers it, shows its notification,
 * and its tap opens what the app routes it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceGCMListenerTest {

    /**
     * A JSON member rather than a whole object, appended into a payload after a comma; its name
     * and league_name make up the sub text "Alex United - Friends League".
     */
    private static final String TEAM = "\"team\":{\"id\":\"9001\",\"league_key\":\"fr13nds\",\"name\":\"Alex United\","
            + "\"league_id\":\"301\",\"league_name\":\"Friends League\",\"competition_id\":\"1\"}";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // A saved session is stored so that pushes are handled as for a signed-in user.
        AppHost.savedSession("501|session-token-alex");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The push host broadcasts a message to the app's package; the service it starts runs. */
    private Notification push(String json) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category addresses the broadcast to the app's package, as the push host does.
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("from", "000000000000");
        // The payload travels as a string extra named message.
        intent.putExtra("message", json);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        host.settle();
        // The broadcast only starts the service; Robolectric records the start instead of running
        // it, so the test takes that intent and builds the service from it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand runs with flags 0 and start id 1.
        Robolectric.buildService(ServiceGCMListener.class, service).create().startCommand(0, 1);
        host.settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 1; the shadow returns null when none was posted,
        // which the force-update test relies on.
        return shadowOf(manager).getNotification(1);
    }

    /** The app has a task on screen, as the activity manager reports it. */
    private void appRunning() {
        // A single task with Cover on top; only the reported task list is set, and no activity is
        // launched.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.norrovia.bemanager.Cover");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    @Test
    public void teamPushOpensTheTeamFromTheStart() {
        Notification notification = push("{\"type\":\"team\",\"message\":\"Your lineup is missing a goalkeeper\"," + TEAM + "}");
        assertEquals("Your lineup is missing a goalkeeper", shadowOf(notification).getContentText());
        assertEquals("Alex United - Friends League", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // With no running task, the saved intent is opened through the host and still ends at
        // TeamDetailActivity with the team id.
        host.open(shadowOf(notification.contentIntent).getSavedIntent());
        TeamDetailActivity team = host.waitFor(TeamDetailActivity.class);
        assertEquals("9001", team.getIntent().getStringExtra("com.norrovia.bemanager.extras.teamId"));
    }

    @Test
    public void commentPushOpensTheWallTab() {
        appRunning();
        Notification notification = push("{\"type\":\"comment\",\"message\":\"New comment on the wall\"," + TEAM + "}");
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TeamDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; 4 is the value a comment push sets.
        assertEquals(4, intent.getIntExtra("com.norrovia.bemanager.extras.fragment", 0));
        assertEquals("Alex United", intent.getStringExtra("com.norrovia.bemanager.extras.team_name"));
    }

    @Test
    public void informationPushOpensTheStart() {
        Notification notification = push("{\"type\":\"information\",\"message\":\"Round 6 starts tomorrow\"}");
        // With no team member in the payload, the sub text falls back to "Tap to open" and the tap
        // opens Cover.
        assertEquals("Tap to open", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("com.norrovia.bemanager.Cover", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void forceUpdatePushOpensTheStoreOrTheUpdateScreen() {
        Notification notification = push("{\"type\":\"force_update\",\"message\":\"Update now\"}");
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is checked only by its ending, with the app's package as the id
        // parameter.
        assertTrue(store.getDataString().endsWith("id=com.norrovia.bemanager"));

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        appRunning();
        // With a task running, the same push posts nothing and opens ForceUpdateActivity instead.
        assertNull(push("{\"type\":\"force_update\",\"message\":\"Update now\"}"));
        host.waitFor(ForceUpdateActivity.class);
    }
}
