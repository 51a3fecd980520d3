/*
 * Robolectric tests that call the RGTRide service's onStartCommand directly with start, stop and
 * null intents, then check the shadow service and notification manager. They verify the foreground
 * notification, its channel, where tapping it leads, and that the service stops itself.
 */
package com.velrevan.unityandroidbluetoothlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import com.LanneLor.RGTControl.resources.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class RGTRideTest {
    /**
     * JUnit builds a new test object for each test method, so every test gets its own freshly
     * created service.
     */
    private final RGTRide service = Robolectric.buildService(RGTRide.class).create().get();

    /**
     * Sends the start action with the road name extra, zero flags and start id 1, and returns the
     * start mode the service chooses.
     */
    private int start(String roadName) {
        Intent intent = new Intent(RGTRide.ACTION_START_FOREGROUND_SERVICE).putExtra("roadName", roadName);
        return service.onStartCommand(intent, 0, 1);
    }

    @Test
    public void startShowsTheRoadInAnOngoingNotificationThatOpensTheApp() {
        assertEquals(Service.START_NOT_STICKY, start("Stelvio"));
        // A second start with another road shows the foreground notification reflects the latest
        // call, Mont Ventoux rather than Stelvio.
        start("Mont Ventoux");

        NotificationChannel channel = service.getSystemService(NotificationManager.class).getNotificationChannel("rgtcyclingchan");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertEquals("RGT Cycling", channel.getName());
        ShadowService shadow = shadowOf(service);
        assertEquals(782, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("Currently riding on Mont Ventoux", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_stat_rgt, notification.getSmallIcon().getResId());
        // The shadow of the PendingIntent exposes the intent it wraps, so the test can check its
        // target activity and launcher category.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.unity3d.player.UnityPlayerActivity", opened.getComponent().getClassName());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void stopRemovesTheNotificationAndStopsTheService() {
        start("Stelvio");
        service.onStartCommand(new Intent(RGTRide.ACTION_STOP_FOREGROUND_SERVICE), 0, 2);

        ShadowService shadow = shadowOf(service);
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.getNotificationShouldRemoved());
        assertTrue(shadow.isStoppedBySelf());
    }

    @Test
    public void restartBySystemStopsTheService() {
        // A null intent stands for a restart by the system, which must not crash and must end with
        // the service stopping itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
