/*
 * Robolectric tests for the boot-completed and package-replaced broadcasts. Each test writes the
 * general_start_on_boot and was_running preferences, sends the broadcast, and reads the shadow
 * application's queues to see whether BluetoothService was started and which package was launched.
 * In every test the after-boot app slot is enabled and points at the installed Music package.
 */
package com.sybeto.youbluereact;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boot and update receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Before
    public void setUp() {
        installApp("com.example.music", "Music");
        prefs().edit().putBoolean("afterBootLaunchAppEnable", true)
                .putString("launchAppAfterBootPackage", "com.example.music").commit();
    }

    /**
     * Both flags are written with commit() before the broadcast, so they are on disk when the
     * receiver reads them.
     */
    private static void boot(boolean startOnBoot, boolean wasRunning) {
        prefs().edit().putBoolean("general_start_on_boot", startOnBoot).putBoolean("was_running", wasRunning).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    /**
     * Returns null instead of failing when nothing was queued, so the negative cases can assert
     * null.
     */
    private static String startedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String launchedApp() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getPackageName();
    }

    @Test
    public void bootStartsTheServiceAndTheAfterBootApp() {
        boot(true, true);
        assertEquals(BluetoothService.class.getName(), startedService());
        assertEquals("com.example.music", launchedApp());
    }

    @Test
    public void bootNeedsStartOnBootAndWasRunningForTheServiceAndWasRunningForTheApp() {
        // start_on_boot false with was_running true starts no service but still launches the app.
        // start_on_boot true with was_running false starts nothing at all. Each read pops its
        // queue, which leaves it empty for the second boot.
        boot(false, true);
        assertNull(startedService());
        assertEquals("com.example.music", launchedApp());

        boot(true, false);
        assertNull(startedService());
        assertNull(launchedApp());
    }

    @Test
    public void updateRestartsARunningService() throws Exception {
        prefs().edit().putBoolean("was_running", true).commit();
        // With was_running true, the update must start the service again and also log the
        // replacement.
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(BluetoothService.class.getName(), startedService());
        assertTrue(log().contains("Package replaced"));
    }

    @Test
    public void updateOnlyLogsWhenTheServiceWasNotRunning() throws Exception {
        prefs().edit().putBoolean("was_running", false).commit();
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(startedService());
        assertTrue(log().contains("Package replaced"));
    }
}
