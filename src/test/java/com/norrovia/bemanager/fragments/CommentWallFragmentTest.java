/*
 * Drives the comment wall of the first team through a running app under Robolectric. setUp signs
 * in, opens team 0 and its wall tab, and each test taps rows, then checks two things: the
 * parameter maps the fake server recorded and the rows the ListView shows. The row helpers turn an
 * adapter position into an on-screen child, so a test must scroll a row into view before reading
 * or tapping it. Votes live in a process-wide singleton, so it is cleared before start and after
 * stop. A reload through the RESET view shows which state survives the wall being rebuilt.
 */
package com.norrovia.bemanager.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.commentlikes.CommentLikesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The league wall tab of a team: the comments and their next page, posting one, like,
 * dislike, report and hide.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentWallFragmentTest {

    private AppHost host;
    private ListView wall;

    @Before
    public void setUp() throws Exception {
        // Cleared before the host starts as well as after it stops, so votes left by another test
        // cannot mark rows when the wall first loads.
        forgetVotes();
        host = AppHost.startWithCopy();
        host.signedIn();
        // Every test starts on the wall of team 0's league, reached through button_5, and keeps
        // its ListView for the row helpers below.
        host.openTeam(0);
        host.click(R.id.button_5);
        wall = (ListView) host.find(R.id.list);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
        forgetVotes();
    }

    /** The votes database is held for the app's process; each test runs as a new install. */
    private static void forgetVotes() throws Exception {
        Field instance = CommentLikesManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private View row(int position) {
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible one: position 3 with row 1 first on screen reads child 2. A row off screen
        // gives null.
        return wall.getChildAt(position - wall.getFirstVisiblePosition());
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        host.settle();
    }

    private Map<String, String> lastRequest(String req) {
        List<Map<String, String>> requests = host.server.requests(req);
        // The latest recorded parameter map for this request name; when none was recorded, get(-1)
        // throws and the test fails.
        return requests.get(requests.size() - 1);
    }

    /** Opens the write dialog and sends this text. */
    private void write(String comment) {
        host.click(R.id.wall_comment_list_fragment_fab);
        ((EditText) host.find(R.id.send_comment_txt)).setText(comment);
        host.click(R.id.send_comment_btn);
    }

    /** Opens the row's options menu and picks an entry (0 report, 1 hide). */
    private void option(int position, int entry) {
        tap(position, R.id.item_list_comment_v_popup);
        // The menu is a PopupWindow outside the activity's view tree, so it is reached through the
        // application shadow and searched for its list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = findList(popup.getContentView());
        assertNotNull(options);
        // A fresh row view is built from the adapter instead of being taken from the list, and the
        // entry is passed as both position and id.
        options.performItemClick(options.getAdapter().getView(entry, null, options), entry, entry);
        host.settle();
    }

    /**
     * Depth-first search that returns the first ListView met, checking the view itself before its
     * children; it gives null when there is none, which the caller asserts against.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void readsTheWallAndItsNextPage() {
        // The first load asks for league 301 from offset 0 and gets a full page of 20 rows.
        assertEquals("301", lastRequest("manager_wall").get("id"));
        assertEquals("0", lastRequest("manager_wall").get("init"));
        assertEquals(20, wall.getCount());
        assertEquals("Jordan Eleven", text(0, R.id.item_list_comment_tv_user_name));
        assertEquals("Great round for everyone, see you next week!", text(0, R.id.item_list_comment_tv_text));

        // Scrolling to the last of the 20 rows asks for the next page at offset 20, which brings 3
        // more rows (20 + 3 = 23); the last of those then asks from offset 40.
        wall.setSelection(19);
        host.settle();
        assertEquals("20", host.server.requests("manager_wall").get(1).get("init"));
        assertEquals(23, wall.getCount());
        wall.setSelection(22);
        host.settle();
        assertTrue(host.describe(), host.shows("Rules: no trading between friends."));
        // The page after the last one is empty, and no page is asked for after it.
        assertEquals("40", lastRequest("manager_wall").get("init"));
        // Three loads in all, at offsets 0, 20 and 40.
        assertEquals(3, host.server.requests("manager_wall").size());
        assertEquals(23, wall.getCount());
    }

    @Test
    public void postsAComment() {
        write("Who wants a friendly bet on round six?");
        Map<String, String> post = lastRequest("manager_wall_action");
        // The post carries team 9001, league 301 and the hash as it appears encoded in the
        // request.
        assertEquals("9001", post.get("team"));
        assertEquals("301", post.get("league"));
        assertEquals("501%7Csession-token-alex", post.get("hash"));
        // No dialog is left showing once the post goes through.
        assertFalse(host.dialog() != null && host.dialog().isShowing());
        // The new comment is put at the top under the user's team name, and the count goes from 20
        // to 21.
        assertEquals("Who wants a friendly bet on round six?", text(0, R.id.item_list_comment_tv_text));
        assertEquals("Alex United", text(0, R.id.item_list_comment_tv_user_name));
        assertEquals(21, wall.getCount());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        // Text of spaces only is treated as empty: no post is sent, and the text field can still
        // be found, so the dialog stays open.
        write("   ");
        assertEquals(0, host.server.requests("manager_wall_action").size());
        assertNotNull(host.find(R.id.send_comment_txt));
    }

    @Test
    public void aRefusedCommentShowsAnError() throws Exception {
        // The add action is served status ko with an empty message, and the screen shows its own
        // error text.
        host.serve("manager_wall_action.add", "{\"error\":null,\"data\":{\"status\":\"ko\",\"message\":\"\"}}");
        write("Too late for this round?");
        assertTrue(host.describe(), host.shows("Your comment could not be posted."));
        // Two wall loads: the one at opening and one more after the refused post.
        assertEquals(2, host.server.requests("manager_wall").size());
    }

    @Test
    public void likesDislikesAndReports() {
        // Liking comment 4023 on row 0 sends action like, shows the count as 1 and leaves the like
        // control selected.
        tap(0, R.id.item_list_comment_rl_like_content);
        assertEquals("like", lastRequest("manager_comment_action").get("action"));
        assertEquals("4023", lastRequest("manager_comment_action").get("id"));
        assertEquals("1", text(0, R.id.item_list_comment_tv_like));
        assertTrue(row(0).findViewById(R.id.item_list_comment_rl_like_content).isSelected());

        tap(1, R.id.item_list_comment_rl_unlike_content);
        assertEquals("unlike", lastRequest("manager_comment_action").get("action"));
        assertEquals("1", text(1, R.id.item_list_comment_tv_unlike));

        // Row 3 is scrolled into view first, since the row helpers only reach on-screen rows.
        wall.setSelection(3);
        host.settle();
        option(3, 0);
        // The confirmation names the comment's author, and the report for comment 4020 is sent
        // only on accept.
        assertTrue(host.describe(), host.shows("Report this comment by Jordan Eleven?"));
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals("report", lastRequest("manager_comment_action").get("action"));
        assertEquals("4020", lastRequest("manager_comment_action").get("id"));
        assertTrue(row(3).findViewById(R.id.item_list_comment_rl_report_content).isSelected());

        // A vote is cast once: the voted row takes no second vote, also after a reload.
        host.top().getWindow().getDecorView().findViewWithTag("RESET").performClick();
        host.settle();
        tap(0, R.id.item_list_comment_rl_unlike_content);
        assertEquals(3, host.server.requests("manager_comment_action").size());
        assertEquals("1", text(0, R.id.item_list_comment_tv_like));
        assertTrue(row(0).findViewById(R.id.item_list_comment_rl_like_content).isSelected());
    }

    @Test
    public void aHiddenCommentStaysHidden() {
        // Entry 1 hides the comment in row 1, and after accept the wall drops from 20 to 19 rows.
        option(1, 1);
        assertTrue(host.describe(), host.shows("Hide this comment by Sam Athletic?"));
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals(19, wall.getCount());
        assertFalse(host.describe(), host.shows("Who else sold their striker before the derby?"));

        // After the RESET reload, which is the second wall request, the hidden comment is still
        // left out, and hiding never sent a comment action.
        host.top().getWindow().getDecorView().findViewWithTag("RESET").performClick();
        host.settle();
        assertEquals(2, host.server.requests("manager_wall").size());
        assertEquals(19, wall.getCount());
        assertFalse(host.describe(), host.shows("Who else sold their striker before the derby?"));
        assertEquals(0, host.server.requests("manager_comment_action").size());
    }
}
