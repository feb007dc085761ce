/*
 * Reads the default shared preferences when a broadcast arrives and starts BluetoothService if
 * both start-on-boot and the was_running flag are set, then may launch a stored app's launch
 * activity. The two actions are checked separately, so the app launch needs was_running but not
 * start-on-boot.
 */
package com.sybeto.youbluereact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

public class autostart extends BroadcastReceiver {

    boolean startOnBoot = false;
    boolean wasRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);

        startOnBoot = mSettings.getBoolean("general_start_on_boot", false);
        wasRunning = mSettings.getBoolean("was_running", false);

        // start bluetooth service if enabled and we were running before shutdown
        if(startOnBoot && wasRunning) {
            Intent serviceIntent = new Intent(context, BluetoothService.class);
            // From Android O on, a service started from a receiver must go through
            // startForegroundService, while older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }


        // Keys missing from preferences read as false, and a missing package name reads as an
        // empty string.
        if (mSettings.getBoolean("afterBootLaunchAppEnable",false)) {
            if (wasRunning) {
                startExternalApp(mSettings.getString("launchAppAfterBootPackage",""), context);
            }
        }

    }

    public void startExternalApp(String packageToLaunch, Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageToLaunch);
            // Any exception thrown here is caught and ignored, so a failed launch has no effect.
            context.startActivities(new Intent[]{i});

        } catch (Exception e) {
        }
    }


}
