/*
 * Tests the four modes of ProfileEditActivity, chosen by the "profile_edit" extra (0 name, 1
 * email, 2 password, 3 phone), against TestBackend. open builds a new editor, type fills a field,
 * done clicks the done menu item and reads a layout's error at once, and server fetches the user's
 * record. Each test first checks local validation errors, which keep the editor open, then a
 * server refusal shown as a toast where there is one, and finally a valid change that finishes the
 * editor and reaches the server or UserPrefs.
 */
package com.fenvezo.era.ui.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.data.User;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.recommand.RecommandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private User user;
    private ProfileEditActivity editor;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        user = TestBackend.signIn(app, false);
    }

    /**
     * Each call builds a new editor and replaces the field.
     */
    private void open(int index) {
        editor = Robolectric.buildActivity(ProfileEditActivity.class,
                new Intent(app, ProfileEditActivity.class).putExtra("profile_edit", index)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    /**
     * The error is read straight after the click, so only checks made before any request show up
     * here; server refusals arrive later as toasts.
     */
    private CharSequence done(int errorLayout) {
        shadowOf(editor).clickMenuItem(R.id.action_profile_edit_done);
        return ((TextInputLayout) editor.findViewById(errorLayout)).getError();
    }

    private String server() throws Exception {
        return TestBackend.get("users/" + user.id + "/");
    }

    @Test
    public void nameEditChecksSavesAndRefreshesTheHeader() throws Exception {
        // Built before the edit, so a header that updates without being recreated proves the name
        // change reaches open screens.
        RecommandActivity drawerScreen = Robolectric.buildActivity(RecommandActivity.class).setup().get();
        open(0);
        assertEquals(app.getString(R.string.user_profile_edit_name), editor.getTitle().toString());
        // A name of only spaces counts as empty.
        type(R.id.edit_profile_text, "  ");
        assertEquals(app.getString(R.string.empty_user_name), done(R.id.input_profile_text));
        assertFalse(editor.isFinishing());

        type(R.id.edit_profile_text, "Test Parent");
        done(R.id.input_profile_text);
        // Saving the unchanged name finishes at once, with no wait, unlike the real change below.
        assertTrue(editor.isFinishing());

        open(0);
        type(R.id.edit_profile_text, "New Name");
        done(R.id.input_profile_text);
        TestBackend.waitFor(editor::isFinishing);
        assertTrue(server().contains("\"name\":\"New Name\""));
        assertEquals("New Name", ((TextView) drawerScreen.findViewById(R.id.tv_nav_header_name)).getText().toString());
    }

    @Test
    public void emailEditRefusesInvalidAndTakenAddresses() throws Exception {
        // Signs up a second account and blocks for the first emission, which gives an address that
        // is already taken.
        String taken = UserApi.signup(app, UUID.randomUUID() + "@example.com", "pw1234", "Other", "0").toBlocking().first().email;
        open(1);
        type(R.id.edit_profile_text, "no-at-sign");
        assertEquals(app.getString(R.string.invalid_email), done(R.id.input_profile_text));

        type(R.id.edit_profile_text, taken);
        done(R.id.input_profile_text);
        // A taken address passes the local check, then the server refuses it with a toast and the
        // editor stays open.
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.already_signin_email), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        String mine = UUID.randomUUID() + "@example.com";
        type(R.id.edit_profile_text, mine);
        done(R.id.input_profile_text);
        TestBackend.waitFor(editor::isFinishing);
        assertEquals(mine, UserPrefs.get(app, "email"));
    }

    @Test
    public void phoneEditSendsOnlyAValidNumber() throws Exception {
        open(3);
        // "12a" contains a letter and is refused locally with the empty_user_number message.
        type(R.id.edit_profile_text, "12a");
        assertEquals(app.getString(R.string.empty_user_number), done(R.id.input_profile_text));
        // A request would have shown the spinner at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(editor.isFinishing());

        // Spaces are accepted and stored exactly as typed.
        type(R.id.edit_profile_text, "010 5555");
        done(R.id.input_profile_text);
        TestBackend.waitFor(editor::isFinishing);
        assertTrue(server().contains("\"phone\":\"010 5555\""));
    }

    @Test
    public void passwordChangeChecksLengthMatchAndTheCurrentPassword() throws Exception {
        // The fields are checked in order: current, new, retype. Each one under six characters
        // gets the error on its own layout, for example "123" (3) and "newp" (4); "newpasz" is
        // long enough but differs from "newpass", so it gets the mismatch error.
        open(2);
        type(R.id.edit_current_password, "123");
        assertEquals(app.getString(R.string.password_length_at_least_six), done(R.id.input_current_password));
        type(R.id.edit_current_password, "pw1234");
        type(R.id.edit_new_password, "abc");
        assertEquals(app.getString(R.string.password_length_at_least_six), done(R.id.input_new_password));
        type(R.id.edit_new_password, "newpass");
        type(R.id.edit_re_new_password, "newp");
        assertEquals(app.getString(R.string.password_length_at_least_six), done(R.id.input_re_new_password));
        type(R.id.edit_re_new_password, "newpasz");
        assertEquals(app.getString(R.string.user_password_change_not_match), done(R.id.input_re_new_password));

        type(R.id.edit_re_new_password, "newpass");
        // A wrong current password passes the local checks, but the server refuses it and only a
        // toast is shown.
        type(R.id.edit_current_password, "wrong-pw");
        done(R.id.input_re_new_password);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.user_password_change_error), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        type(R.id.edit_current_password, "pw1234");
        done(R.id.input_re_new_password);
        TestBackend.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        // Signing in with the new password returns the same user id, which proves the change was
        // stored.
        assertEquals(user.id, UserApi.signin(app, user.email, "newpass").toBlocking().first().id);
    }
}
