/*
 * Robolectric tests for starting BluetoothService from the launcher activity and from the
 * home-screen widget. Starts are read from the shadow application's queues of started and stopped
 * service intents. Each intent is then handed by hand to a ServiceController, with a rising start
 * id, to run the service itself. Results are checked in the foreground notification, the
 * was_running preference, the log text and the widget's rendered views.
 */
package com.sybeto.youbluereact;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, a second start and the widget. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherStartsTheServiceInTheForeground() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());

        // create() followed by startCommand runs the service with the exact intent the activity
        // queued, and start id 1 marks the first start.
        BluetoothService service = Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app().getString(R.string.yb_service), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs().getBoolean("was_running", false));
        assertTrue(log().contains("Service Started"));
    }

    @Test
    public void openingTheAppAgainToastsAlreadyRunning() throws Exception {
        ServiceController<BluetoothService> service = startService();
        // MainActivity adds source "activity" only while BluetoothService.delayedServiceRunning is
        // true, so the timers are run before the activity is opened again. The assertion on the
        // extra depends on that flag being set by then.
        runTimers(500);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals("activity", started.getStringExtra("source"));
        // Reusing the same controller with start id 2 delivers the second intent to the instance
        // that is already running instead of creating a new one.
        service.withIntent(started).startCommand(0, 2);
        assertEquals(app().getString(R.string.yb_already_running), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the widget's word from the second child of the root view group, which is expected to
     * be a TextView. Reordering the layout's children breaks this helper.
     */
    private static String widgetWord(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) ((ViewGroup) widgets.getViewFor(id)).getChildAt(1)).getText().toString();
    }

    /**
     * Clicks the widget button, lets queued work run through idle(), and then pops the next
     * service start. It returns null if the click started nothing.
     */
    private static Intent tap(ShadowAppWidgetManager widgets, int id) {
        widgets.getViewFor(id).findViewById(R.id.imageButton).performClick();
        idle();
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void widgetTapsStartAndStopTheService() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // The static flag lives on between tests in the same JVM, so it is reset here, and the
        // widget is created from the off layout to match.
        YouBlueAppWidget.serviceRunning = false;
        int id = widgets.createWidget(YouBlueAppWidget.class, R.layout.you_blue_app_widget_off);
        assertEquals("OFF", widgetWord(widgets, id));

        Intent first = tap(widgets, id);
        assertEquals("widget", first.getStringExtra("source"));
        ServiceController<BluetoothService> service = startService();
        assertEquals("ON", widgetWord(widgets, id));
        runTimers(500);

        // The second tap reaches the running instance and must put a stop request in the
        // stopped-service queue. destroy() is then called by hand to run the service's teardown,
        // after which was_running, the log and the widget word are checked.
        service.withIntent(tap(widgets, id)).startCommand(0, 2);
        assertNotNull(shadowOf(app()).getNextStoppedService());
        service.destroy();
        idle();
        assertFalse(prefs().getBoolean("was_running", true));
        assertTrue(log().contains("Service Stopped"));
        assertEquals("OFF", widgetWord(widgets, id));
    }

    @Test
    public void widgetStillStopsTheServiceAfterAnEventReloadedTheSettings() throws Exception {
        ServiceController<BluetoothService> service = startService();
        runTimers(500);
        // A power event arrives between the first start and the widget intent. The widget-sourced
        // start with id 2 must still end in a stop request. The intent is built directly here
        // instead of coming from a tap.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));

        service.withIntent(new Intent(app(), BluetoothService.class).putExtra("source", "widget")).startCommand(0, 2);
        assertNotNull(shadowOf(app()).getNextStoppedService());
    }
}
