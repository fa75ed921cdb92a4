/*
 * Runs the signed-in screen: a title bar, a bottom navigation bar that swaps fragments into the
 * main container, a logout button and a tips dialog. onCreate first loads the saved start and end
 * times from the "USER_INFO" preferences into static fields on Constants. On a fresh start it then
 * shows the home fragment, and it wires the navigation listener and the two buttons. Each tab
 * selection creates a new fragment, records its tag in the static FRAGMENT_TAG and hands the swap
 * to ClassUtils. Logout blanks the session keys that LoginActivity writes to the same preferences
 * file, then returns to MainActivity.
 */
package com.melvifen.cleanhands;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvifen.cleanhands.Adapter.ImagesAdapter;
import com.melvifen.cleanhands.Fragments.HomeFragment;
import com.melvifen.cleanhands.Fragments.ProfileFragment;
import com.melvifen.cleanhands.Fragments.SettingFragment;
import com.melvifen.cleanhands.Fragments.StatistiqueFragment;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.Utils.Constants;
import com.melvifen.cleanhands.Utils.SessionManager;

public class HomeActivity extends AppCompatActivity {

    // tag of the fragment currently shown from the bottom navigation
    public static String FRAGMENT_TAG = "";

    private int notificationId = 1;
    private BottomNavigationView bottomNavigationView;
    private TextView tv_title;
    private FragmentManager mFragmentManager;
    private HomeFragment homeFragment;
    private ImageView iv_logout;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private SessionManager sessionManager;
    private ImageView iv_idea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        tv_title = findViewById(R.id.tv_title);
        iv_logout = findViewById(R.id.iv_logout);
        iv_idea = findViewById(R.id.iv_idea);
        mContext = getApplicationContext();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);

        if (sharedPreferences != null) {

            // A value of -1 means the key was never written, so only the hour decides whether a
            // time exists. For example, hourstart 7 and minutstart 30 give a start time of 7:30,
            // while a missing hourend leaves timeend null.
            int hourstart = sharedPreferences.getInt("hourstart", -1);
            int minutstart = sharedPreferences.getInt("minutstart", -1);
            int hourend = sharedPreferences.getInt("hourend", -1);
            int minutend = sharedPreferences.getInt("minutend", -1);


            // The saved times live in static TimePicker fields on Constants, and null means no
            // time is set. They are rebuilt on every onCreate, so the stored prefs are the source
            // of truth. They are built on the application context, so they keep no activity alive.
            if (hourstart != -1) {
                Constants.timestart = new TimePicker(mContext);
                Constants.timestart.setCurrentHour(hourstart);
                Constants.timestart.setCurrentMinute(minutstart);
            } else Constants.timestart = null;

            if (hourend != -1) {
                Constants.timeend = new TimePicker(mContext);
                Constants.timeend.setCurrentHour(hourend);
                Constants.timeend.setCurrentMinute(minutend);
            } else Constants.timeend = null;

        }

        // The initial title matches the home tab, which is the fragment placed below.
        tv_title.setText("Acceuil");


        mFragmentManager = getSupportFragmentManager();
        // This only runs on first creation; after a recreation the fragment manager restores the
        // fragment that was showing, so adding another would stack a duplicate.
        if (savedInstanceState == null) {

            homeFragment = new HomeFragment();
            HomeFragment currentFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);

            if (currentFragment != null && currentFragment instanceof HomeFragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(homeFragment);
                ft.attach(homeFragment);
                ft.commitAllowingStateLoss();
                return;

            } else {
                // The replace is keyed by HomeFragment.TAG, so later lookups by that tag find this
                // instance.
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.main_fragment,
                        homeFragment, HomeFragment.TAG)
                        .commitAllowingStateLoss();
            }

        }

        setupBottomNavigationView();

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read before the editor blanks it, because the Facebook check below
                // needs the old value.
                sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String mode_connexion = sharedPreferences.getString("mode", "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("id", "");
                editor.putString("mode", "");
                editor.putString("username", "");
                editor.putInt("score", 0);
                editor.putBoolean("statu", false);
                // commit writes synchronously, so the cleared values are on disk before
                // MainActivity starts and reads them.
                editor.commit();

                // logout if facebook login
                if ("F".equals(mode_connexion))
                    LoginManager.getInstance().logOut();

                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                startActivity(intent);
                // finish drops this screen from the back stack, so Back from MainActivity cannot
                // return to the signed-in view.
                finish();

            }
        });


        iv_idea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built on the activity rather than the stored application context,
                // because an AlertDialog needs an activity window.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                // Passing a null parent is fine here, since the dialog supplies the container once
                // setView is called.
                View customLayout = getLayoutInflater().inflate(R.layout.pager_item, null);

                builder.setView(customLayout);

                builder.setTitle("Conseils");
                builder.setIcon(R.drawable.logob);
                ViewPager vp_images = customLayout.findViewById(R.id.vp_images);

                // The tips pages shown in the dialog come from ImagesAdapter.
                ImagesAdapter imagesAdapter = new ImagesAdapter(mContext);
                vp_images.setAdapter(imagesAdapter);


                // The only button is labelled "Annuler" and just dismisses, so the dialog holds no
                // result.
                builder.setPositiveButton("Annuler", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

// show the alert dialog
                builder.show();

            }
        });

    }


    /**
     * Lets other code make the bar visible and mark a tab checked by its zero-based menu index,
     * for example 0 for the first item. An index beyond the menu size makes getItem throw.
     */
    public void setItemBottomMenu(int position) {
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.setSelected(true);
        bottomNavigationView.getMenu().getItem(position).setChecked(true);
    }

    /*
         Setup the bottom navigation bar
         */
    private void setupBottomNavigationView() {

        // The listener returns true for every item, so the tapped item always shows as selected.
        // Each tap builds a fresh fragment, even when that tab is already open.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment = null;
                boolean animation = true;
                switch (item.getItemId()) {
                    case R.id.action_home:
                        fragment = new HomeFragment();
                        FRAGMENT_TAG = HomeFragment.TAG;
                        tv_title.setText("Acceuil");
                        break;
                    case R.id.action_graph:

                        fragment = new StatistiqueFragment();
                        FRAGMENT_TAG = StatistiqueFragment.TAG;
                        tv_title.setText("Statistique");
                        break;
                    case R.id.action_profile:
                        fragment = new ProfileFragment();
                        FRAGMENT_TAG = ProfileFragment.TAG;
                        tv_title.setText("Profile");
                        break;

                    case R.id.action_setting:
                        fragment = new SettingFragment();
                        FRAGMENT_TAG = SettingFragment.TAG;
                        tv_title.setText("Paramétre");
                        break;

                }

                // unknown items open nothing
                if (fragment != null)
                    openFragment(fragment, FRAGMENT_TAG, true, animation);

                return true;
            }
        });
    }

    // opens a fragment when a bottom navigation is selected
    public void openFragment(Fragment fragment, String tag, boolean fromBottom, boolean animation) {
        // The content of the main_fragment container is swapped through ClassUtils, using the same
        // fragment manager captured in onCreate.
        ClassUtils.switchContentFragmentTransaction(R.id.main_fragment, mFragmentManager, fragment, tag);
    }

}
