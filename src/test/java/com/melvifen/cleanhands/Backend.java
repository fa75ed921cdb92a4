/*
 * JUnit rule that starts a BackendStub before each test and stops it afterwards. It sets the
 * cleanhands.baseurl system property, so every RetrofitFactory.getApi client made during the test
 * sends its requests there. The static helpers open HomeActivity, create accounts, read the
 * USER_INFO preferences and pump the main looper until a condition holds.
 */
package com.melvifen.cleanhands;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.melvifen.cleanhands.WebService.RetrofitFactory;

import hwapi.BackendStub;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend stand-in around each test, points the app at it and waits for Rx replies. */
class Backend extends ExternalResource {

    private BackendStub stub;

    @Override
    protected void before() throws Exception {
        stub = BackendStub.start(0);
        System.setProperty("cleanhands.baseurl", stub.baseUrl());
    }

    @Override
    protected void after() {
        stub.stop();
    }

    static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs the work that was posted during setup, such as fragment transactions, before
        // the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Creates an account through the app's own client, as the sign-up screen would. */
    static void signup(String username, String password, String from) {
        // toBlocking().first() waits for the reply, so the account exists before the test goes on.
        RetrofitFactory.getApi().signup(username, password, username + "@mail.test", "dupont", "Marie",
                "France", "0600000000", "", from).toBlocking().first();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    /**
     * Polls roughly every 10 ms for up to 10 seconds. Each round idles the main looper so that
     * callbacks posted from network threads can run.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Fails the test instead of hanging when the condition never holds.
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
