/*
 * Loads the signed-in user's profile from the web API and fills the profile screen with it.
 * onCreateView takes the user id from the "USER_INFO" preferences and calls getuser. getuser shows
 * a loader, runs the Retrofit call through RxJava and delivers the result on the main thread. A
 * successful reply with a true status goes to getinfosucces, which fills the text fields and loads
 * the picture; every other outcome hides the loader and shows a short toast. The Subscription kept
 * in a field ties the request to the view's lifetime, since onDestroyView unsubscribes it.
 */
package com.melvifen.cleanhands.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.melvifen.cleanhands.Model.UserInfoResponse;
import com.melvifen.cleanhands.R;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorFailedException;
import rx.schedulers.Schedulers;

public class ProfileFragment extends Fragment {

    public static final String TAG = "com.melvifen.cleanhands.PROFILE_FRAGMENT";

    private FragmentManager fragmentManager;
    private Context mContext;
    /**
     * Overlay shown while the request runs; enableLoader switches it between VISIBLE and GONE.
     */
    private RelativeLayout rlLoader;
    private SharedPreferences sharedPreferences;
    private EditText et_username, et_email , et_tele;
    private CircleImageView profile_image;
    private TextView tv_nom , tv_prenom;
    private FragmentManager mFragmentManager;
    private LinearLayout rl_allname;
    private RelativeLayout rl_profileimg;
    /**
     * Assigned by getuser and released in onDestroyView.
     */
    private Subscription subscription;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_f_profile, container, false);
        tv_nom = view.findViewById(R.id.tv_nom);
        tv_prenom = view.findViewById(R.id.tv_prenom);
        et_username = view.findViewById(R.id.et_username);
        et_email = view.findViewById(R.id.et_mail);
        et_tele = view.findViewById(R.id.et_phone);
        rlLoader =  view.findViewById(R.id.rl_loader);
        rl_allname = view.findViewById(R.id.rl_allnom);
        rl_profileimg = view.findViewById(R.id.rl_profileimg);
        profile_image = view.findViewById(R.id.ci_profile_img);
        sharedPreferences = mContext.getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);

        if(sharedPreferences!=null){
            // With no stored id the request is still sent, using "-1" as the id.
            String id = sharedPreferences.getString("id","-1");
            getuser(id);
        }

        return  view;
    }
    private void enableLoader(boolean enable) {
        rlLoader.setVisibility( enable?View.VISIBLE : View.GONE);
    }
    private void error(String Titre, String message){
        // Title and message go into one short toast, separated by a line break.
        Toast.makeText(mContext,Titre+"\n"+message,Toast.LENGTH_SHORT).show();
    }

    public void getuser(String id) {

        enableLoader(true);
        // The call is subscribed on the computation scheduler and observed on the main thread, so
        // each Observer callback below can touch views directly; unsubscribing runs on the io
        // scheduler.
        subscription = RetrofitFactory.getApi().userinfo(id)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<UserInfoResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both branches below hide the loader and show the same generic toast; the
                        // catch runs only if one of those steps throws, and then shows an
                        // "Information" toast instead.
                        enableLoader(false);
                        try {
                            if (e instanceof OnErrorFailedException) {
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");

                                return;
                            } else {
                                enableLoader(false);
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            error("Information", "Merci de réessayer ultérieurement");
                        }

                    }

                    @Override
                    public void onNext(Response<UserInfoResponse> userInfoResponse) {
                        enableLoader(false);
                        // isSuccessful covers HTTP 2xx replies only. The body's own status flag is
                        // checked separately, so a 2xx reply with status false still ends in a
                        // toast whose text is that status, "false".
                        if (userInfoResponse.isSuccessful()) {
                            if (userInfoResponse.body().getStatus()) {
                              getinfosucces(userInfoResponse.body());

                            } else {
                                error("Information", "" + userInfoResponse.body().getStatus());
                            }
                        } else {
                            try {
                               // For an error reply the error body is parsed as JSON and its
                               // "message" is only logged; a failure to read or parse it is logged
                               // too. Either way the user sees the same generic toast.
                               JSONObject jObjError = new JSONObject(userInfoResponse.errorBody().string());
                                ClassUtils.logToConsole("login try " + jObjError.getString("message"));
                            } catch (Exception e) {

                                ClassUtils.logToConsole("login Catch " + e.getMessage());
                            }
                            error("Information", "Merci de réessayer ultérieurement");
                        }

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is made again with the next view, so a late reply has nothing to fill.
        subscription.unsubscribe();
    }

    /**
     * Mode "N" hides the picture and the full-name rows, and any other mode shows them. equals is
     * called on getMode(), so the reply must carry a mode. The surname is shown in upper case, for
     * example "abc" as "ABC".
     */
    private void getinfosucces(UserInfoResponse userInfoResponse) {
        if(userInfoResponse.getMode().equals("N")) {
            rl_profileimg.setVisibility(View.GONE);
            rl_allname.setVisibility(View.GONE);
        }else{
            rl_profileimg.setVisibility(View.VISIBLE);
            rl_allname.setVisibility(View.VISIBLE);
        }

        tv_nom.setText(userInfoResponse.getNom().toUpperCase());
        tv_prenom.setText(userInfoResponse.getPrenom());
        et_username.setText(userInfoResponse.getUsername());
        et_email.setText(userInfoResponse.getEmail());
        et_tele.setText(userInfoResponse.getTele());
        // Glide.with(this) ties the load to this fragment's lifecycle; the avatar drawable is
        // shown while loading and when the load fails.
        Glide.with(this)
                .load(userInfoResponse.getImage())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(profile_image);
    }
}
