package com.sybeto.youbluereact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sybeto.youbluereact.logging.LogManager;

/*Detects the package replaced message.
When (re)installed, it will start the YouBlueReact background service
if it was running.
 */

public class ReInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // start the YouBlueReact background service if it was running on package restart
        boolean wasRunning = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("was_running", false);

        Log.d("YouBlue React","Package updated, will trigger restart if wasRunning");
        // Logs the replacement before the check, so it is recorded even when no service starts.
        LogManager logManager = new LogManager(context);
        logManager.writeToLogAsync("Package replaced", true);

        // Reads false when the key was never written, so a fresh install restarts nothing.
        if(wasRunning) {

            logManager.writeToLogAsync("Service was running, retriggering", true);
            Log.d("YouBlue React", "Service was running, retriggering");
            Intent serviceIntent = new Intent(context, BluetoothService.class);

            // from Android O on the service has to be started as a foreground service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the service must be started in the foreground, and it must then
                // call startForeground promptly or the system stops it.
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
