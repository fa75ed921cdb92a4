package com.melvifen.cleanhands;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the login screen's link. The web service has no reset call, so this page sends
 * nothing.
 */
public class ForgetPwdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
    }
}
