/*
 * Drives the settings screens end to end through the shared AppHost. AppHost starts the app, signs
 * in, taps views and records each request sent to its canned server by name, so every test checks
 * both what the screen shows and the parameters the app sent. setUp registers MediaStoreRow under
 * the "media" authority before signing in, so the app's media-store queries during avatar picking
 * land on that class. The avatar tests chain lastExternal, answer and cropAndUpload. The app's
 * outgoing intent is captured and a result is fed back as the other app would send it. Then the
 * crop screen runs, its result is returned by hand, and assertUploaded checks the picture.
 */
package com.norrovia.bemanager.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, reached from the drawer header of the main screen: its four tabs (profile,
 * notifications, password, account); and the purchase history, opened from the account tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    /**
     * One app instance per test, built fresh in setUp and stopped in tearDown.
     */
    private AppHost host;
    /**
     * The provider instance the tests hand files to; its file field decides which path the app
     * reads back for a picked or captured image.
     */
    private MediaStoreRow mediaStore;
    /**
     * Count of manager_check_session requests taken just before the crop runs, so assertUploaded
     * can demand exactly one more.
     */
    private int sessionChecks;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        mediaStore = Robolectric.setupContentProvider(MediaStoreRow.class, "media");
        host.signedIn();
        ((View) host.find(R.id.comp_logo_iv).getParent()).performClick();
        // Waits for the settings activity before any test runs, so the first finds resolve against
        // it.
        host.waitFor(SettingActivity.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The session the running application keeps, read to check what a test's actions stored.
     */
    private SessionManager session() {
        return ((BSManagerApp) RuntimeEnvironment.getApplication()).getSessionManager();
    }

    /** Taps the tab with this title. */
    private void tab(String title) {
        // The tab strip is the first child of the sliding_tabs view, with one TextView per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.find(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Titles match ignoring case, and the loop does not stop at the first match: every tab
            // with that title is clicked.
            if (((TextView) strip.getChildAt(i)).getText().toString().equalsIgnoreCase(title)) {
                strip.getChildAt(i).performClick();
            }
        }
        // The page slides in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.settle();
    }

    @Test
    public void editProfile() {
        // The profile tab opens with the signed-in user's name on screen.
        assertTrue(host.describe(), host.shows("alex_manager"));
        host.type(R.id.settings_edit_profile_fragment_et_nick, "alex_the_great");

        host.click(R.id.settings_edit_profile_fragment_et_birthday);
        ((DatePicker) host.find(R.id.dialog_date_picker_datepicker)).updateDate(1992, 5, 20);
        host.click(R.id.dialog_date_picker_btn_accept);
        assertEquals("20/06/1992", ((TextView) host.find(R.id.settings_edit_profile_fragment_et_birthday)).getText().toString());

        host.click(R.id.settings_edit_profile_fragment_tv_country);
        Spinner countries = (Spinner) host.find(R.id.dialog_spinner_spinner);
        // The spinner's adapter finds the row of the country by name; the app then sends its
        // two-letter code, PT.
        countries.setSelection(((com.norrovia.bemanager.adapters.spinner.CountrySpinnerAdapter) countries.getAdapter()).findPosition("Portugal"));
        // Lets the selection's callbacks run before the dialog's button is pressed.
        host.settle();
        host.click(R.id.dialog_spinner_btn_beige);
        // Spaces around the code are typed on purpose: the request's locale parameter carries
        // 1100-148 without them.
        host.type(R.id.settings_edit_profile_fragment_et_postalcode, " 1100-148 ");

        host.click(R.id.settings_edit_profile_fragment_btn_modify);
        // The first recorded manager_user_edit request, as a map of parameter name to value.
        Map<String, String> edit = host.server.requests("manager_user_edit").get(0);
        assertEquals("alex_the_great", edit.get("name"));
        assertEquals("1992-06-20", edit.get("birthday"));
        assertEquals("PT", edit.get("country"));
        assertEquals("1100-148", edit.get("locale"));
        assertTrue(host.describe(), host.shows("Profile updated"));
        // The new name is also stored in the session, and after going back the main screen's name
        // view shows it too.
        assertEquals("alex_the_great", session().getUsername());

        host.back();
        host.waitFor(BsManagerMainActivity.class);
        assertEquals("alex_the_great", ((TextView) host.find(R.id.name)).getText().toString());
    }

    /** A photo of 300x200 pixels, as a camera or the gallery would hold it. */
    private static void writePhoto(File file) throws IOException {
        // 300 by 200 is not square, so a square result proves the crop ran; the solid blue is what
        // assertUploaded samples afterwards.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Makes the parent folders, which do not exist yet for a path such as the cache's DCIM
        // folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, which is why the later colour check allows a margin
            // instead of exact blue.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The other app (gallery, camera) answers the app's request, as Android hands it back. */
    private void answer(Intent request, int resultCode, Intent data) {
        // The result goes to whichever activity is on top, which is the settings screen when the
        // gallery or camera was asked.
        shadowOf(host.top()).receiveResult(request, resultCode, data);
        host.settle();
    }

    private Intent lastExternal() {
        List<Intent> external = host.externalIntents();
        // The newest intent the app sent out of itself; an empty list makes get(-1) throw.
        return external.get(external.size() - 1);
    }

    /** Runs the crop screen the app opened (android-crop's): Done, and its result goes back. */
    private File cropAndUpload() {
        // Taken before the crop result is delivered, since that delivery leads to the upload and
        // its session check.
        sessionChecks = host.server.requests("manager_check_session").size();
        Intent cropIntent = lastExternal();
        // Kept before opening the crop screen, because after that host.top() returns the crop
        // activity and the result must go back to settings.
        Activity settings = host.top();
        Activity crop = host.open(cropIntent);
        host.click(com.soundcloud.android.crop.R.id.btn_done);
        // Done must finish the crop activity; only then are its result code and intent final.
        assertTrue(crop.isFinishing());
        host.waitFor(SettingActivity.class);
        // Forwards the crop screen's own result to the settings activity as the reply to the
        // intent that opened it.
        shadowOf(settings).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        host.settle();
        // The crop intent names its output file in EXTRA_OUTPUT; that path is where the cropped
        // picture was written.
        return new File(((Uri) cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    private void assertUploaded(File cropped) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image's dimensions into outWidth and outHeight, without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        assertTrue(size.outWidth > 0);
        // Equal sides show the 300x200 photo came out square.
        assertEquals(size.outWidth, size.outHeight);
        assertEquals(1, host.server.requests("manager_upload_avatar").size());
        // Exactly one session check goes with the upload.
        assertEquals(sessionChecks + 1, host.server.requests("manager_check_session").size());
        assertTrue(host.describe(), host.shows("Avatar updated"));
        // Picasso hands decoded pictures to the screen in batches, a moment later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        host.settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.find(R.id.settings_edit_profile_fragment_iv_avatar)).getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        // Samples the centre pixel; a blue channel above 240 with red and green below 16 tolerates
        // JPEG drift but rules out any other colour.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.blue(middle) > 240 && Color.red(middle) < 16 && Color.green(middle) < 16);
    }

    @Test
    public void avatarFromGallery() throws Exception {
        host.click(R.id.settings_edit_profile_fragment_btn_change_avatar);
        host.click(R.id.dialog_pickup_image_btn_gallery);
        Intent pick = lastExternal();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Set before the result is answered: the app's query for the picked URI reads this path
        // back from MediaStoreRow.
        mediaStore.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/holiday.jpg");
        writePhoto(mediaStore.file);
        // The picked item's URI is a media-store URI; MediaStoreRow ignores its id 42 and answers
        // with the file above.
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));

        assertUploaded(cropAndUpload());
    }

    @Test
    public void avatarFromCamera() throws Exception {
        host.click(R.id.settings_edit_profile_fragment_btn_change_avatar);
        host.click(R.id.dialog_pickup_image_btn_camera);
        Intent capture = lastExternal();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // No file is set here: tapping camera already made the app call the media store, and
        // MediaStoreRow.call stored the path, so the photo is written there.
        writePhoto(mediaStore.file);
        // The camera answers with no data intent; the app has to find the picture from the
        // location it handed out.
        answer(capture, Activity.RESULT_OK, null);

        assertUploaded(cropAndUpload());
    }

    @Test
    public void notificationsOffAndOn() {
        tab("Notifications");
        CompoundButton toggle = (CompoundButton) host.find(R.id.settings_notifications_fragment_switch);
        // Notifications start enabled for the signed-in user.
        assertTrue(toggle.isChecked());

        host.click(R.id.settings_notifications_fragment_switch);
        // Turning off sends alerts "no"; the second request below turns them back on with "all".
        assertEquals("no", host.server.requests("manager_user_edit").get(0).get("alerts"));
        assertTrue(host.describe(), host.shows("Notifications disabled"));
        assertEquals("no", session().getNotifications());

        host.click(R.id.settings_notifications_fragment_switch);
        assertEquals("all", host.server.requests("manager_user_edit").get(1).get("alerts"));
        assertTrue(host.describe(), host.shows("Notifications enabled"));
        assertTrue(toggle.isChecked());
    }

    @Test
    public void changePassword() {
        tab("Password");
        host.type(R.id.settings_password_tv_new, "secret12");
        host.type(R.id.settings_password_tv_repeat, "secret21");
        host.click(R.id.settings_password_tv_save);
        assertTrue(host.describe(), host.shows("The passwords don't match."));
        // A mismatch is refused on the device: no password request is sent.
        assertEquals(0, host.server.requests("manager_user_password").size());

        host.type(R.id.settings_password_tv_repeat, "secret12");
        host.click(R.id.settings_password_tv_save);
        // Only the length is checked: the app sends a 32-character value rather than the 8
        // characters typed.
        assertEquals(32, host.server.requests("manager_user_password").get(0).get("password").length());
        assertTrue(host.describe(), host.shows("Password changed"));
        // The new-password field is cleared after success.
        assertEquals("", ((TextView) host.find(R.id.settings_password_tv_new)).getText().toString());
    }

    @Test
    public void signOutGoesBackToLogin() {
        tab("Account");
        host.click(R.id.settings_account_settings_btn_logout);
        // Signing out asks first; nothing happens until the dialog's accept.
        assertTrue(host.describe(), host.shows("Are you sure you want to sign out?"));
        host.click(R.id.dialog_manager_btn_accept);
        host.waitFor(LoginActivity.class);
        // The session is logged out by the time the login screen is reached.
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void deleteAccountWithReason() {
        tab("Account");
        host.click(R.id.settings_account_settings_btn_delete_account);
        host.type(R.id.dialog_manager_et_text, "Too busy this season");
        host.click(R.id.dialog_manager_btn_accept);
        host.waitFor(LoginActivity.class);
        // The reason typed in the dialog travels as the comment parameter of the unsubscribe
        // request.
        assertEquals("Too busy this season", host.server.requests("manager_unsubscribe_user").get(0).get("comment"));
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void helpOffAndOn() {
        tab("Account");
        // Reads the same preferences the switch writes, built on the top activity's context.
        AppPreferences preferences = new AppPreferences(host.top());
        assertTrue(((CompoundButton) host.find(R.id.settings_account_switch_help)).isChecked());
        host.click(R.id.settings_account_switch_help);
        // Each switch click changes the stored help flag at once.
        assertFalse(preferences.isHelpUserStatus());
        host.click(R.id.settings_account_switch_help);
        assertTrue(preferences.isHelpUserStatus());
    }

    @Test
    public void purchaseHistory() {
        tab("Account");
        host.click(R.id.setting_account_rl_buy);
        host.waitFor(PurchaseHistoricalActivity.class);
        // The canned history's row must show its date, item name and both numbers together.
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("2024/03/10", "Extra transfers pack", "30", "150")));
    }

    @Test
    public void nickAgainstTheRuleIsRefused() {
        host.type(R.id.settings_edit_profile_fragment_et_nick, "al");
        host.click(R.id.settings_edit_profile_fragment_btn_modify);
        // "al" has two characters, one fewer than the rule's minimum, so the app refuses it before
        // sending anything.
        assertTrue(host.describe(), host.shows("Use 3 to 16 letters, digits or _."));
        assertEquals(0, host.server.requests("manager_user_edit").size());
    }

    @Test
    public void emptyPurchaseHistorySaysSo() throws Exception {
        // Replaces the canned history reply with an empty data array for this test only.
        host.serve("manager_store_history", "{\"error\": null, \"data\": []}");
        tab("Account");
        host.click(R.id.setting_account_rl_buy);
        host.waitFor(PurchaseHistoricalActivity.class);
        assertTrue(host.describe(), host.shows("You have no purchases yet."));
    }

    @Test
    public void expiredSessionOnSaveSignsOut() throws Exception {
        // Error code "2" with this message: the app shows the message, and accepting the dialog
        // signs out to login.
        host.serve("manager_user_edit", "{\"error\": {\"code\": \"2\", \"message\": \"Your session has expired\"}, \"data\": null}");
        host.click(R.id.settings_edit_profile_fragment_btn_modify);
        assertTrue(host.describe(), host.shows("Your session has expired"));
        host.click(R.id.dialog_manager_btn_accept);
        host.waitFor(LoginActivity.class);
        assertFalse(session().isLoggedIn());
    }

    /**
     * The phone's media store: the gallery's one picture, and the file a camera is asked to
     * write (Android hands the camera a content URI of the media store for the app's file URI).
     */
    public static class MediaStoreRow extends ContentProvider {
        /**
         * Set by the gallery test directly, or by call when the app asks for a camera location;
         * query dereferences it, so it must be set before any query.
         */
        File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column holding the file path, whatever the URI, selection or projection.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{file.getPath()});
            return row;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The path passed in becomes the file later queries return, and the caller receives a
            // content URI with id 43 under EXTRA_STREAM.
            file = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/43"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports itself as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
