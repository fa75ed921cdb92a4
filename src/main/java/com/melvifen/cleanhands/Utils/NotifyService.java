package com.melvifen.cleanhands.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the alarm that HomeFragment.createNotification schedules; posts the hand-wash
 * reminder each time.
 */
public class NotifyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmReceiver.notify(this, 1, "C'est le temps que vous devez lavez les mains . :) ");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
