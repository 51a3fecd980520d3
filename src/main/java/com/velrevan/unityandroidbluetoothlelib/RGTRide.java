/*
 * Runs an Android started service that keeps an ongoing notification showing the road being ridden
 * while the service stays in the foreground. onStartCommand reads the intent's action. A start
 * action stores the "roadName" extra in currentRoadName, then startForegroundService registers the
 * channel and posts the notification built from that field. A stop action removes the notification
 * and ends the service. Binding is not supported.
 */
package com.velrevan.unityandroidbluetoothlelib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class RGTRide extends Service {
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";

    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";
    /**
     * Overwritten by every start action before the notification text is built, so the text always
     * reflects the latest start intent.
     */
    public String currentRoadName;

    public RGTRide() {}

    @Override
    public IBinder onBind(Intent intent) {
        // Callers can only start this service; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("MEEP", "On Create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // A null intent means the system recreated the service after killing it. No road name is
        // available then, so the service stops itself instead of posting a notification.
        if (intent != null) {
            action = intent.getAction();
        } else {
            Log.w("MEEP", "Service was stopped and automatically restarted by the system. Stopping self now.");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // Actions other than start and stop do nothing. START_NOT_STICKY keeps the system from
        // recreating the service after it is killed.
        switch (action) {
            case ACTION_START_FOREGROUND_SERVICE:
                currentRoadName = intent.getStringExtra("roadName");
                Log.w("MEEP", "STARTING THE SERVICE");
                startForegroundService();
                break;
            case ACTION_STOP_FOREGROUND_SERVICE:
                Log.w("MEEP", "STOPPING HERE");
                stopForegroundService();
                break;
        }
        return Service.START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        Log.w("MEEP", "create notif");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel id must match the id given to Notification.Builder below. Re-creating an
            // existing channel on each start does not duplicate it.
            NotificationChannel channel = new NotificationChannel("rgtcyclingchan", "RGT Cycling", importance);

            channel.setDescription("RGT Cycling app");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void startForegroundService() {
        Log.w("MEEP", "createNotificationChannel");
        createNotificationChannel();
        // The app's own launcher intent, so tapping the notification reopens the app.
        Intent notificationIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        Resources resources = getResources();
        // The icon is resolved by name from the running package at runtime; getIdentifier returns
        // 0 when no such drawable exists.
        int resId = resources.getIdentifier("ic_stat_rgt", "drawable", getPackageName());

        // API 26+ requires a channel id on the builder. Older versions have no channels, so low
        // priority is set on the notification itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, "rgtcyclingchan")
                    .setContentTitle("RGT Cycling")
                    .setContentText("Currently riding on ".concat(currentRoadName))
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(resId)
                    .build();

            // Promotes the service to the foreground and shows the notification under this nonzero
            // id.
            startForeground(782, notification);
        } else {

            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("RGT Cycling")
                    .setContentText("Currently riding on ".concat(currentRoadName))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(resId)
                    .setOngoing(true)
                    .build();

            startForeground(111, notification);
        }
    }

    private void stopForegroundService() {
        Log.w("MEEP", "STOPPING THE FOREGROUND SERVICE");
        // Passing true also removes the notification before stopSelf ends the service.
        stopForeground(true); // Stop the foreground service
        stopSelf(); // Stop the service
    }

}
