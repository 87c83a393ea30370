/*
 * Runs the share-team flow with native graphics, so the lineup is really drawn and the written
 * picture can be decoded. The test signs in, opens the first team and taps the share tag to reach
 * ScreenShotActivity. It then taps that screen's share action and reads the last external intent,
 * a chooser wrapping a SEND. The file behind EXTRA_STREAM must sit directly in external storage
 * and match root_view in width and height, which ties the picture to that view at its laid-out
 * size.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Share my team: the squad tab's share action shows the team and its lineup; sharing writes
 * a picture of them and opens the share chooser with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theLineupIsWrittenAsAPictureAndOfferedToShare() {
        host.signedIn();
        host.openTeam(0);
        // The squad tab's share action is found by its tag in the decor view.
        host.top().getWindow().getDecorView().findViewWithTag("share").performClick();
        host.waitFor(ScreenShotActivity.class);
        assertTrue(host.describe(), host.shows("Alex United") && host.shows("alex_manager") && host.shows("Round 5"));
        // The rank, points and two player names from the squad must all appear on the share
        // screen.
        assertTrue(host.describe(), host.shows("2º") && host.shows("187.0") && host.shows("Tomas Berg") && host.shows("Oskar Vik"));

        host.top().getWindow().getDecorView().findViewWithTag("action_view_share").performClick();
        host.settle();
        List<Intent> external = host.externalIntents();
        // Only the last external intent is checked, and it must be the chooser.
        Intent chooser = external.get(external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the opening of the share text is fixed.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download BeManager and play with me!"));

        // The stream URI's path is used as a file path, so the picture must be reachable at that
        // path.
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(Environment.getExternalStorageDirectory(), picture.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(picture.getPath());
        assertNotNull(image);
        assertEquals(host.find(R.id.root_view).getWidth(), image.getWidth());
        assertEquals(host.find(R.id.root_view).getHeight(), image.getHeight());
    }
}
