/*
 * Drives the app under Robolectric the way a phone would. It starts a GameServer on a data folder,
 * points the app at it through a system property, and keeps its own stack of ActivityControllers
 * as the task. Every public action ends in settle, which runs the main looper. On each pass settle
 * opens activities the app asked to start, records intents meant for other apps, closes finished
 * activities and hands their results back, and grants requested permissions. Tests call start or
 * startWithCopy, then launch or signedIn, then the tap and query helpers, and finally stop.
 */
package com.norrovia.bemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric, as a phone runs it: the game-server stand-in, the launcher
 * intent for Cover, the main looper, and each activity that the app itself starts, in turn.
 */
public class AppHost {

    /**
     * Tests read the requests recorded here to check what the app sent, by endpoint name.
     */
    public final GameServer server;
    /**
     * The folder the server answers from. data and serve read and write its name.json files, so
     * serve changes the checked-in folder unless the host came from startWithCopy.
     */
    public final File dataDir;
    /**
     * The host's task stack, bottom first; the last entry is the top activity.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Intents that resolved to no activity of this app, in the order startNext met them.
     */
    private final List<Intent> external = new ArrayList<>();

    private AppHost(File dataDir) throws IOException {
        this.dataDir = dataDir;
        // The property is set from the started server's url() and must be in place before any
        // activity launches; stop clears it again.
        this.server = new GameServer(dataDir).start(0);
        System.setProperty("bemanager.api.url", server.url());
    }

    /** A host serving the stand-in's own data. */
    public static AppHost start() throws IOException {
        // Serves the checked-in folder itself, so calling serve on this host writes into that
        // folder.
        return new AppHost(new File("stubs/server/data"));
    }

