package com.sybeto.youbluereact;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, run by `mvn -B test -Dtest=StartApp`: the launcher opens MainActivity, the host
 * starts the service it asks for, and this prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app()).getNextStartedService();
        BluetoothService service = Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("Started: " + started.getComponent().getShortClassName());
        System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        System.out.println("was_running=" + prefs().getBoolean("was_running", false));
        System.out.print("Log:\n" + log());
    }
}
