/*
 * Shared helpers for the Robolectric tests: access to the app and its default preferences,
 * starting BluetoothService the way the system would, draining the main looper, and building test
 * input such as installed packages, Bluetooth devices and settings.json. Most helpers that cause
 * work end with idle(), so queued main-thread work has run before the caller asserts. log() first
 * waits for LogManager's queued writes, then reads the log text.
 */
package com.sybeto.youbluereact;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sybeto.youbluereact.logging.LogManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part (start the service, fire its timers) and test input. */
final class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Creates and starts the service as Android does, after clearing what tests leave in statics. */
    static ServiceController<BluetoothService> startService() {
        // These four statics are reset so each started service sees the same starting values,
        // whatever test ran before in the same process.
        BluetoothService.delayedServiceRunning = false;
        BluetoothService.lastCallState = 0;
        BluetoothService.lastBluetoothNotice = 0;
        YouBlueAppWidget.serviceRunning = false;
        ServiceController<BluetoothService> controller = Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1);
        // Work the service posts to the main looper while it is created and started runs here,
        // before the controller is returned.
        idle();
        return controller;
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now; work posted later from other
        // threads waits for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's timer tasks fire 100 ms after their event (plus delay) and post to the main thread. */
    static void runTimers(long millis) throws InterruptedException {
        // Real time has to pass for the timer threads, so millis must exceed 100 plus the delay:
        // for a 50 ms delay, a value above 150.
        Thread.sleep(millis);
        idle();
    }

    static void broadcast(Intent intent) {
        // Idling afterwards delivers the broadcast to registered receivers before the helper
        // returns.
        app().sendBroadcast(intent);
        idle();
    }

    /** LogManager writes on AsyncTask's serial executor: a task queued behind its writes ends last. */
    static String log() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in queue order, so this countdown can only
        // run after every log write queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test after 10 seconds instead of hanging if the writes never finish.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return new LogManager(app()).getLogText();
    }

    /** Installs a package with no launcher activity. */
    static void installPackage(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label lets the package manager report this name without a string
        // resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Installs an app with a launcher activity. */
    static void installApp(String packageName, String label) {
        installPackage(packageName, label);
        // The activity name is built from the package, so "com.example" gives "com.example.Main".
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN plus LAUNCHER filter is what makes the package show up as a launchable app,
        // which installPackage alone does not.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setAlias(name);
        return device;
    }

    static ReactBluetoothDevice profile(BluetoothDevice device) {
        ReactBluetoothDevice profile = new ReactBluetoothDevice();
        profile.setEnabled(true);
        // The profile is keyed by the device's address.
        profile.setDeviceId(device.getAddress());
        profile.setDeviceName(device.getName());
        return profile;
    }

    /** Writes settings.json as the app keeps it. */
    static void writeSettings(ReactBluetoothDevice... profiles) throws Exception {
        ReactDevices devices = new ReactDevices();
        devices.getDeviceList().addAll(Arrays.asList(profiles));
        // Mode 0 is private mode, so any existing settings.json is replaced.
        try (FileOutputStream out = app().openFileOutput("settings.json", 0)) {
            out.write(new Gson().toJson(devices).getBytes());
        }
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
