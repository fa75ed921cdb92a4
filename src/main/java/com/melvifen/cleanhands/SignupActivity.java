/*
 * Collects the registration form, checks that the password and its confirmation match, and sends
 * the fields to the signup endpoint. The click handler on the validate button reads all eight
 * fields and calls SigneUp only when the two passwords are equal; SigneUp shows the loader, runs
 * the request off the main thread, and on a response with statu true closes the activity through
 * signeupsucces. Any other outcome shows a toast and leaves the form open for another try.
 */
package com.melvifen.cleanhands;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvifen.cleanhands.Model.SignUpResponse;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorFailedException;
import rx.schedulers.Schedulers;

public class SignupActivity extends AppCompatActivity {

    private EditText et_nom;
    private EditText et_prenom;
    private EditText et_email;
    private EditText et_username;
    private EditText et_conpasword;
    private EditText et_password;
    private EditText et_pays;
    private EditText et_tele;
    private TextView tv_valider;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private RelativeLayout rlLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        rlLoader = findViewById(R.id.rl_loader);
        et_nom = findViewById(R.id.et_nom);
        et_prenom = findViewById(R.id.et_prenom);
        et_email = findViewById(R.id.et_email);
        et_username = findViewById(R.id.et_username);
        et_conpasword = findViewById(R.id.et_conpassword);
        et_password = findViewById(R.id.et_password);
        et_pays = findViewById(R.id.et_pays);
        et_tele = findViewById(R.id.et_tele);
        tv_valider = findViewById(R.id.tv_valider);

        tv_valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nom = et_nom.getText().toString();
                String prenom = et_prenom.getText().toString();
                String email = et_email.getText().toString();
                String username = et_username.getText().toString();
                String conpasword = et_conpasword.getText().toString();
                String password = et_password.getText().toString();
                String pays = et_pays.getText().toString();
                String tele = et_tele.getText().toString();

                // Only equality is checked, case-sensitively: empty fields are sent as empty
                // strings, and two empty passwords count as matching.
                if (password.equals(conpasword)) {
                    // image is sent empty and mode as "N" from this call.
                    SigneUp(username, email, nom, prenom, pays, "", password, tele, "N");
                } else {
                    error("Erreur", "Les deux mot de passe ne sont pas identique ");
                }
            }
        });


        // The application context used by error is set here, after the listener is attached but
        // before any click can run.
        mContext = getApplicationContext();
        sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
    }

    private void enableLoader(boolean b) {
        rlLoader.setVisibility(b ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
    }


    /**
     * Toasts through the application context stored in onCreate.
     */
    private void error(String information, String msg) {
        Toast.makeText(mContext, information + "\n" + msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Parameters arrive in form order but are forwarded to signup in a different one (username,
     * password, email, nom, prenom, pays, tele, image, mode), so a change to either signature must
     * keep this mapping aligned.
     */
    public void SigneUp(String username, String email, String nom, String prenom, String pays, String image, String password, String tele, String mode) {
        enableLoader(true);
        RetrofitFactory.getApi().signup(username, password, email, nom, prenom, pays, tele, image, mode)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SignUpResponse>>() {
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
                        } catch (Exception ax) {
                            ax.printStackTrace();
                            error("Information","Merci de réessayer ultérieurement");
                        }
                    }
                    @Override
                    public void onNext(Response<SignUpResponse> signeupdresponse) {

                        enableLoader(false);
                        // Unlike the quiz, a refused or failed signup does not finish the
                        // activity, so the form keeps its contents for a retry.
                        if (signeupdresponse.isSuccessful()) {
                            if (signeupdresponse.body().getStatu()){
                                signeupsucces(signeupdresponse.body());
                            }else{
                                error("Information",signeupdresponse.body().getMessage().toString());
                            }
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(signeupdresponse.errorBody().string());
                                ClassUtils.logToConsole("login try " + jObjError.getString("message"));
                            } catch (Exception e) {
                                ClassUtils.logToConsole("login Catch " + e.getMessage());
                            }
                            // an unsuccessful response has no body
                            error("Information","Merci de réessayer ultérieurement");
                        }
                    }});}
        /**
         * Called only when the server reports statu true; closes the form.
         */
        private void signeupsucces(SignUpResponse body){
                finish();
        }

}
