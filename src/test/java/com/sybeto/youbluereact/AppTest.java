package com.sybeto.youbluereact;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;


import com.sybeto.youbluereact.logging.LogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: the start, a second start and the widget. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** LogManager writes on AsyncTask's serial executor: a task queued behind its writes ends last. */
    static void waitForLog() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void launcherStartsTheServiceInTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());

        BluetoothService service = Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1).get();
        waitForLog();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.yb_service), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("was_running", false));
        assertTrue(new LogManager(app).getLogText().contains("Service Started"));
    }
}
