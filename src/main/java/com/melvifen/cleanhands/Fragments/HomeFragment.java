/*
 * Shows the user's daily hand-washing count and, when the quiz screen returns, spreads repeating
 * reminders over the waking day. onCreateView reads the count from the "USER_INFO" preferences
 * into Constants.numberhw. The add button opens QuizActivity only when both wake and sleep times
 * are set in Constants; otherwise it offers to switch to SettingFragment. onActivityResult divides
 * the span between those two times by the count and passes the interval to CreateNotif, which
 * schedules a repeating AlarmReceiver broadcast. The alarm and its PendingIntent are kept in
 * fields so that a later result can cancel the previous schedule before making a new one.
 */
package com.melvifen.cleanhands.Fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvifen.cleanhands.HomeActivity;
import com.melvifen.cleanhands.QuizActivity;
import com.melvifen.cleanhands.R;
import com.melvifen.cleanhands.Utils.AlarmReceiver;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.Utils.Constants;
import com.melvifen.cleanhands.Utils.NotifyService;

import java.util.Calendar;

public class HomeFragment extends Fragment {

    public static final String TAG = "com.melvifen.cleanhands.HOME_FRAGMENT";

    private RelativeLayout rl_add ;
    private Context mContext;
    /**
     * Both are set by CreateNotif and stay null until it has run in this instance, which is what
     * onActivityResult checks before cancelling.
     */
    public AlarmManager alarm;
    public PendingIntent alarmIntent ;
    /**
     * Sent to AlarmReceiver as the "notificationId" extra; it never changes, so each reminder
     * carries the same id, 1.
     */
    private int notificationId = 1;
    private SharedPreferences sharedPreferences;
    private LinearLayout lv_nbr;
    private TextView tv_nbr;

    private FragmentManager mFragmentManager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_f_home, container, false);
        rl_add = view.findViewById(R.id.rl_add);
        lv_nbr=view.findViewById(R.id.ly_nbr);
        tv_nbr = view.findViewById(R.id.tv_nbr);
        // The cast requires the host to be HomeActivity; any other host throws ClassCastException
        // here.
        mFragmentManager = ((HomeActivity) mContext).getSupportFragmentManager();
        sharedPreferences = mContext.getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
        if(sharedPreferences!=null){
            // A missing "score" key gives 0, which hides the count row.
            Constants.numberhw= sharedPreferences.getInt("score",0);
            if(Constants.numberhw==0)lv_nbr.setVisibility(View.GONE);
            else {
                lv_nbr.setVisibility(View.VISIBLE);
                tv_nbr.setText("Vous devez laver les main "+Constants.numberhw+" fois/jour");
            }
        }

        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingFragment assigns these from its picker listeners and clears them when its
                // switch is turned off; until both are set, this dialog is shown instead of the
                // quiz.
                if( ( Constants.timestart == null) || (  Constants.timeend == null)) {


                    new AlertDialog.Builder(mContext)
                            .setIcon(R.drawable.infor)
                            .setTitle("Information")
                            .setMessage( "Vous devez d'abord Activier la notification et choisir l'heure de reveille et du coucher.")
                            .setPositiveButton("Oui", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Replaces the content of R.id.main_fragment with a new
                                    // SettingFragment, then calls setItemBottomMenu(1) on the
                                    // host.
                                    SettingFragment settingFragment =new SettingFragment();
                                    ClassUtils.switchContentFragmentTransaction(R.id.main_fragment, mFragmentManager, settingFragment, SettingFragment.TAG);
                                    ((HomeActivity)mContext).setItemBottomMenu(1);
                                }
                            })
                            .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();

                }else {
                    Intent i = new Intent(getActivity(), QuizActivity.class);
                    // The result comes back through onActivityResult, which does not check request
                    // code 0 or the result code.
                    startActivityForResult(i, 0);

                }
            }
        });






        return view;
    }



    /**
     * Schedules a repeating RTC_WAKEUP broadcast to AlarmReceiver whose first trigger is the
     * current time, so the first reminder fires at once and the next ones follow every
     * intervalMillis. Request code 0 and the same target make a later call match the same
     * PendingIntent, and AlarmManager drops any alarm already set for it before setting the new
     * one.
     */
    public void CreateNotif(long intervalMillis){
        Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
        alarmIntent.putExtra("notificationId", notificationId);
        alarmIntent.putExtra("message", "C'est le temps que vous devez lavez les mains . :) ");

         this.alarmIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent, 0);

        alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, this.alarmIntent);


    }

    public void createNotification(long intervalMillis){

        Intent myIntent = new Intent(mContext , NotifyService.class);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent,0);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE,28);
        calendar.set(Calendar.HOUR,2);
        calendar.set(Calendar.AM_PM,Calendar.PM);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),intervalMillis, pendingIntent);
    }



    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // This reads the shared field rather than the preferences, so the row shows whatever count
        // Constants.numberhw holds when the quiz returns.
        if(Constants.numberhw==0) lv_nbr.setVisibility(View.GONE);
        else {
            lv_nbr.setVisibility(View.VISIBLE);
            tv_nbr.setText("Vous devez laver les main "+Constants.numberhw+" fois/jour");

            // Both times must be non-null here; the click handler opened the quiz only when they
            // were. Worked example: wake 07:00 and sleep 22:00 give 15 h = 54,000,000 ms, and a
            // count of 5 gives 10,800,000 ms, a reminder every 3 hours. In this branch the count
            // is not 0, so the division cannot divide by zero.
            long millis = Milsfromtimepiker(Constants.timeend,Constants.timestart);
            long intervalMillis = millis/Constants.numberhw;


            // Cancels the schedule set by an earlier result in this fragment instance. On a new
            // instance alarm is null, and setRepeating in CreateNotif still replaces a matching
            // alarm.
            if(alarm!=null) alarm.cancel(alarmIntent);

            CreateNotif(intervalMillis);
        }


    }

    // Absolute difference in milliseconds between the two picked times on today's date
    private long Milsfromtimepiker(TimePicker timeend,TimePicker timestart) {
        // One Calendar is reused: the end time is read into milstimeend before its fields are
        // overwritten with the start time.
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.set(Calendar.HOUR_OF_DAY, timeend.getCurrentHour());
        mcurrentTime.set(Calendar.MINUTE, timeend.getCurrentMinute());
        mcurrentTime.set(Calendar.SECOND, 0);
        mcurrentTime.set(Calendar.MILLISECOND, 0);
        long milstimeend = mcurrentTime.getTimeInMillis();

        mcurrentTime.set(Calendar.HOUR_OF_DAY, timestart.getCurrentHour());
        mcurrentTime.set(Calendar.MINUTE, timestart.getCurrentMinute());
        mcurrentTime.set(Calendar.SECOND, 0);
        mcurrentTime.set(Calendar.MILLISECOND, 0);
        long milstimestart = mcurrentTime.getTimeInMillis();

        return   Math.abs(milstimeend - milstimestart);
    }
}