    /** A host serving a copy of the data, where a test may change files. */
    public static AppHost startWithCopy() throws IOException {
        // Each host gets a fresh temporary folder; only the top-level files are copied, each
        // replacing any file of the same name.
        File copy = Files.createTempDirectory("bemanager-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return new AppHost(copy);
    }

    /** One answer as the server holds it now. */
    public String data(String name) throws IOException {
        // Reads the file anew on every call, so it reflects any earlier serve; the name is given
        // without the .json suffix.
        return new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), "UTF-8");
    }

    /** Replaces one answer of the served copy. */
    public void serve(String name, String json) throws IOException {
        // Overwrites the whole file; tests that serve after the app has started rely on later
        // requests picking up the new content.
        Files.write(new File(dataDir, name + ".json").toPath(), json.getBytes("UTF-8"));
    }

    public void stop() {
        server.stop();
        System.clearProperty("bemanager.api.url");
    }

    /** A phone where this user signed in earlier: the session the app saved then. */
    public static void savedSession(String hash) {
        // Uses commit, which writes synchronously, so the session is on disk before the next
        // launch reads it.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.norrovia.bemanager.BSMUserSession", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", true).putString("hash", hash).commit();
    }

    /** From the app's start on a phone where Alex signed in before, to the main screen. */
    public com.norrovia.bemanager.activities.BsManagerMainActivity signedIn() {
        // Must come before launch, because Cover picks its route from the saved session when it
        // starts.
        savedSession("501|session-token-alex");
        launch(null);
        // Keeps settling until the main screen is on top, or fails with the screen described.
        return waitFor(com.norrovia.bemanager.activities.BsManagerMainActivity.class);
    }

    /** Taps a row of the team list (0 is the first shown), which opens the team's detail. */
    public void openTeam(int row) {
        // Only rows already laid out as children can be tapped this way; row serves as both the
        // position and the id of the click.
        android.widget.ListView teams = (android.widget.ListView) find(R.id.list);
        teams.performItemClick(teams.getChildAt(row), row, row);
        settle();
    }

    /** The launcher's tap on the app's icon, or a link that opens it. */
    public Activity launch(Uri link) {
        // A plain launch carries MAIN with the LAUNCHER category; a link replaces the whole intent
        // with VIEW on that URI, which drops the category.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, link);
        }
        // Both kinds are addressed explicitly to Cover, so no resolution is needed.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), Cover.class));
        return open(intent);
    }

    /** Starts an activity the way the app would with this intent. */
    public Activity open(Intent intent) {
        // A clear-task start destroys every tracked activity first, so the new one becomes the
        // only entry.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : running) {
                controller.pause().stop().destroy();
            }
            running.clear();
        }
        Class<? extends Activity> cls;
        try {
            // The component must be set; startNext fills it in for implicit in-app intents before
            // calling here.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!running.isEmpty()) {
            // The old top is paused and stopped but kept, so closeFinished can start and resume it
            // again once everything above it has finished.
            current().pause().stop();
        }
        // setup takes the new activity through create, start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        running.add(controller);
        settle();
        // Returns whatever is on top after settling, which may be a later activity that the new
        // one started at once.
        return top();
    }

    /**
     * Precondition: the stack is not empty.
     */
    private ActivityController<? extends Activity> current() {
        return running.get(running.size() - 1);
    }

    public Activity top() {
        return running.isEmpty() ? null : current().get();
    }

    /** The phone is turned: the top activity is destroyed and made again from its saved state. */
    public void rotate() {
        // The controller keeps its place in the stack while its activity is rebuilt.
        current().recreate();
        settle();
    }

    /** The intents the app handed to other apps (share, mail, browser), oldest first. */
    public List<Intent> externalIntents() {
        // The live list is returned, so it keeps growing as later calls settle; tests usually read
        // its last entry.
        return external;
    }

    /**
     * Runs the main looper until the app is quiet: no request in flight, no task due, and each
     * activity the app started has been started, each finished one closed with its result handed
     * back.
     */
    public void settle() {
        // Quiet means 400 ms in a row with nothing new. The timer restarts whenever a helper
        // reports work, the server's request count moves, or the looper still has tasks. After 15
        // seconds settle returns anyway, without failing.
        long quietSince = System.currentTimeMillis();
        int requests = server.requests().size();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Runs every task already due before the helpers look at what those tasks asked for.
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | makes all three helpers run on every pass, even after an
            // earlier one has reported a change.
            boolean changed = startNext() | closeFinished() | answerPermissions();
            int now = server.requests().size();
            // For example, a request reaching the server 300 ms into a quiet spell changes the
            // count, so the 400 ms wait starts over.
            if (changed || now != requests || !shadowOf(Looper.getMainLooper()).isIdle()) {
                requests = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            try {
                // The pause gives server threads and background work time between passes; an
                // interrupt ends settling early.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Permission requests already answered. The shadow keeps returning the last request, so
     * without this list every pass would answer it again and settle would never turn quiet.
     */
    private final List<Object> answered = new ArrayList<>();

    /** The user allows what the app asks for. */
    private boolean answerPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = activity != null ? shadowOf(activity).getLastRequestedPermission() : null;
        if (request == null || answered.contains(request)) {
            return false;
        }
        answered.add(request);
        // Grants at application level first, so later permission checks in the app see the
        // permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] grants = new int[request.requestedPermissions.length];
        // The answer goes to whichever activity is on top now, taken to be the one that asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        return true;
    }

    private boolean startNext() {
        // Takes the oldest start the host has not yet handled; each call consumes one, so one
        // start is handled per pass.
        ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        Intent intent = next.intent;
        // The system permission dialog is never opened: its intent is consumed here, and
        // answerPermissions answers the request itself.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return true;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            // Implicit intents are resolved through the package manager; one that matches nothing
            // stays null and is treated as external.
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        // An intent stays in the app only when its target is in this package and its class is in
        // the app's own namespace. Anything else, such as a share or mail chooser, is recorded
        // instead of started.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                || !component.getClassName().startsWith("com.norrovia.bemanager")) {
            external.add(intent);
            return true;
        }
        // The resolved component is written back so open can load the class by name.
        intent.setComponent(component);
        // Taken before open, which replaces the top.
        Activity starter = top();
        open(intent);
        // startActivity uses a negative code, meaning no result is expected; otherwise the starter
        // and the exact intent wait in results until the started activity finishes.
        if (next.requestCode >= 0) {
            results.add(new Object[]{starter, intent});
        }
        return true;
    }

    /**
     * Each entry pairs the starting Activity with the Intent it started; closeFinished matches the
     * intent by object identity.
     */
    private final List<Object[]> results = new ArrayList<>();

    private boolean closeFinished() {
        boolean changed = false;
        // Walks from the top down, so removing an entry does not shift the indexes still to be
        // visited.
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = running.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                running.remove(i);
                controller.pause().stop().destroy();
                // Iterates a copy because matched entries are removed inside the loop.
                for (Object[] pending : new ArrayList<>(results)) {
                    // A result is delivered only when the finished activity's intent is the very
                    // object recorded and its starter is still in the stack; otherwise the entry
                    // stays pending.
                    if (((Intent) pending[1]) == activity.getIntent() && running.contains(controllerOf((Activity) pending[0]))) {
                        ShadowActivity shadow = shadowOf(activity);
                        // Passes on the code and data the finished activity set.
                        shadowOf((Activity) pending[0]).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                        results.remove(pending);
                    }
                }
                // After the removal, i equals the size only if the removed entry was the top, so
                // the one below is brought back to the front. For example, with three entries,
                // finishing index 2 leaves size 2, so index 1 is started and resumed; finishing
                // index 0 leaves the top as it is.
                if (i == running.size() && !running.isEmpty()) {
                    current().start().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns null for an activity no longer in the stack, so the contains check in closeFinished
     * fails for it.
     */
    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : running) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Waits until the top activity is of this class. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        // The deadline is checked only between settles, each of which may itself run up to 15
        // seconds.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            settle();
            if (cls.isInstance(top())) {
                return cls.cast(top());
            }
        }
        throw new AssertionError("Expected " + cls.getSimpleName() + " but the screen is " + describe());
    }

    /** Taps a view of the top activity, or of its dialog when the view is there. */
    public void click(int id) {
        // Looks in the dialog that is showing first, then in the top activity.
        View view = find(id);
        if (view == null) {
            throw new AssertionError("No view " + RuntimeEnvironment.getApplication().getResources().getResourceName(id) + " on " + describe());
        }
        view.performClick();
        settle();
    }

    /** The dialog on top: the latest one still showing. */
    public Dialog dialog() {
        // Walks from newest to oldest and skips dialogs that are no longer showing; returns null
        // when none is showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public View find(int id) {
        Dialog dialog = dialog();
        // A dialog wins only when it actually holds the id, so views behind an open dialog can
        // still be found.
        if (dialog != null && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        // top must not be null here.
        return top().findViewById(id);
    }

    /** Lets this much time pass on the app's clock (animations, timers), then settles. */
    public void later(long millis) {
        // Moves the looper's clock forward so delayed tasks come due and run, then settles
        // whatever they started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Opens the main screen's drawer, at once: the host draws no animation frames. */
    public void openDrawer() {
        ((android.support.v4.widget.DrawerLayout) find(R.id.drawer_layout)).openDrawer(android.support.v4.view.GravityCompat.START, false);
        // The drawer was opened without animation, so it is fully open once this settles.
        settle();
    }

    /** Taps the drawer's row with this label. */
    public void drawer(String label) {
        openDrawer();
        // The list is looked up inside the navigation drawer, so a list with the same id elsewhere
        // on screen is not taken.
        android.widget.ListView list = (android.widget.ListView) top().findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew from the adapter rather than taken from laid-out children, so
            // rows scrolled out of view can be matched too; the click is passed this built row.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.menuName);
            // The label is matched ignoring case, so "Notices" finds the NOTICES row; rows without
            // a menuName view are skipped.
            if (name != null && label.equalsIgnoreCase(name.getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("No drawer row " + label);
    }

    /** Types into a text field. */
    public void type(int id, String text) {
        ((android.widget.EditText) find(id)).setText(text);
        // setText fires the field's text listeners; settle lets whatever they started run to the
        // end.
        settle();
    }

    /** The text a view shows. */
    public String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Presses the back key. */
    public void back() {
        // If the activity finishes on back, settle closes it and resumes the one below.
        top().onBackPressed();
        settle();
    }

    /** The texts on screen: the top activity's, then its open dialog's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // The dialog's texts follow the activity's in the list.
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, because its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public boolean shows(String text) {
        for (String shown : texts()) {
            // Substring match: shows("50") is also true for a view that reads "150 points".
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The screen in words: the activity, its toolbar title and its texts. */
    public String describe() {
        Activity activity = top();
        if (activity == null) {
            return "(no activity)";
        }
        // The toolbar part is empty when there is no title view or it is not a TextView.
        View title = activity.findViewById(R.id.title);
        String toolbar = title instanceof TextView ? ((TextView) title).getText().toString() : "";
        return activity.getClass().getSimpleName() + " [" + toolbar + "] " + texts();
    }

    /** Draws the screen into a PNG (the test needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) throws IOException {
        View decor = top().getWindow().getDecorView();
        // Before layout the decor view measures 0, so a 480 by 800 bitmap is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file goes under target, relative to the working directory; the folder is created if
        // needed, and a later shot with the same name replaces the file.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
