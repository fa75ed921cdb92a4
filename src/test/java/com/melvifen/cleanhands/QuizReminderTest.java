/*
 * Robolectric tests for the hand-wash count on the home screen, the quiz that scores answers into
 * a daily count, the reminder alarms and notifications, and the settings switch with its time
 * pickers. setUp registers one account and stores its session. saveTimes writes wake and sleep
 * hours with zero minutes. answer drives QuizActivity by clicking one radio button and then Next
 * for each question, and then waits for the quiz to close.
 */
package com.melvifen.cleanhands;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvifen.cleanhands.Fragments.HomeFragment;
import com.melvifen.cleanhands.Fragments.SettingFragment;
import com.melvifen.cleanhands.Model.GraphResponseHistorique;
import com.melvifen.cleanhands.Utils.AlarmReceiver;
import com.melvifen.cleanhands.Utils.Constants;
import com.melvifen.cleanhands.Utils.NotifyService;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 to 11: the hand-wash count, the quiz, the reminders and the settings. */
@RunWith(RobolectricTestRunner.class)
public class QuizReminderTest {

    /**
     * Maps answer numbers 1 to 4 onto the radio button ids; answer subtracts one to index the
     * array.
     */
    private static final int[] ANSWERS = {R.id.rb_rep1, R.id.rb_rep2, R.id.rb_rep3, R.id.rb_rep4};
    @Rule
    public final Backend backend = new Backend();
    /**
     * Application context used to reach AlarmManager and NotificationManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.signup("marie", "secret", "N");
        Backend.prefs().edit().putString("id", "1").putString("mode", "N").putString("username", "marie").commit();
    }

    private static void saveTimes(int hourstart, int hourend) {
        Backend.prefs().edit().putInt("hourstart", hourstart).putInt("minutstart", 0)
                .putInt("hourend", hourend).putInt("minutend", 0).commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the given answer (1 to 4) of each question shown, then waits for the screen to close. */
    private static QuizActivity answer(Intent intent, int... choices) throws Exception {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        for (int choice : choices) {
            // A choice outside 1 to 4 throws ArrayIndexOutOfBoundsException.
            quiz.findViewById(ANSWERS[choice - 1]).performClick();
            quiz.findViewById(R.id.tv_suivant).performClick();
        }
        // Idles the looper until the quiz closes after its last question, so the work done before
        // closing has run.
        Backend.idleUntil(quiz::isFinishing);
        return quiz;
    }

