package com.melvifen.cleanhands;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.melvifen.cleanhands.WebService.RetrofitFactory;

import hwapi.BackendStub;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in for a test, points the app at it and waits for Rx replies. */
class Backend {

    static BackendStub start() throws Exception {
        BackendStub stub = BackendStub.start(0);
        System.setProperty("cleanhands.baseurl", stub.baseUrl());
        return stub;
    }

    /** Creates an account through the app's own client, as the sign-up screen would. */
    static void signup(String username, String password, String from) {
        RetrofitFactory.getApi().signup(username, password, username + "@mail.test", "dupont", "Marie",
                "France", "0600000000", "", from).toBlocking().first();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
