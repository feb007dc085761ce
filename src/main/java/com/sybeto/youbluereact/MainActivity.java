package com.sybeto.youbluereact;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * The launcher entry: starts BluetoothService as autostart does and closes. A service that runs
 * already gets source "activity", which it answers with a toast.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent serviceIntent = new Intent(this, BluetoothService.class);
        if (BluetoothService.delayedServiceRunning) {
            serviceIntent.putExtra("source", "activity");
        }
        // from Android O on the service has to be started as a foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
        finish();
    }
}