    @Test
    public void homeShowsStoredCountAndHidesZero() {
        // A score of 10 shows the count line; a score of 0 below hides the whole row.
        Backend.prefs().edit().putInt("score", 10).commit();
        HomeActivity home = Backend.openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_nbr).getVisibility());
        assertEquals("Vous devez laver les main 10 fois/jour", text(home, R.id.tv_nbr));

        Backend.prefs().edit().putInt("score", 0).commit();
        assertEquals(View.GONE, Backend.openHome().findViewById(R.id.ly_nbr).getVisibility());
    }

    @Test
    public void addWithUnsetTimeOffersSettings() {
        // The end hour is saved as -1 while the start is set. The add button then opens a dialog
        // instead of the quiz, as the null result below shows.
        saveTimes(8, -1);
        HomeActivity home = Backend.openHome();
        home.findViewById(R.id.rl_add).performClick();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button switches to SettingFragment and checks menu index 1 of the bottom
        // bar.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof SettingFragment);
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        assertTrue(bar.getMenu().getItem(1).isChecked());
    }

    @Test
    public void quizStoresBandedScoreSendsItAndSchedulesReminders() throws Exception {
        // 8 to 22 is a 14-hour waking span, which the alarm interval below is derived from.
        saveTimes(8, 22);
        HomeActivity home = Backend.openHome();
        home.findViewById(R.id.rl_add).performClick();
        // The quiz is started for a result, so home later gets RESULT_OK through receiveResult.
        Intent quizIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(QuizActivity.class, shadowOf(quizIntent).getIntentClass());

        // OUI path, highest notes: 8+5+5+0+8+5+8+5 = 44 -> 15 a day
        answer(quizIntent, 1, 3, 3, 1, 1, 1, 2, 1);
        // The banded count is kept both in USER_INFO and in Constants.numberhw.
        assertEquals(15, Backend.prefs().getInt("score", 0));
        assertEquals(15, Constants.numberhw);
        Calendar today = Calendar.getInstance();
        // Reads the month's history back to show that the quiz sent one entry, for today's date
        // with the count 15.
        List<GraphResponseHistorique> sent = RetrofitFactory.getApi()
                .historique("marie", today.get(Calendar.MONTH)).toBlocking().first().body().getHistorique();
        assertEquals(1, sent.size());
        assertEquals(String.valueOf(today.get(Calendar.DATE)), sent.get(0).getDay());
        assertEquals("15", sent.get(0).getNumber());

        // Delivering the result refreshes the count text and schedules a repeating alarm.
        shadowOf(home).receiveResult(quizIntent, Activity.RESULT_OK, null);
        assertEquals("Vous devez laver les main 15 fois/jour", text(home, R.id.tv_nbr));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The waking span is split by the count: 14 h is 50,400,000 ms, and divided by 15 that
        // gives 3,360,000 ms, or 56 minutes.
        assertEquals(14 * 3600_000L / 15, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Delivers the saved intent by hand, as the alarm would, then reads the notification
        // posted under id 1.
        new AlarmReceiver().onReceive(context, fired);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("C'est le temps que vous devez lavez les mains . :) ",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noToFirstQuestionSkipsToFifthAndLowerBands() throws Exception {
        // Built without an intent; answering 2 to the first question jumps straight to Q5.
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        quiz.findViewById(R.id.rb_rep2).performClick();
        quiz.findViewById(R.id.tv_suivant).performClick();
        assertTrue(text(quiz, R.id.tv_question).startsWith("Q5 : Est-ce que vous interagissez"));

        // NON path, lowest notes: 2+2+3+2+2 = 11 -> 6 a day
        answer(null, 2, 2, 3, 1, 3);
        // With the earlier run this pins three band points: 11 gives 6, 21 gives 10 and 44 gives
        // 15. Each quiz overwrites the stored score.
        assertEquals(6, Backend.prefs().getInt("score", 0));
        // OUI path: 8+2+2+0+2+3+2+2 = 21 -> 10 a day
        answer(null, 1, 1, 1, 1, 2, 3, 1, 3);
        assertEquals(10, Backend.prefs().getInt("score", 0));
    }

    @Test
    public void nextWithoutNewAnswerStaysOnQuestion() {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        quiz.findViewById(R.id.rb_rep1).performClick();
        quiz.findViewById(R.id.tv_suivant).performClick();
        // A second Next with no new selection does not advance, so Q2 is still shown.
        quiz.findViewById(R.id.tv_suivant).performClick();
        assertTrue(text(quiz, R.id.tv_question).startsWith("Q2 : "));
    }

    @Test
    public void notifyServicePostsReminderWhenStarted() {
        HomeFragment fragment = (HomeFragment) Backend.openHome().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // Schedules NotifyService to repeat every hour.
        fragment.createNotification(3600_000L);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(3600_000L, alarm.getIntervalMs());
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());

        // Starting the service once posts exactly one notification.
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    private static SettingFragment openSettings(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_setting);
        // Idles so that SettingFragment is attached before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    @Test
    public void settingsSaveSwitchAndTimesAndRestoreThem() {
        HomeActivity home = Backend.openHome();
        openSettings(home);
        // While the switch is off the first card is hidden; switching on stores statu as true and
        // shows the second card.
        assertEquals(View.GONE, home.findViewById(R.id.cv_first).getVisibility());
        ((Switch) home.findViewById(R.id.sw_notify)).setChecked(true);
        assertTrue(Backend.prefs().getBoolean("statu", false));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_second).getVisibility());

        TimePicker start = home.findViewById(R.id.time_start);
        // Each picker change writes its keys and updates its label; minutes are set before hours
        // here.
        start.setCurrentMinute(5);
        start.setCurrentHour(7);
        TimePicker end = home.findViewById(R.id.time_finish);
        end.setCurrentMinute(30);
        end.setCurrentHour(21);
        // Labels join hour and minute with no zero padding, so 7 and 5 read 7:5.
        assertEquals("7:5", text(home, R.id.tv_start));
        assertEquals("21:30", text(home, R.id.tv_end));
        assertEquals(7, Backend.prefs().getInt("hourstart", -1));
        assertEquals(5, Backend.prefs().getInt("minutstart", -1));
        assertEquals(21, Backend.prefs().getInt("hourend", -1));
        assertEquals(30, Backend.prefs().getInt("minutend", -1));
        // Constants.timeend follows the settings picker.
        assertEquals(21, (int) Constants.timeend.getCurrentHour());

        // A fresh HomeActivity reloads the saved times, showing that they persisted.
        HomeActivity restarted = Backend.openHome();
        assertEquals(7, (int) Constants.timestart.getCurrentHour());
        openSettings(restarted);
        assertEquals("7:5", text(restarted, R.id.tv_start));
        assertEquals("21:30", text(restarted, R.id.tv_end));
    }

    @Test
    public void switchingOffCancelsReminderAndClearsTimes() {
        saveTimes(8, 22);
        Backend.prefs().edit().putBoolean("statu", true).commit();
        HomeActivity home = Backend.openHome();
        ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).CreateNotif(3600_000L);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // CreateNotif schedules an alarm, which switching off must then cancel.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        openSettings(home);
        // The saved 8:00 shows as 8:0.
        assertEquals("8:0", text(home, R.id.tv_start));
        ((Switch) home.findViewById(R.id.sw_notify)).setChecked(false);
        assertFalse(Backend.prefs().getBoolean("statu", true));
        // Switching off cancels the alarm, hides both cards, empties the start label and sets both
        // shared pickers to null.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(View.GONE, home.findViewById(R.id.cv_first).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_second).getVisibility());
        assertEquals("", text(home, R.id.tv_start));
        assertNull(Constants.timestart);
        assertNull(Constants.timeend);
    }
}
