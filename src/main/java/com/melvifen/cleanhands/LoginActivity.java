/*
 * Signs a user in with a username and password against the backend. On success it stores the
 * session in the "USER_INFO" preferences and opens HomeActivity. The connect button checks that
 * both fields are filled, then login() shows the loader and sends the request through
 * RetrofitFactory as an Rx observable, with the result delivered on the main thread. onNext
 * separates accepted credentials, refused credentials and HTTP error responses, while onError
 * covers failures that produce no response. Every callback path hides the loader before it reports
 * anything.
 */
package com.melvifen.cleanhands;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.melvifen.cleanhands.Model.LoginResponse;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorFailedException;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {

    private TextView tv_connect, tv_forgetPwd;
    private RelativeLayout rlLoader;
    private TextInputEditText ti_username, ti_password;
    private Context mContext;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tv_connect = findViewById(R.id.tv_connect);
        tv_forgetPwd = findViewById(R.id.tv_forgetpwd);
        rlLoader = findViewById(R.id.rl_loader);
        ti_username = findViewById(R.id.ti_username);
        ti_password = findViewById(R.id.ti_password);

        mContext = getApplicationContext();
        sharedPreferences = this.getSharedPreferences("USER_INFO", MODE_PRIVATE);

        tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = ti_username.getText().toString();
                String pwd = ti_password.getText().toString();

                // Only empty strings are rejected, so a field holding just spaces still counts as
                // filled. "N" marks a normal login, as opposed to the "F" mode that HomeActivity
                // checks at logout.
                if (!username.equals("") && !pwd.equals(""))
                    login(username, pwd, "N");
                else
                    error("Erreur", "Mercie de remplir les champs ci-dessous");

            }
        });
    }


    /**
     * The loader overlay is shown for the duration of the request and hidden by whichever callback
     * arrives.
     */
    private void enableLoader(boolean b) {
        rlLoader.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * The toast uses the application context, so it can still show if the activity finishes. The
     * title and message are joined by a newline into one text.
     */
    private void error(String information, String msg) {
        Toast.makeText(mContext, information + "\n" + msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * mode_connexion is forwarded to the API unchanged; this class only ever passes "N".
     */
    public void login(String username, String pwd, String mode_connexion) {
        enableLoader(true);

        // The request is subscribed on the computation scheduler and observed on the main thread,
        // so enableLoader, the toasts and startActivity all run on the UI thread.
        RetrofitFactory.getApi().login(username, pwd, mode_connexion).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<LoginResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        enableLoader(false);
                        try {
                            if (e instanceof OnErrorFailedException) {
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            } else {
                                enableLoader(false);
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            error("Information", "Merci de réessayer ultérieurement");
                        }
                    }

                    @Override
                    public void onNext(Response<LoginResponse> loginResponseResponse) {
                        enableLoader(false);
                        if (loginResponseResponse.isSuccessful()) {

                            // A 2xx reply can still refuse the login: when getStatus is false, the
                            // server's own message is shown instead.
                            if (loginResponseResponse.body().getStatus()) {
                                loginSucces(loginResponseResponse.body());
                            } else {
                                error("Information", loginResponseResponse.body().getMessage().toString());
                            }
                        } else {
                            // an unsuccessful response has no body, its message is in the error body
                            String message = "Merci de réessayer ultérieurement";
                            try {
                                // For example, an error body of {"message":"Mot de passe
                                // incorrect"} shows that text. A body that is not JSON or lacks
                                // the key leaves the generic message in place.
                                JSONObject jObjError = new JSONObject(loginResponseResponse.errorBody().string());
                                ClassUtils.logToConsole("login try " + jObjError.getString("message"));
                                message = jObjError.getString("message");
                            } catch (Exception e) {
                                ClassUtils.logToConsole("login Catch " + e.getMessage());
                            }
                            error("Information", message);
                        }
                    }
                });
    }

    /**
     * The stored id comes from the response, but the username comes from the input field. "start"
     * is reset to false on every login. These keys are the ones HomeActivity blanks at logout.
     */
    private void loginSucces(LoginResponse loginResponse) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", loginResponse.getId());
        editor.putString("mode", "N");
        editor.putBoolean("start", false);
        editor.putString("username", ti_username.getText().toString());
        editor.commit();

        Intent intent1 = new Intent(this, HomeActivity.class);
        startActivity(intent1);
        // finish removes the login screen from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

}
