/*
 * Routes the launcher: a non-empty id in the USER_INFO preferences opens HomeActivity and closes
 * this screen; otherwise it shows the layout whose log-in and sign-up buttons start their
 * activities.
 */
package com.melvifen.cleanhands;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. A stored user id in USER_INFO goes straight to HomeActivity; otherwise the screen
 * offers log-in and sign-up.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as the empty default, which counts as no session.
        String id = getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("id", "");
        if (!id.equals("")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            // Without this return the layout would be set and its buttons wired on an activity
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SignupActivity.class));
            }
        });
    }
}
