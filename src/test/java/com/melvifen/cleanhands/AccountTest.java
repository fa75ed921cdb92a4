/*
 * Robolectric tests for the launcher, sign-up, log-in and forgot-password screens, driven by
 * filling their fields and clicking their buttons. The Backend rule serves the replies for each
 * test, and nextStarted reports which activity the screen under test launched. Replies arrive
 * asynchronously, so tests wait with Backend.idleUntil on the screen finishing or on a toast's
 * text.
 */
package com.melvifen.cleanhands;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: start, sign up, log in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final Backend backend = new Backend();

    private static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pops the next recorded launch, so each call sees a later one; null when nothing was
        // started.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void startOffersLoginAndSignupWithoutSession() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class, nextStarted(main));
        main.findViewById(R.id.btn_signup).performClick();
        assertEquals(SignupActivity.class, nextStarted(main));
    }

    @Test
    public void startOpensHomeForStoredId() {
        // commit writes synchronously, so the id is stored before MainActivity reads it in
        // onCreate.
        Backend.prefs().edit().putString("id", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
    }

    private static SignupActivity fillSignup(String username, String password, String confirm) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.et_nom)).setText("Dupont");
        ((EditText) signup.findViewById(R.id.et_username)).setText(username);
        ((EditText) signup.findViewById(R.id.et_password)).setText(password);
        ((EditText) signup.findViewById(R.id.et_conpassword)).setText(confirm);
        signup.findViewById(R.id.tv_valider).performClick();
        return signup;
    }

    private static LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ti_username)).setText(username);
        ((EditText) login.findViewById(R.id.ti_password)).setText(password);
        login.findViewById(R.id.tv_connect).performClick();
        return login;
    }

    @Test
    public void signUpThenLogInOpensHome() throws Exception {
        SignupActivity signup = fillSignup("marie", "secret", "secret");
        // The sign-up screen finishing marks the account as created, so the log-in below can find
        // it.
        Backend.idleUntil(signup::isFinishing);

        LoginActivity login = login("marie", "secret");
        Backend.idleUntil(login::isFinishing);
        assertEquals(HomeActivity.class, nextStarted(login));
        // A successful log-in stores the returned id, the mode and the username, and sets start to
        // false in USER_INFO.
        assertEquals("1", Backend.prefs().getString("id", null));
        assertEquals("N", Backend.prefs().getString("mode", null));
        assertEquals("marie", Backend.prefs().getString("username", null));
        assertFalse(Backend.prefs().getBoolean("start", true));
    }

    @Test
    public void signUpRefusals() throws Exception {
        SignupActivity mismatch = fillSignup("marie", "secret", "other");
        // The password mismatch is caught before any request, so the toast is already there and no
        // idling is needed.
        assertEquals("Erreur\nLes deux mot de passe ne sont pas identique ", ShadowToast.getTextOfLatestToast());
        assertFalse(mismatch.isFinishing());

        Backend.signup("marie", "secret", "N");
        SignupActivity taken = fillSignup("marie", "x", "x");
        // Waits for the reply to a sign-up under a name already registered through Backend.signup.
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("existe"));
        assertEquals("Information\nCe nom d'utilisateur existe déjà", ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());
    }

    @Test
    public void logInRefusals() throws Exception {
        LoginActivity empty = login("marie", "");
        // An empty password is refused locally with a toast, without waiting for any reply.
        assertEquals("Erreur\nMercie de remplir les champs ci-dessous", ShadowToast.getTextOfLatestToast());

        Backend.signup("marie", "secret", "N");
        LoginActivity wrong = login("marie", "nope");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("incorrect"));
        assertEquals("Information\nMot de passe incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // The refused log-in leaves no id stored.
        assertEquals("", Backend.prefs().getString("id", ""));
    }

    @Test
    public void non2xxReplies() throws Exception {
        // A MockWebServer replaces the BackendStub so that replies with status 500 can be queued;
        // each queued reply answers one request, in order.
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("cleanhands.baseurl", server.url("/").toString());
        try {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"Base indisponible\"}"));
            login("marie", "secret");
            // For a failed log-in the toast shows the message from the error body, while sign-up
            // shows a fixed retry text.
            Backend.idleUntil(() -> "Information\nBase indisponible".equals(ShadowToast.getTextOfLatestToast()));

            server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"Base indisponible\"}"));
            SignupActivity signup = fillSignup("marie", "secret", "secret");
            Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().endsWith("ultérieurement"));
            assertEquals("Information\nMerci de réessayer ultérieurement", ShadowToast.getTextOfLatestToast());
            assertFalse(signup.isFinishing());
        } finally {
            // Shuts the server down even when an assertion fails; the property left pointing at it
            // is set anew by the Backend rule before the next test.
            server.shutdown();
        }
    }

    @Test
    public void forgotPasswordLinkOpensItsPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class, shadowOf(intent).getIntentClass());
        // Builds the page from the very intent the link produced and checks that it stays open.
        ForgetPwdActivity page = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
    }
}
