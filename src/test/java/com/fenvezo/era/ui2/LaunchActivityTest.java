/*
 * Checks where the launch screen sends a user: to the intro with no stored user, or to
 * recommendations when one is stored. In the second case it must also record a sign-in date on the
 * backend. setUp clears stored user data so each test starts signed out. launch waits for the
 * screen to finish before reading which activity it started.
 */
package com.fenvezo.era.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        UserPrefs.clear(app);
    }

    private String launch() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestBackend.waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutStoredUserOpensIntro() throws Exception {
        assertEquals(IntroActivity.class.getName(), launch());
    }

    @Test
    public void withStoredUserRecordsSigninAndOpensRecommendations() throws Exception {
        // A random address keeps repeated runs from reusing an email already signed up, and
        // toBlocking().first() waits for the sign-up reply.
        User user = UserApi.signup(app, UUID.randomUUID() + "@example.com", "secret1", "Kim", "0101234").toBlocking().first();
        UserPrefs.save(app, user);

        assertEquals(RecommandActivity.class.getName(), launch());
        TestBackend.waitFor(() -> signinDateOf(user.id) != null);
        assertTrue(signinDateOf(user.id).contains("signin_date"));
    }

    /**
     * A failed fetch, or a body without signin_date, gives null, so the wait treats it as not yet
     * recorded instead of failing.
     */
    private String signinDateOf(int userId) {
        try {
            String json = TestBackend.get("users/" + userId + "/");
            return json.contains("signin_date") ? json : null;
        } catch (Exception e) {
            return null;
        }
    }
}
