/*
 * Opens the match screen directly with an intent carrying the competition, round and match ids as
 * strings, then checks its points and events pages. The points request is read right after
 * opening. The events request is read after the pager moves to its second page. The second test
 * checks that a countdown item stops changing once the screen has been left.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A played match: its players' points and its events, on the match screen that a round of
 * the player detail opens with the competition, the round and the match as text.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void openMatch() {
        Intent intent = new Intent(host.top(), MatchDetailActivity.class);
        intent.putExtra("com.norrovia.bemanager.extras.competition_id", "1");
        intent.putExtra("round", "5");
        intent.putExtra("com.norrovia.bemanager.extras.match", "5001");
        host.open(intent);
    }

    @Test
    public void playedMatchShowsItsPlayersPointsAndItsEvents() {
        openMatch();

        Map<String, String> points = host.server.requests("manager_round_points").get(0);
        assertEquals("5001", points.get("id"));
        assertEquals("5", points.get("round"));
        assertEquals("1", points.get("competition"));
        assertTrue(host.describe(), host.shows("Points") && host.shows("Events"));
        assertTrue(host.describe(), host.shows("Iker Vale") && host.shows("Oskar Vik") && !host.shows("Vesta United"));

        ((ViewPager) host.find(R.id.viewpager)).setCurrentItem(1);
        host.later(500);
        // The events request sends the same match and round, with the competition id under the key
        // leagueId.
        Map<String, String> events = host.server.requests("manager_match_events").get(0);
        assertEquals("5001", events.get("id"));
        assertEquals("5", events.get("round"));
        assertEquals("1", events.get("leagueId"));
        assertTrue(host.describe(), host.shows("25 MAY 2030") && host.shows("Match events"));
        assertTrue(host.describe(), host.shows("23'") && host.shows("41'") && host.shows("Goal"));
    }

    @Test
    public void theCountDownStopsWhenTheMatchIsClosed() throws Exception {
        // The served events hold a single countdown item of 90061000 ms: 90061 s, which is 1 day,
        // 1 h, 1 min and 1 s.
        host.serve("manager_match_events", "[{\"type_item\":3,\"count_down_time_ms\":90061000}]");
        openMatch();
        ((ViewPager) host.find(R.id.viewpager)).setCurrentItem(1);
        host.later(2000);
        TextView seconds = (TextView) host.find(R.id.game_detail_countdown_item_tv_seconds);
        String shown = seconds.getText().toString();
        host.back();
        // The seconds view is held across back; its text three seconds later must equal the text
        // read before, so the ticking has stopped.
        host.later(3000);
        assertEquals(shown, seconds.getText().toString());
    }
}
