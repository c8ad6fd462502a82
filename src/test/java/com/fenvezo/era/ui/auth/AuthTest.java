/*
 * Drives HomeActivity's sign-in, sign-up and reset-password forms against the running backend. It
 * checks field errors, toasts, the stored user and the move to RecommandActivity. Each test starts
 * with no stored user and a fresh HomeActivity. Backend replies arrive off the main thread, so
 * their results are awaited with TestBackend.waitFor, while checks made before any request are
 * asserted at once.
 */
package com.fenvezo.era.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.recommand.RecommandActivity;
import com.kakao.auth.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Clears the user an earlier test stored, so it isn't taken as signed in.
        UserPrefs.clear(app);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private CharSequence errorOf(int id) {
        return ((TextInputLayout) home.findViewById(id)).getError();
    }

    private void click(int id) {
        // Running pending transactions lets a click that swaps forms finish the swap before the
        // next view lookup.
        home.findViewById(id).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
    }

    private void assertOpensRecommendations() throws Exception {
        // Finishing marks success; getNextStartedActivity then takes the started intent off the
        // queue.
        TestBackend.waitFor(home::isFinishing);
        assertEquals(RecommandActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static String newEmail() {
        // Random, so the shared backend, which keeps accounts across tests, never already holds
        // it.
        return UUID.randomUUID() + "@example.com";
    }

    @Test
    public void signUpChecksEachFieldThenCreatesTheAccountOnce() throws Exception {
        // From the sign-in form this first click only shows the sign-up form.
        click(R.id.tv_sign_up);
        String email = newEmail();
        type(R.id.edit_email, "not-an-email");
        click(R.id.tv_sign_up);
        assertEquals(app.getString(R.string.invalid_email), errorOf(R.id.input_email));

        type(R.id.edit_email, email);
        type(R.id.edit_password, "12345");
        // Fields are checked in the order email, password, name, phone, and one error shows at a
        // time: a five-character password fails and six passes.
        click(R.id.tv_sign_up);
        // The email error is cleared once the email is valid.
        assertNull(errorOf(R.id.input_email));
        assertEquals(app.getString(R.string.password_length_at_least_six), errorOf(R.id.input_password));

        type(R.id.edit_password, "123456");
        click(R.id.tv_sign_up);
        assertEquals(app.getString(R.string.empty_user_name), errorOf(R.id.input_name));

        // The padded name is stored trimmed, as the assertion below shows.
        type(R.id.edit_name, "  Lee  ");
        click(R.id.tv_sign_up);
        assertEquals(app.getString(R.string.empty_user_number), errorOf(R.id.input_phone));

        type(R.id.edit_phone, "010-1234");
        click(R.id.tv_sign_up);
        assertOpensRecommendations();
        assertEquals(email, UserPrefs.get(app, "email"));
        assertEquals("Lee", UserPrefs.get(app, "name"));
        // Signing up by email does not mark the user as a Kakao user.
        assertFalse(UserPrefs.isKakaoUser(app));

        // A second screen reusing the same email must get the duplicate toast and stay open.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(R.id.tv_sign_up);
        type(R.id.edit_email, email);
        type(R.id.edit_password, "abcdef");
        type(R.id.edit_name, "Other");
        type(R.id.edit_phone, "0109");
        click(R.id.tv_sign_up);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.already_signin_email), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void signInRefusesAWrongPasswordAndStoresTheUserOnSuccess() throws Exception {
        String email = newEmail();
        // The account is made through the API, so only the sign-in form is exercised.
        int id = UserApi.signup(app, email, "right-pw", "Park", "0102").toBlocking().first().id;

        type(R.id.edit_email, email);
        type(R.id.edit_password, "wrong-pw");
        click(R.id.tv_sign_in);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.failed_signin), ShadowToast.getTextOfLatestToast());
        // A failed sign-in stores no user id.
        assertFalse(UserPrefs.hasUserId(app));

        type(R.id.edit_password, "right-pw");
        click(R.id.tv_sign_in);
        assertOpensRecommendations();
        assertEquals(id, UserPrefs.get(app));
        assertEquals("Park", UserPrefs.get(app, "name"));
    }

    @Test
    public void resetPasswordChecksTheEmailThenReturnsToSignIn() throws Exception {
        String email = newEmail();
        UserApi.signup(app, email, "pw1234", "Choi", "0103").toBlocking().first();

        click(R.id.tv_forgot_password);
        type(R.id.edit_email, "bad@");
        click(R.id.tv_reset_reset);
        assertEquals(app.getString(R.string.invalid_email), errorOf(R.id.input_email));

        type(R.id.edit_email, email);
        click(R.id.tv_reset_reset);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The return to SignInFragment comes as a fragment transaction, which is run here before
        // the check.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(app.getString(R.string.user_reset_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof SignInFragment);
    }

    @Test
    public void unknownEmailOnResetShowsTheHttpErrorText() throws Exception {
        click(R.id.tv_forgot_password);
        type(R.id.edit_email, newEmail());
        click(R.id.tv_reset_reset);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Resetting an unknown address fails on the server and shows the not-found status text.
        assertEquals(app.getString(R.string.http_codes_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheErrorShows() {
        // With no active network the check fails before any request is made, so the toast is read
        // without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(R.id.edit_email, newEmail());
        type(R.id.edit_password, "123456");
        click(R.id.tv_sign_in);
        assertEquals(app.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertFalse(UserPrefs.hasUserId(app));
    }

    @Test
    public void openKakaoSessionSignsUpWithTheKakaoIdAndLeavingLogsOut() throws Exception {
        // An id from 0 to 999,999,999: the remainder lies within ±999,999,999 and Math.abs makes
        // it non-negative, so -42 becomes 42.
        long kakaoId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000L);
        // Opening the session is what leads the home screen to sign up with the Kakao id.
        Session.getCurrentSession().open(kakaoId, "Kakao Kid");
        assertOpensRecommendations();
        assertEquals(String.valueOf(kakaoId), UserPrefs.get(app, "kakao_id"));
        assertEquals("Kakao Kid", UserPrefs.get(app, "name"));
        assertTrue(UserPrefs.isKakaoUser(app));

        // Destroying HomeActivity must close the Kakao session.
        controller.destroy();
        assertFalse(Session.getCurrentSession().isOpened());
    }
}
