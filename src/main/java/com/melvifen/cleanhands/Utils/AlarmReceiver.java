/*
 * Turns an alarm broadcast into a notification. onReceive reads the id from the extras, using 1
 * when absent, and the text, then hands them to notify, which NotifyService also calls directly.
 * notify creates the reminder channel where the platform needs one, then posts an auto-cancelling
 * notification titled with the app name.
 */
package com.melvifen.cleanhands.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvifen.cleanhands.R;

/**
 * Receives the repeating alarm set by HomeFragment and posts the hand-wash reminder carried in
 * its extras.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "cleanhands_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        notify(context, intent.getIntExtra("notificationId", 1), intent.getStringExtra("message"));
    }

    static void notify(Context context, int notificationId, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; creating one again with the same id does not add a
            // second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Rappels", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);
        // Posting under an id that is already shown replaces that notification rather than adding
        // another.
        manager.notify(notificationId, builder.build());
    }
}
