/*
 * Checks that requests the app signs pass the backend's check while a bare request is refused with
 * ApiClient.HTTP_UNAUTHORIZED, and that handleRESTError turns each status into its toast text.
 */
package com.fenvezo.era.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signedRequestsPassTheBackendCheckAndUnsignedOnesDoNot() throws Exception {
        TestBackend.start();
        User user = UserApi.signup(app, UUID.randomUUID() + "@example.com", "pw1234", "Han", "0104").toBlocking().first();
        // Reading the user back shows that a signed GET passed the check, not only the signup.
        assertEquals("Han", UserApi.user(app, user.id).toBlocking().first().name);

        // A plain connection carries no signing headers. getResponseCode returns the error status
        // instead of throwing.
        HttpURLConnection unsigned = (HttpURLConnection) new URL(ApiClient.BASE_URL + "users/" + user.id + "/").openConnection();
        assertEquals(ApiClient.HTTP_UNAUTHORIZED, unsigned.getResponseCode());
    }

    @Test
    public void restErrorsMapToTheirTexts() {
        // Pairs of status and expected string. 408 has its own timeout text, and
        // HTTP_STATUS_INVALID_REQUEST shares the 500 text.
        int[][] cases = {
                {400, R.string.http_codes_bad_request}, {401, R.string.http_codes_unauthorized},
                {403, R.string.http_codes_forbidden}, {404, R.string.http_codes_not_found},
                {408, R.string.request_timeout_error}, {500, R.string.http_codes_internal_server_error},
                {ApiClient.HTTP_STATUS_INVALID_REQUEST, R.string.http_codes_internal_server_error}};
        for (int[] c : cases) {
            ApiClient.handleRESTError(app, c[0]);
            // Only the latest toast is read, so each case is checked right after its own call.
            assertEquals(app.getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
    }
}
