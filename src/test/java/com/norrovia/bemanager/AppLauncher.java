package com.norrovia.bemanager;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as a phone would and prints the screen it rests
 * on, with a PNG of it in target/screen.png. Options: -Dlaunch.uri=<deep link>,
 * -Dlaunch.session=<hash of a saved session>, -Dfacebook.identity=<email>.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start();
        try {
            String session = System.getProperty("launch.session");
            // Only a non-empty property saves a session; otherwise the app starts signed out.
            if (session != null && !session.isEmpty()) {
                AppHost.savedSession(session);
            }
            String uri = System.getProperty("launch.uri");
            // An empty launch.uri counts as none and gives the plain launcher start.
            host.launch(uri != null && !uri.isEmpty() ? Uri.parse(uri) : null);
            System.out.println("SCREEN: " + host.describe());
            System.out.println("PNG: " + host.screenshot("screen").getAbsolutePath());
        } finally {
            // Stopping in finally still clears the API URL property if the launch throws.
            host.stop();
        }
    }
}
