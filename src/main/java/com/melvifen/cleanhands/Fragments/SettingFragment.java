/*
 * Each time the view is created, the switch is restored from the "statu" preference and the
 * pickers from the TimePickers held in Constants. All listeners are attached after that restore,
 * so restoring writes nothing back. Moving a picker shows its time, replaces the matching
 * Constants picker and commits the hour and minute. Toggling the switch commits "statu"; turning
 * it off also cancels the AlarmReceiver alarm and clears both Constants times. HomeFragment
 * depends on this state, because it opens the quiz only while both times are set.
 */
package com.melvifen.cleanhands.Fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.melvifen.cleanhands.R;
import com.melvifen.cleanhands.Utils.AlarmReceiver;
import com.melvifen.cleanhands.Utils.Constants;

/**
 * Holds the notification switch and the wake and sleep pickers. Choices are saved to "USER_INFO",
 * and the picked times are shared with HomeFragment through Constants.
 */
public class SettingFragment extends Fragment {

    public static final String TAG = "com.melvifen.cleanhands.SETTING_FRAGMENT";

    private Context mContext;
    private TimePicker time_start ,time_finish;
    private TextView tv_start, tv_end;
    private Switch sw_isnotify;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every listener; each change is written with commit, which saves
     * synchronously.
     */
    private SharedPreferences.Editor editor;
    private CardView cv_first , cv_second;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_f_setting, container, false);

        time_start = view.findViewById(R.id.time_start);
        time_finish = view.findViewById(R.id.time_finish);
        tv_start = view.findViewById(R.id.tv_start);
        tv_end= view.findViewById(R.id.tv_end);
        sw_isnotify= view.findViewById(R.id.sw_notify);
        cv_first= view.findViewById(R.id.cv_first);
        cv_second= view.findViewById(R.id.cv_second);


        // Both pickers use 24-hour mode, which matches the hour:minute labels written below.
        time_start.setIs24HourView(true);
        time_finish.setIs24HourView(true);
        sharedPreferences = mContext.getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        if(sharedPreferences!=null){
          boolean statu =   sharedPreferences.getBoolean("statu",false);

          // The switch is set before its listener is attached, so restoring it neither commits
          // "statu" again nor cancels the alarm.
          sw_isnotify.setChecked(statu);

          // With the switch off, times left in Constants from an earlier visit are dropped, so the
          // restore below finds nothing and HomeFragment asks for the settings again.
          if(!statu) {
              cv_first.setVisibility(View.GONE);
              cv_second.setVisibility(View.GONE);
              tv_start.setText("");
              tv_end.setText("");
              Constants.timeend=null;
              Constants.timestart=null;
          }else {
              cv_first.setVisibility(View.VISIBLE);
              cv_second.setVisibility(View.VISIBLE);

          }
        }

        // The pickers are filled from the Constants copies, not from the hourstart and minutstart
        // keys, which this class only writes. Because those copies are static fields, they start
        // out null in a new process.
        if(Constants.timestart!=null) {
            time_start.setCurrentMinute(Constants.timestart.getCurrentMinute());
            time_start.setCurrentHour(Constants.timestart.getCurrentHour());
            int hour = time_start.getCurrentHour();
            int min = time_start.getCurrentMinute();
            // Minutes are not zero-padded: 7 h 5 min is shown as "7:5".
            tv_start.setText(hour + ":" + min);
        }

        if(Constants.timeend!=null) {
            time_finish.setCurrentMinute(Constants.timeend.getCurrentMinute());
            time_finish.setCurrentHour(Constants.timeend.getCurrentHour());
            int hour = time_finish.getCurrentHour();
            int min = time_finish.getCurrentMinute();
            tv_end.setText(hour + ":" + min);
        }


        time_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timepicker, int hour, int min) {
                int temp_hour = timepicker.getCurrentHour();
                int temp_min = timepicker.getCurrentMinute();

                    tv_start.setText(temp_hour + ":" + temp_min);
                    // Stores a copy on the application context, so no view of this screen stays
                    // alive. It is assigned only here, so a picker never moved leaves its field
                    // null.
                    Constants.timestart = new TimePicker(mContext.getApplicationContext());
                    Constants.timestart.setCurrentHour(temp_hour);
                    Constants.timestart.setCurrentMinute(temp_min);

                editor.putInt("hourstart",temp_hour);
                editor.putInt("minutstart",temp_min);
                editor.commit();
            }
        });

        time_finish.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timepicker, int hour, int min) {

                int temp_hour = timepicker.getCurrentHour();
                int temp_min = timepicker.getCurrentMinute();

                tv_end.setText(temp_hour + ":" + temp_min);
                // Like the start picker, a fresh picker on the application context holds the sleep
                // time, so the one inside this view is not kept.
                Constants.timeend = new TimePicker(mContext.getApplicationContext());
                Constants.timeend.setCurrentHour(temp_hour);
                Constants.timeend.setCurrentMinute(temp_min);


                editor.putInt("hourend",temp_hour);
                editor.putInt("minutend",temp_min);
                editor.commit();
            }
        });
        sw_isnotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved first; onCreateView reads it back as "statu" to restore the switch.
                editor.putBoolean("statu",b);
                editor.commit();

                if(!b) {
                    // cancel the repeating reminder scheduled by HomeFragment
                    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    // An Intent to AlarmReceiver with request code 0 matches the one
                    // HomeFragment.CreateNotif builds, because extras are ignored when
                    // PendingIntents are compared; cancelling it stops the repeating reminders.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext, AlarmReceiver.class), 0);
                    alarmManager.cancel(pendingIntent);

                    cv_first.setVisibility(View.GONE);
                    cv_second.setVisibility(View.GONE);
                    tv_start.setText("");
                    tv_end.setText("");
                    // Clearing both times makes HomeFragment show its settings dialog again
                    // instead of opening the quiz.
                    Constants.timeend=null;
                    Constants.timestart=null;
                }else {
                    // Turning the switch on only shows the cards; the Constants times stay null
                    // until each picker is moved.
                    cv_first.setVisibility(View.VISIBLE);
                    cv_second.setVisibility(View.VISIBLE);

                }
            }
        });







        return view;
    }




    @Override
    public void onResume() {
        super.onResume();


    }
}
