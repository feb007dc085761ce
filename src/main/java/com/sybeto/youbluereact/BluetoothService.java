/*
 * Watches Wi-Fi connectivity, Bluetooth ACL connects and disconnects, phone call state, wired
 * headset plugs and charger power from a long-running Android Service. It answers each event with
 * the actions the user configured: toggling Bluetooth or Wi-Fi, sending media keys, setting music
 * volume, launching apps or playing a sound. onCreate loads settings and registers five receivers,
 * and each receiver updates the shared status fields and calls youBlueStartExternalApp,
 * youBlueHandler or both with an event code. Both of those reload settings.json and
 * SharedPreferences through loadPreferences before acting. Delayed actions run on the static Timer
 * t and post back through a Handler, and onDestroy cancels t and unregisters the receivers.
 */
package com.sybeto.youbluereact;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybeto.youbluereact.logging.LogManager;
import com.sybeto.youbluereact.models.WifiItem;
import com.sybeto.youbluereact.models.WifiItems;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Two fields hold status codes. wifiStatus is 0 before the first check, then 1 for connected, 2
 * for not connected and 3 for adapter off, the values WifiStatus returns. bluetoothStatus is 0
 * before the first check, 1 with the adapter on, 3 with it off, 4 once an ACL connect arrives and
 * 2 once a disconnect follows a connect. youBlueHandler branches on these values, and many of its
 * delayed tasks read bluetoothStatus again when they fire, so a later event changes what an
 * earlier scheduled task does.
 */
public class BluetoothService extends Service {


    /**
     * Broadcast actions added to the filters in onCreate. The Bluetooth, headset and power
     * receivers compare intent.getAction() against the same constants, so changing a value here
     * changes both what is received and what is matched.
     */
    private static final String ACTIONCONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String ACTIONBTCON = "android.bluetooth.device.action.ACL_CONNECTED";
    private static final String ACTIONBTDIS = "android.bluetooth.device.action.ACL_DISCONNECTED";
    private static final String ACTIONBTDISREQ = "android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED";
    private static final String ACTIONPHONESTATE = "android.intent.action.PHONE_STATE";
    private static final String ACTIONHEADSET = "android.intent.action.HEADSET_PLUG";
    private static final String ACTIONPOWERCON = "android.intent.action.ACTION_POWER_CONNECTED";
    private static final String ACTIONPOWERDIS = "android.intent.action.ACTION_POWER_DISCONNECTED";
    /**
     * Last Wi-Fi state this service acted on, not the live state. onCreate and onStartCommand
     * overwrite it from WifiStatus(). The connectivity receiver moves it to 1 or 2 only when the
     * state differs from the stored one and the network passes isWifiNetworkEnabled, and
     * youBlueHandler(1) reads it to pick its connect or disconnect branch.
     */
    private int wifiStatus = 0;
    /**
     * InitializeBluetoothStatus only replaces 0, so a 4 or 2 set by the Bluetooth receiver
     * survives onStartCommand. A single value covers all devices, so the most recent connect or
     * disconnect event decides it whichever device sent it.
     */
    private int bluetoothStatus = 0;

    // Static Stuff
    public static int REQUEST_CODE = 2944;
    /**
     * Id passed to startForeground with the notification from buildNotification.
     */
    public static int NOTIFICATION_ID = 2945;
    /**
     * Shared by all scheduled actions. onCreate replaces it for each service instance and
     * onDestroy cancels it, with the tasks that every start of that instance scheduled. A
     * cancelled java.util.Timer throws IllegalStateException from schedule.
     */
    public static Timer t = new Timer();
    /**
     * Channel id used by both builders in buildNotification and by createNotificationChannel; the
     * name below is the label the system settings show for the channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "youbluereact_notification_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "YouBlue React";

    /**
     * Turns true 200 ms after loadPreferences(true) first runs while it is false, and turns false
     * at once in loadPreferences(false). onStartCommand stops the service for a widget start only
     * while this is true, so a widget start that arrives within the first 200 ms after a start
     * leaves the service running.
     */
    public static boolean delayedServiceRunning = false;


    /**
     * Device profiles read from settings.json. loadPreferences replaces the list on every event,
     * so checkIfDeviceHasProfile, getDeviceById and isDeviceEnabled see the file's current
     * contents. It stays an empty list when the file is missing or parses to null.
     */
    private List<ReactBluetoothDevice> mDevices;

    /**
     * Time of the last Bluetooth connect or counted disconnect. A new one less than 1150 ms later
     * makes the receiver warn that the device polls continuously. Being static, it is shared by
     * every instance and starts at class load.
     */
    public static long lastBluetoothNotice = System.currentTimeMillis();

    private LogManager mLogManager;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; they stay null when
     * onCreate returns early for lack of a Bluetooth adapter.
     */
    private BroadcastReceiver myWifiReceiver, myBTReceiver, myCallReceiver, myHeadsetReceiver,myPowerReceiver;

    /**
     * Device from the most recent ACL broadcast, connect or disconnect. youBlueHandler(2) and
     * youBlueStartExternalApp(1) look its address up among the profiles.
     */
    private BluetoothDevice currentDevice;

    /**
     * Last phone state seen by the call receiver: 0 idle, 1 ringing, 2 off hook. Being static, it
     * outlives one service instance. Comparing the new state against it drops repeated broadcasts
     * of one state and tells an answered call from an outgoing one.
     */
    public static int lastCallState = 0;
    /**
     * Set true on ringing or on answering, false on an outgoing off-hook. When the state returns
     * to idle from off-hook, it picks event 4 (incoming ended) over event 9 (outgoing ended).
     */
    private static boolean isIncoming;

    /**
     * Read from settings.json together with the device list and written back unchanged by
     * saveCurrentDeviceList, so a rewrite of the file keeps it.
     */
    private OtherSettings os;

    /**
     * Order matters here. The statuses are read first, then loadPreferences(true) fills
     * toastAlertsEnable and general_run_in_foreground, which the toast and foreground checks below
     * read. Only after that are the receivers registered, so no event is handled before the
     * settings and statuses exist.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        // One timer for the whole life of this instance, so that onDestroy cancels the tasks
        // that every start of it scheduled.
        t = new Timer();

        mLogManager = new LogManager(this);
        mLogManager.writeToLogAsync("Service Started", true);

        // Without a default adapter the method stops here: no settings load, no foreground
        // notification and no receivers, so the service handles no events until it is destroyed.
        if(BluetoothAdapter.getDefaultAdapter() == null){
            Toast.makeText(this, getResources().getString(R.string.doesnt_support_bt), Toast.LENGTH_SHORT).show();
            return;
        }

        // Seeds wifiStatus with the live state, so the first connectivity broadcast triggers
        // actions only if the state really changed from this value.
        wifiStatus = WifiStatus();

        InitializeBluetoothStatus();

        // Loads the settings, marks the widget flag as running, stores was_running and arranges
        // for delayedServiceRunning to turn true.
        loadPreferences(true);

        // Sent after loadPreferences has set YouBlueAppWidget.serviceRunning to true, so the
        // widget update goes out with the flag already set.
        updateWidgets();

        if (toastAlertsEnable &&!general_run_in_foreground)
            Toast.makeText(this, getResources().getString(R.string.yb_service_started), Toast.LENGTH_SHORT).show();

        //start service in foreground
        if(general_run_in_foreground || android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On API 26 and above the service always goes to the foreground, whatever
            // general_run_in_foreground says; below that it does so only when the setting is on.
            // With the setting off on API 26+, both the started toast and the foreground toast can
            // show.
            startForeground(NOTIFICATION_ID, buildNotification());

            mLogManager.writeToLogAsync("Service Started (Foreground)", true);

            if (toastAlertsEnable)
                Toast.makeText(this, getResources().getString(R.string.yb_started_foreground), Toast.LENGTH_SHORT).show();

        }



        // One filter per receiver, so each receiver gets only the actions added to its own filter
        // below.
        IntentFilter wifiFilter = new IntentFilter();
        IntentFilter btFilter = new IntentFilter();
        IntentFilter callFilter = new IntentFilter();
        IntentFilter headsetFilter = new IntentFilter();
        IntentFilter powerFilter = new IntentFilter();


        wifiFilter.addAction(ACTIONCONNECTIVITY);
        btFilter.addAction(ACTIONBTCON);
        btFilter.addAction(ACTIONBTDIS);
        btFilter.addAction(ACTIONBTDISREQ);
        callFilter.addAction(ACTIONPHONESTATE);
        headsetFilter.addAction(ACTIONHEADSET);
        powerFilter.addAction(ACTIONPOWERCON);
        powerFilter.addAction(ACTIONPOWERDIS);

        myWifiReceiver = new BroadcastReceiver() {

            // Before this runs, the WifiStatus() call in the condition stores the connected
            // network's name in the SSID field. When it reports not connected or off, SSID keeps
            // the last connected name, so a disconnect is checked against the network that was
            // left.
            @Override
            public void onReceive(Context context, Intent intent) {

                //intent type : CONNECTIVITY_CHANGE
                if (WifiStatus() == 1) {
                    // Acts only on a change. With Wi-Fi connected it fires when the last handled
                    // state was 0, 2 or 3, and with it not connected when that state was 0, 1 or
                    // 3, so repeated CONNECTIVITY_CHANGE broadcasts for one state are ignored. A
                    // network that fails isWifiNetworkEnabled leaves wifiStatus unchanged and
                    // triggers nothing.
                    if ((wifiStatus == 0) || (wifiStatus == 2) || (wifiStatus == 3)) {
                        if (isWifiNetworkEnabled(SSID)) {
                            // Set before the handlers run, because youBlueHandler(1) reads
                            // wifiStatus to choose its connect branch.
                            wifiStatus = 1;
                            if (toastAlertsEnable) {
                                Toast.makeText(BluetoothService.this, getResources().getString(R.string.yb_wifi_conn), Toast.LENGTH_SHORT).show();
                                mLogManager.writeToLogAsync("WiFi Connected", true);
                            }
                            // The app launch is scheduled first, then youBlueHandler handles
                            // Bluetooth, sounds and the rest; each call reloads the settings
                            // itself.
                            youBlueStartExternalApp(2);
                            youBlueHandler(1);
                        }
                    }
                } else {
                    if ((wifiStatus == 0) || (wifiStatus == 1) || (wifiStatus == 3)) {
                        if (isWifiNetworkEnabled(SSID)) {
                            // Set to 2 even when WifiStatus reported the adapter off (3), since
                            // youBlueHandler(1) has a branch only for 2 on the disconnect side.
                            wifiStatus = 2;
                            if (toastAlertsEnable) {
                                Toast.makeText(BluetoothService.this, getResources().getString(R.string.yb_wifi_disc), Toast.LENGTH_SHORT).show();
                                mLogManager.writeToLogAsync("WiFi Disconnected", true);
                            }
                            youBlueStartExternalApp(3);
                            youBlueHandler(1);
                        }
                    }
                }
            }
        };

        myBTReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                //intent type : android.bluetooth.device.action.ACL_CONNECTED
                String action = intent.getAction();

                // Connect path. It records the device, sets bluetoothStatus to 4, and runs both
                // the app launcher (event 1) and the main handler (event 2). The name for display
                // comes from DeviceUtil.getAlias, while profile lookups use the device address.
                if (action.equals(ACTIONBTCON)) {
                    // EXTRA_DEVICE carries the remote device that the ACL broadcast is about.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.d("ybdebug", "DeviceName Connected: "+device.getName()+" bluetoothStatus: "+bluetoothStatus);
                    mLogManager.writeToLogAsync(device.getName() + " Connected (BT)", true);
                    currentDeviceName = DeviceUtil.getAlias(device);
                    currentDevice = device;
                    bluetoothStatus = 4;

                    // Two ACL events less than 1150 ms apart trigger the polling warning, shown
                    // only when the device has an enabled profile and regardless of
                    // toastAlertsEnable. Example: a disconnect at 10 000 ms and a reconnect at 10
                    // 800 ms give 10 800 < 10 000 + 1150, so the warning shows.
                    if (System.currentTimeMillis() < lastBluetoothNotice + 1150)
                        if (isDeviceEnabled(currentDevice))
                            Toast.makeText(BluetoothService.this, getResources().getString(R.string.this_device_polls)+currentDeviceName+getResources().getString(R.string.continuously), Toast.LENGTH_LONG).show();

                    // Stamped after the check, so the next event is measured from this one.
                    lastBluetoothNotice = System.currentTimeMillis();

                    if (toastAlertsEnable && isDeviceEnabled(currentDevice))
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.yb_bt_conn), Toast.LENGTH_SHORT).show();

                    youBlueStartExternalApp(1);
                    youBlueHandler(2);

                }
                // Covers both the completed and the requested disconnect action. A second
                // broadcast for the same drop finds bluetoothStatus already 2 and does nothing
                // more than log.
                if (action.equals(ACTIONBTDIS) ||
                        action.equals(ACTIONBTDISREQ)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.d("ybdebug", "DeviceName Disconnected: "+device.getName()+" action: "+action);
                    mLogManager.writeToLogAsync(device.getName() + " Disconnected (BT)", true);
                    currentDeviceName = DeviceUtil.getAlias(device);
                    currentDevice = device;
                    // Only a disconnect that follows a handled connect counts. With a status of 0,
                    // 1 or 3, as when the device was connected before the service started, the
                    // event is logged but no actions run.
                    if (bluetoothStatus == 4) {
                        bluetoothStatus = 2;

                        if (System.currentTimeMillis() < lastBluetoothNotice + 1150)
                            if (isDeviceEnabled(currentDevice))
                                Toast.makeText(BluetoothService.this, getResources().getString(R.string.this_device_polls)+currentDeviceName+getResources().getString(R.string.continuously), Toast.LENGTH_LONG).show();

                        lastBluetoothNotice = System.currentTimeMillis();

                        if (toastAlertsEnable && isDeviceEnabled(currentDevice)) {
                            Toast.makeText(BluetoothService.this, getResources().getString(R.string.yb_bt_disc), Toast.LENGTH_SHORT).show();
                            Log.d("YouBlue React", currentDeviceName + " disconnected");
                        }
                        // Unlike the connect path, no app launch is triggered on disconnect.
                        youBlueHandler(2);

                    }
                }
            }

        };


        // Maps the phone state extra to 0 idle, 1 ringing or 2 off hook and turns changes into
        // handler events. Going to ringing is an incoming call (3); going off hook from anything
        // but ringing is outgoing (8); ringing to off hook is an answered call with no event.
        // Ringing to idle is a missed call (4), and off hook to idle gives 4 for an incoming call
        // or 9 for an outgoing one. Example: RINGING, OFFHOOK, IDLE give events 3, none, 4.
        myCallReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

                // A state string other than the three known ones falls through to 0, the same as
                // idle.
                int callState = 0;

                if (!stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        callState = 2;
                    } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        callState = 1;
                    }

                } else {
                    callState = 0;

                }

                Log.d("YouBlue", "Call Receiver : " + stateStr);

                // Skipping equal states keeps a repeated broadcast of one state from firing its
                // event twice.
                if (!(lastCallState == callState)) {

                    switch (callState) {
                        case 1:
                            isIncoming = true;
                            Log.d("YouBlue React", "Incoming call");
                            mLogManager.writeToLogAsync("Incomming Call", true);
                            youBlueHandler(3);
                            break;
                        case 2:
                            if (lastCallState != 1) {
                                isIncoming = false;
                                Log.d("YouBlue React", "Outgoing call");
                                mLogManager.writeToLogAsync("Outgoing Call", true);
                                youBlueHandler(8);
                            } else {
                                isIncoming = true;
                                Log.d("YouBlue React", "Incoming call answered");

                            }

                            break;
                        default:
                            // Missed calls and ended incoming calls share event 4, so the
                            // incoming-call-ended settings also apply to a call that was never
                            // answered.
                            if (lastCallState == 1) {
                                Log.d("YouBlue React", "Missed call");
                                youBlueHandler(4);

                            } else if (isIncoming) {
                                Log.d("YouBlue React", "Incoming call ended");
                                mLogManager.writeToLogAsync("Incomming Call Ended", true);
                                youBlueHandler(4);


                            } else {
                                Log.d("YouBlue React", "Outgoing call ended");
                                youBlueHandler(9);
                            }
                            break;

                    }
                    // Updated only after the switch, because the branches above compare against
                    // the previous state.
                    lastCallState = callState;
                }
            }
        };

        myHeadsetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                //intent type : android.intent.action.HEADSET_PLUG
                String action = intent.getAction();

                // The sticky broadcast delivered on registration reports a headset plugged in
                // before the service started, not a new plug.
                if (action.equals(ACTIONHEADSET) && !isInitialStickyBroadcast()) {

                    // state is 1 for plugged and 0 for unplugged. The -1 default for a missing
                    // extra matches no case, and unplugging only logs.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            Log.d("YouBlue React", "Headset Unplugged");

                            break;
                        case 1:
                            Log.d("YouBlue React", "Headset Plugged");
                            mLogManager.writeToLogAsync("Headset Plugged In", true);
                            // Launch app through youBlueStartExternalApp event 4, then volume
                            // through youBlueHandler event 7.
                            youBlueStartExternalApp(4);
                            youBlueHandler(7);

                            break;
                    }

                }
            }

        };


        // Charger connect and disconnect map to youBlueHandler events 5 and 6; nothing is
        // launched.
        myPowerReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                //intent type : android.intent.action.ACTION_POWER_CONNECTED
                String action = intent.getAction();

                if (action.equals(ACTIONPOWERCON)) {

                    Log.d("YouBlue React", "Power Plugged");
                    mLogManager.writeToLogAsync("Power Connected", true);
                    youBlueHandler(5);

                }

                if (action.equals(ACTIONPOWERDIS)) {

                    Log.d("YouBlue React", "Power Unplugged");
                    mLogManager.writeToLogAsync("Power Disconnected", true);
                    youBlueHandler(6);

                }
            }

        };

        //register the event receivers
        registerReceiver(myWifiReceiver, wifiFilter);
        registerReceiver(myBTReceiver, btFilter);
        registerReceiver(myCallReceiver, callFilter);
        registerReceiver(myHeadsetReceiver, headsetFilter);
        registerReceiver(myPowerReceiver, powerFilter);


    }


    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * loadPreferences(false) clears YouBlueAppWidget.serviceRunning and delayedServiceRunning and
     * stores was_running as false before the widgets are refreshed, so the widget update goes out
     * after the flags are cleared.
     */
    @Override
    public void onDestroy() {
        /*cancel the timer and
        remove receivers*/

        super.onDestroy();

        mLogManager.writeToLogAsync("Service Stopped", true);

        if (toastAlertsEnable)
            Toast.makeText(this, getResources().getString(R.string.yb_service_stopped), Toast.LENGTH_SHORT).show();

        loadPreferences(false);

        //update widget
        updateWidgets();


        // Cancelling t drops every delayed action not yet run, including reconnect attempts
        // scheduled minutes ahead. If onCreate returned early the receivers were never registered
        // and unregisterReceiver fails; the catch only logs.
        try {
            t.cancel();
            unregisterReceiver(myWifiReceiver);
            unregisterReceiver(myBTReceiver);
            unregisterReceiver(myCallReceiver);
            unregisterReceiver(myHeadsetReceiver);
            unregisterReceiver(myPowerReceiver);
        } catch (Exception e) {
            Log.d("YouBlue React", "Issue with BluetoothService onDestroy.  Probably device doesn't support BT");
        }

    }

    /**
     * Asks every placed YouBlueAppWidget to refresh by broadcasting ACTION_APPWIDGET_UPDATE with
     * all of its ids, looked up through AppWidgetManager. With no widgets placed the id array is
     * empty.
     */
    public void updateWidgets() {
        Intent intent = new Intent(this, YouBlueAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), YouBlueAppWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(intent);
    }

    /**
     * Runs for every start, including repeats while the service is already running. It refreshes
     * wifiStatus and the Bluetooth status and reads an optional source extra. A widget start while
     * delayedServiceRunning is true stops the service, so the widget toggles it; an activity start
     * only shows that the service already runs. A null intent, as a restarted service can get,
     * skips the extras.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        wifiStatus = WifiStatus();

        InitializeBluetoothStatus();

        String source = "";
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // source stays empty when there are no extras, and then matches neither value below.
            if(extras!=null) {
                source = extras.getString("source");
            }
            if (source.equals("widget")) {
                if (delayedServiceRunning) {
                    stopService(new Intent(BluetoothService.this, BluetoothService.class));
                }
            }

            if (source.equals("activity")) {
                Toast.makeText(this, getResources().getString(R.string.yb_already_running), Toast.LENGTH_LONG).show();
            }
        }

        // Returns the base Service restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns 1 when associated with a network, storing its name in SSID; 2 when the adapter is on
     * but getNetworkId is -1, no network; and 3 when the adapter is off. Only the connected case
     * touches SSID.
     */
    public int WifiStatus() {

        Context context = getApplicationContext();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;

        if (wifi.isWifiEnabled()) {

            wifiInfo = wifi.getConnectionInfo();

            if (wifiInfo.getNetworkId() == -1) {
                Log.d("YouBlue React", "WiFi is not connected");

                return 2; // Not Connected
            }

            Log.d("YouBlue React", "WiFi is connected");
            Log.d("YouBlue React", wifiInfo.getSSID());
            // The connectivity receiver relies on this: it passes SSID to isWifiNetworkEnabled
            // right after this call.
            SSID = wifiInfo.getSSID();
            return 1; // Connected

        } else {
            Log.d("YouBlue React", "WiFi adapter is off");

            return 3; // Disabled
        }

    }


    /**
     * Only fills in the initial 0: adapter on gives 1 and off gives 3. Later values from the
     * Bluetooth receiver and an earlier 1 or 3 are kept, so switching the adapter off after start
     * does not change the field. With no adapter the field stays 0.
     */
    public void InitializeBluetoothStatus() {


        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                Log.d("YouBlue React", "Bluetooth Adapter is enabled");
                if (bluetoothStatus == 0) {
                    bluetoothStatus = 1;
                }
            } else {
                Log.d("YouBlue React", "Bluetooth Adapter is disabled");
                if (bluetoothStatus == 0) {
                    bluetoothStatus = 3;
                }
            }
        }
    }


    /**
     * Settings mirrored from SharedPreferences by loadPreferences on every event. Delay fields are
     * whole seconds and are scheduled at startTime + 100 + delay * 1000 ms.
     * TurnOffBTIfNoConnectionAfter counts seconds after the Bluetooth turn-on, and 0 disables that
     * check.
     */
    private boolean wifiConnectTurnOnBluetoothEnable = false;
    private int wifiConnectTurnOnBluetoothDelayBefore = 0;
    private int wifiConnectTurnOffBTIfNoConnectionAfter = 0;
    private boolean wifiConnectTurnOffBluetoothEnable = false;
    private int wifiConnectTurnOffBluetoothDelayBefore = 0;
    private boolean wifiConnectLaunchAppEnable = false;
    private int wifiConnectLaunchAppDelayBefore = 0;
    private String launchAppWifiConnectPackage = "";
    private String launchAppWifiConnectName = "";
    boolean wifiConnectNotifyEnable = false;
    /**
     * A ringtone URI string; empty means the default notification sound.
     */
    String wifiConnectNotification = "";
    private boolean wifiDisconnectTurnOnBluetoothEnable = false;
    private int wifiDisconnectTurnOnBluetoothDelayBefore = 0;
    private int wifiDisconnectTurnOffBTIfNoConnectionAfter = 0;
    private boolean wifiDisconnectTurnOffBluetoothEnable = false;
    private int wifiDisconnectTurnOffBluetoothDelayBefore = 0;
    private boolean wifiDisconnectLaunchAppEnable = false;
    private int wifiDisconnectLaunchAppDelayBefore = 0;
    private String launchAppWifiDisconnectPackage = "";
    private String launchAppWifiDisconnectName = "";
    boolean wifiDisconnectNotifyEnable = false;
    String wifiDisconnectNotification = "";

    /**
     * Per-network switches from the WifiNetworkSelector JSON. An item named ALL NETWORKS sets
     * wifiAllNetworks, which lets every network pass isWifiNetworkEnabled.
     */
    List<WifiItem> mWifiItems = new ArrayList<>();
    boolean wifiAllNetworks = true;
    /**
     * Name of the last connected network, written by WifiStatus and getSSID.
     */
    String SSID = "";

    private boolean headphonesConnectedLaunchAppEnable = false;
    private int headphonesConnectedLaunchAppDelayBefore = 0;
    private String launchAppHeadphonesConnectedPackage = "";
    private String launchAppHeadphonesConnectedName = "";
    private boolean headphonesMediaVolumeEnable = false;
    /**
     * Volume values are percentages of the music stream's maximum and the delays are seconds; both
     * are doubles because loadPreferences parses them with Double.valueOf.
     */
    private double headphonesMediaVolume = 100;
    private double headphonesMediaVolumeDelayBefore = 10;

    /**
     * Call and power switches act as soon as their event arrives, with no delay.
     */
    private boolean incomingCallTurnOnBluetoothEnable = false;
    private boolean incomingCallEndedTurnOffBluetoothEnable = false;

    private boolean outgoingCallTurnOnBluetoothEnable = false;
    private boolean outgoingCallEndedTurnOffBluetoothEnable = false;

    /**
     * Volume change applied in youBlueHandler event 4, after an incoming call ends or is missed.
     */
    private boolean CEMediaVolumeEnable = false;
    private double CEMediaVolume = 100;
    private double CEMediaVolumeDelayBefore = 10;

    /**
     * If both the turn-on and the turn-off switch are set for one power event, only turn-on runs.
     */
    private boolean powerConnectedTurnOnBluetoothEnable = false;
    private boolean powerConnectedTurnOffBluetoothEnable = false;

    private boolean powerDisconnectedTurnOnBluetoothEnable = false;
    private boolean powerDisconnectedTurnOffBluetoothEnable = false;

    /**
     * Gates the informational toasts; the polling warning in the Bluetooth receiver and the
     * activity's already-running toast show regardless.
     */
    private boolean toastAlertsEnable = true;

    private boolean general_start_on_boot = true;

    /**
     * Read by onCreate to choose foreground mode below API 26 and to pick which start toast to
     * show.
     */
    private boolean general_run_in_foreground = false;

    private boolean force_english = false;


    /**
     * Schedules app launches for event codes 1 Bluetooth connect, using the device profile's two
     * app slots, 2 Wi-Fi connect, 3 Wi-Fi disconnect and 4 headphones plugged. Each launch fires
     * on t at startTime + 100 + delay * 1000 ms. Example: a delay of 5 gives a launch 5100 ms
     * after the event. Any other code schedules nothing but still stops music and reloads
     * settings.
     */
    public void youBlueStartExternalApp(int sourceType) {

        final long startTime = System.currentTimeMillis();
        final Handler handler = new Handler();

        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Before any launch, music that is playing gets a stop command through the music service
        // command broadcast. Failures are ignored so launches still get scheduled. This happens
        // for every event code, even when no launch is configured.
        try { //stop any current media playing, then launch apps
            if (amanager.isMusicActive()) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "stop");
                sendBroadcast(intent);

            }
        } catch (Exception e) {

        }

        // Reloaded so that settings changed since the last event take effect for this one.
        loadPreferences(true);



        switch (sourceType) {

            case 1:  // BluetoothStatus Connected

                // The profile check guards getDeviceById, which returns null for an unknown
                // address.
                if (checkIfDeviceHasProfile(currentDevice)) {
                    final ReactBluetoothDevice bDevice = getDeviceById(currentDevice.getAddress());

                    // Each slot needs both its own launch switch and the profile's enabled switch;
                    // an empty package skips the slot.
                    if ((bDevice.getLaunchAppEnable()) && (bDevice.getEnabled())) {
                        final String pack = bDevice.getLaunchAppPackage();
                        final int delayBefore = (int) bDevice.getLaunchAppDelayBefore();
                        final String name = bDevice.getLaunchAppName();

                        if (!pack.equals("")) {
                            mLogManager.writeToLogAsync("Scheduling App Launch: " + name, true);
                            // The TimerTask runs on the Timer's thread; posting to handler moves
                            // startExternalApp onto the thread that created the Handler, which for
                            // the receivers is the one their onReceive runs on.
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            startExternalApp(pack);
                                            mLogManager.writeToLogAsync("Launching App: " + name, true);
                                        }
                                    });

                                }
                            }, new Date(startTime + 100 + (delayBefore * 1000)));
                        }
                    }

                    //2nd App Method

                    if ((bDevice.getLaunch2AppEnable()) && (bDevice.getEnabled())) {
                        final String pack2 = bDevice.getLaunchApp2Package();
                        final int delay2Before = (int) bDevice.getLaunchApp2DelayBefore();
                        final String name2 = bDevice.getLaunchApp2Name();

                        if (!pack2.equals("")) {
                            mLogManager.writeToLogAsync("Scheduling App Launch: " + name2, true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            startExternalApp(pack2);
                                            mLogManager.writeToLogAsync("Launching App: " + name2, true);
                                        }
                                    });
                                }
                            }, new Date(startTime + 100 + (delay2Before * 1000)));
                        }
                    }
                }
                break;

            case 2:  //WifiStatus Connected

                if (wifiConnectLaunchAppEnable) {

                    final String pack3 = launchAppWifiConnectPackage;
                    final int delay3Before = wifiConnectLaunchAppDelayBefore;

                    if (!pack3.equals("")) {
                        mLogManager.writeToLogAsync("Scheduling App Launch: " + launchAppWifiConnectName, true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startExternalApp(pack3);
                                        mLogManager.writeToLogAsync("Launching App: " + launchAppWifiConnectName, true);
                                    }
                                });

                            }
                        }, new Date(startTime + 100 + (delay3Before * 1000)));
                    }
                }
                break;

            case 3:  //WifiStatus Disconnected

                if (wifiDisconnectLaunchAppEnable) {

                    final String pack3 = launchAppWifiDisconnectPackage;
                    final int delay3Before = wifiDisconnectLaunchAppDelayBefore;

                    if (!pack3.equals("")) {
                        mLogManager.writeToLogAsync("Scheduling App Launch: " + launchAppWifiDisconnectName, true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startExternalApp(pack3);
                                        mLogManager.writeToLogAsync("Launching App: " + launchAppWifiDisconnectName, true);
                                    }
                                });

                            }
                        }, new Date(startTime + 100 + (delay3Before * 1000)));
                    }
                }
                break;

            case 4:  //Headphones connected

                if (headphonesConnectedLaunchAppEnable) {

                    final String pack3 = launchAppHeadphonesConnectedPackage;
                    final int delay3Before = headphonesConnectedLaunchAppDelayBefore;

                    if (!pack3.equals("")) {
                        mLogManager.writeToLogAsync("Scheduling App Launch: " + launchAppHeadphonesConnectedName, true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startExternalApp(pack3);
                                        mLogManager.writeToLogAsync("Launching App: " + launchAppHeadphonesConnectedName, true);
                                    }
                                });

                            }
                        }, new Date(startTime + 100 + (delay3Before * 1000)));
                    }
                }


        }


    }

    /**
     * Linear search of the profiles, comparing the Bluetooth address with getDeviceId. Returns
     * false for an empty list.
     */
    public boolean checkIfDeviceHasProfile(BluetoothDevice device) {
        boolean result = false;
        for (ReactBluetoothDevice d: mDevices) {
            if (device.getAddress().equals(d.getDeviceId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same search as checkIfDeviceHasProfile, but returns the first matching profile, or null when
     * none matches.
     */
    public ReactBluetoothDevice getDeviceById(String deviceId) {
        ReactBluetoothDevice result = null;
        for (ReactBluetoothDevice d: mDevices) {
            if (deviceId.equals(d.getDeviceId())) {
                result = d;
                break;
            }
        }
        return result;
    }

    /**
     * Starts the package's launcher activity. getLaunchIntentForPackage returns null when the
     * package is not installed or has no launcher entry; whatever startActivities then throws is
     * caught, and the launch is skipped without a message.
     */
    public void startExternalApp(final String packageName) {
        Intent intent;
        final PackageManager packageManager = getPackageManager();
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            startActivities(new Intent[]{intent});
        } catch (Exception e) {

        }
    }






    /**
     * Dispatches event codes: 1 Wi-Fi change, 2 Bluetooth connect or disconnect, 3 incoming call,
     * 4 incoming call ended or missed, 5 and 6 power connected and disconnected, 7 headphones
     * plugged, 8 outgoing call, 9 outgoing call ended. It reloads settings first, then either acts
     * at once (calls, power, sounds) or schedules TimerTasks on t that post back through handler.
     * Codes not listed do nothing.
     */
    public void youBlueHandler(int sourceType) {


        final Handler handler = new Handler();
        // Receivers are registered only when a default adapter exists, so callers reach this with
        // a non-null adapter.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        loadPreferences(true);
        // Every delay below is added to this one timestamp, so the tasks of one event keep their
        // spacing even if scheduling them takes time.
        final long startTime = System.currentTimeMillis();

        switch (sourceType) {

            case 1: //WiFi Connected

                // The Wi-Fi case is split by wifiStatus, which the receiver set to 1 or 2 just
                // before the call; any other value does nothing.
                if (wifiStatus == 1) {
                    if (wifiConnectTurnOnBluetoothEnable) {
                        // Example: a turn-on delay of 5 and an off-after of 30 enable Bluetooth at
                        // startTime + 5100 ms and check at startTime + 35100 ms. The check turns
                        // Bluetooth off only if no device has connected by then, that is,
                        // bluetoothStatus is not 4 when the task runs.
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLogManager.writeToLogAsync("Turning on Bluetooth", true);
                                        mBluetoothAdapter.enable();
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (wifiConnectTurnOnBluetoothDelayBefore * 1000)));
                        if (wifiConnectTurnOffBTIfNoConnectionAfter>0) {
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bluetoothStatus!=4) {
                                                mLogManager.writeToLogAsync("Turning off Bluetooth", true);
                                                mBluetoothAdapter.disable();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime +100 + ((wifiConnectTurnOnBluetoothDelayBefore + wifiConnectTurnOffBTIfNoConnectionAfter)*1000)));
                        }

                    }

                    // Scheduled only if the adapter is on now, and the task skips the disable if a
                    // device has connected by the time it runs.
                    if (wifiConnectTurnOffBluetoothEnable) {

                        if (mBluetoothAdapter.isEnabled()) {
                            mLogManager.writeToLogAsync("Scheduling Bluetooth Disable", true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bluetoothStatus != 4) {
                                                mLogManager.writeToLogAsync("Turning off Bluetooth", true);
                                                mBluetoothAdapter.disable();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime + 100 + (wifiConnectTurnOffBluetoothDelayBefore * 1000)));
                        }

                    }

                    // A stored ringtone URI string is played; an empty one falls back to the
                    // default notification sound. Errors such as an unplayable URI are printed and
                    // the other actions go on.
                    if (wifiConnectNotifyEnable) {
                        Log.d("YouBlue React", "Notification Play: " + wifiConnectNotification);
                        mLogManager.writeToLogAsync("Playing Notification", true);
                        if (!wifiConnectNotification.equals("")) {
                            Uri notification = null;
                            try {
                                notification = Uri.parse(wifiConnectNotification);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Uri notification = null;
                            try {
                                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    }
                }


                // Mirror of the connect branch, using the disconnect settings.
                if (wifiStatus == 2) { //WiFi Disconnected
                    if (wifiDisconnectTurnOnBluetoothEnable) {
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLogManager.writeToLogAsync("Turning on Bluetooth", true);
                                        mBluetoothAdapter.enable();
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (wifiDisconnectTurnOnBluetoothDelayBefore * 1000)));
                        if (wifiDisconnectTurnOffBTIfNoConnectionAfter>0) {
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bluetoothStatus!=4) {
                                                mLogManager.writeToLogAsync("Turning off Bluetooth", true);
                                                mBluetoothAdapter.disable();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime +100 + ((wifiDisconnectTurnOnBluetoothDelayBefore + wifiDisconnectTurnOffBTIfNoConnectionAfter)*1000)));
                        }

                    }

                    if (wifiDisconnectTurnOffBluetoothEnable) {

                        if (mBluetoothAdapter.isEnabled()) {
                            mLogManager.writeToLogAsync("Scheduling Bluetooth Disable", true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bluetoothStatus != 4) {
                                                mLogManager.writeToLogAsync("Turning off Bluetooth", true);
                                                mBluetoothAdapter.disable();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime + 100 + (wifiDisconnectTurnOffBluetoothDelayBefore * 1000)));
                        }
                    }

                    if (wifiDisconnectNotifyEnable) {
                        Log.d("YouBlue React", "Notification Play: " + wifiDisconnectNotification);


                        if (!wifiDisconnectNotification.equals("")) {
                            mLogManager.writeToLogAsync("Playing Notification", true);
                            Uri notification = null;
                            try {

                                notification = Uri.parse(wifiDisconnectNotification);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            Uri notification = null;
                            try {
                                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
                break;

            // The return statements below leave youBlueHandler, not just the switch: devices with
            // no profile, or with the profile switched off, get no Bluetooth actions at all.
            case 2: //Bluetooth connection change

                if (!checkIfDeviceHasProfile(currentDevice)) {
                    mLogManager.writeToLogAsync(currentDeviceName + " has no profile", true);
                    return;
                }
                final ReactBluetoothDevice bDevice = getDeviceById(currentDevice.getAddress());
                if (!bDevice.getEnabled()) {
                    mLogManager.writeToLogAsync(currentDeviceName + " profile is off", true);
                    return;
                }

                // Connect branch, entered when the receiver has just set 4.
                if (bluetoothStatus == 4) {

                    // LAE and LA come from the profile's first launch slot. When that slot is on,
                    // media keys go only to that package; otherwise a generic music service
                    // command broadcast is sent.
                    final boolean LAE = bDevice.getLaunchAppEnable();
                    final String LA = bDevice.getLaunchAppPackage();

                    if (bDevice.getSendMediaPlayEnable()) {

                        final int delay = (int) bDevice.getSendMediaPlayDelayBefore();
                        mLogManager.writeToLogAsync("Scheduling Media PLAY Command", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (LAE) {
                                            // A media button press is a key-down followed by a
                                            // key-up. The same Intent is reused, and its key extra
                                            // replaced, between the two ordered broadcasts.
                                            Intent bluetoothIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                                            bluetoothIntent.setPackage(LA);
                                            Log.d("YouBlue React", "Sending Play to : " + LA);
                                            mLogManager.writeToLogAsync("Sending PLAY Command to : " + LA, true);

                                            synchronized (this) {

                                                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);

                                                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);


                                            }
                                        } else {
                                            mLogManager.writeToLogAsync("Sending Abstract Media PLAY Command", true);
                                            Intent bluetoothIntent = new Intent("com.android.music.musicservicecommand");
                                            bluetoothIntent.putExtra("command", "play");
                                            sendBroadcast(bluetoothIntent);

                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                    }


                    // Stop-on-connect sends a pause at the delay and a stop 1.1 s later. Example:
                    // a delay of 3 gives the pause at startTime + 3100 ms and the stop at
                    // startTime + 4200 ms.
                    if (bDevice.getSendMediaStopOnConnectEnable()) {

                        final int delay = (int) bDevice.getSendMediaStopOnConnectDelayBefore();
                        mLogManager.writeToLogAsync("Scheduling Media Pause Command", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (LAE) {
                                            Intent bluetoothIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                                            bluetoothIntent.setPackage(LA);
                                            Log.d("YouBlue React", "Sending Pause to : " + LA);
                                            mLogManager.writeToLogAsync("Sending Pause to : " + LA, true);
                                            KeyEvent keyEvent;
                                            synchronized (this) {
                                                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);

                                                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);
                                            }
                                        } else {
                                            Intent bluetoothIntent = new Intent("com.android.music.musicservicecommand");
                                            bluetoothIntent.putExtra("command", "pause");
                                            mLogManager.writeToLogAsync("Sending Abstract Pause Command", true);
                                            sendBroadcast(bluetoothIntent);

                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                        //delayed stop command
                        mLogManager.writeToLogAsync("Scheduling Media STOP Command", true);
                        // Second step of stop-on-connect, using the same package rule as the
                        // pause.
                        t.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (LAE) {

                                            Intent bluetoothIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                                            bluetoothIntent.setPackage(LA);
                                            Log.d("YouBlue React", "Sending Stop to : " + LA);
                                            mLogManager.writeToLogAsync("Sending Stop to : " + LA, true);
                                            KeyEvent keyEvent;
                                            synchronized (this) {
                                                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);

                                                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);
                                            }
                                        } else {
                                            Intent bluetoothIntent = new Intent("com.android.music.musicservicecommand");
                                            bluetoothIntent.putExtra("command", "stop");
                                            mLogManager.writeToLogAsync("Sending Abstract Stop Command", true);
                                            sendBroadcast(bluetoothIntent);

                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 1200 + (delay * 1000)));
                    }


                    // Turns Wi-Fi off after the profile's delay, independent of the Wi-Fi settings
                    // handled in event 1.
                    if (bDevice.getTurnOffWiFiEnable()) {
                        final int delay = (int) bDevice.getTurnOffWiFiDelayBefore();
                        mLogManager.writeToLogAsync("Scheduling WiFi Disable", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLogManager.writeToLogAsync("Turning off WiFi", true);
                                        wifiManager.setWifiEnabled(false);
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                    }


                    // The percentage becomes a stream index by (volume / 100) * max, truncated.
                    // Example: 60 with a maximum of 15 gives 9, and 70 gives 10.5, stored as 10.
                    // The index is fixed when scheduling, not when the task runs.
                    if (bDevice.getMediaVolumeEnable()) {
                        try {
                            final double volume = bDevice.getMediaVolume();
                            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            final int newVolume = (int) ((volume/100)*max);

                            int delay = (int) bDevice.getMediaVolumeDelayBefore();
                            mLogManager.writeToLogAsync("Scheduling Volume Change", true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLogManager.writeToLogAsync("Setting Volume: " + volume, true);
                                            try {
                                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime + 100 + (delay * 1000)));
                            Log.d("YouBlue React", "Setting media volume to : " + newVolume + " after " + delay + " seconds");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Connect sound, played at once rather than through t, with the same
                    // empty-means-default rule as the Wi-Fi sounds.
                    if (bDevice.getBluetoothConnectNotifyEnable()) {
                        Log.d("YouBlue React", "Notification Play: " + bDevice.getBluetoothConnectNotification());

                        if (!(bDevice.getBluetoothConnectNotification().equals(""))) {
                            mLogManager.writeToLogAsync("Playing Notification", true);
                            try {
                                Uri notification = Uri.parse(bDevice.getBluetoothConnectNotification());
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } else {

                            Uri notification = null;
                            try {
                                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }

                }

                //BT Disconnect Handler Code
                if (bluetoothStatus == 2) {

                    // Disconnect branch, entered when the receiver has just moved bluetoothStatus
                    // from 4 to 2.
                    if (bDevice.getTurnOnWiFiEnable()) {
                        final int delay = (int) bDevice.getTurnOnWiFiDelayBefore();
                        mLogManager.writeToLogAsync("Scheduling WiFi Enable", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLogManager.writeToLogAsync("Turning on WiFi", true);
                                        wifiManager.setWifiEnabled(true);
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                    }

                    // The task reads bluetoothStatus when it fires, so a reconnect during the
                    // delay keeps the adapter on.
                    if (bDevice.getTurnOffBluetoothEnable()) {
                        final int delay = (int) bDevice.getTurnOffBluetoothDelayBefore();
                        mLogManager.writeToLogAsync("Scheduling Bluetooth Disable", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bluetoothStatus != 4) {
                                            mLogManager.writeToLogAsync("Turning off Bluetooth", true);
                                            mBluetoothAdapter.disable();
                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                    }

                    // Attempt i, counting from 0, enables the adapter at startTime + minutes *
                    // 60000 * (i + 1) ms and, BTOnForXSeconds later, disables it again unless a
                    // device is connected then. Example: 5 minutes, 3 attempts and 20 seconds
                    // enable at 5, 10 and 15 minutes and check at 5:20, 10:20 and 15:20. These
                    // times carry no extra 100 ms.
                    if (bDevice.getAttemptReconnectEnable()) {
                        for (int i = 0; i < bDevice.getAttemptReconnectNumOfAttempts(); i++) {
                            final int currentLoop = i;
                            // The int cast applies to the getter's value before multiplying, so a
                            // fraction of a minute is dropped. The product is int milliseconds and
                            // stays in range while minutes times attempts is below 35791. mDelay
                            // goes straight into a Date at scheduling, so later iterations do not
                            // move earlier tasks.
                            mDelay = (int) bDevice.getAttemptReconnectMinBetween() * 60000 * (currentLoop + 1);
                            mLogManager.writeToLogAsync("Scheduling Bluetooth reconnect attempts", true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLogManager.writeToLogAsync("Turning on Bluetooth", true);
                                            mBluetoothAdapter.enable();
                                        }
                                    });
                                }
                            }, new Date(startTime + mDelay));


                            // Runs BTOnForXSeconds after its enable. A device connected by then
                            // keeps the adapter on and, with toasts on, gets the connected toast;
                            // otherwise the adapter is turned off until the next attempt.
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bluetoothStatus == 4) {
                                                if (toastAlertsEnable) {
                                                    Toast.makeText(BluetoothService.this, getResources().getString(R.string.yb_bt_conn), Toast.LENGTH_SHORT).show();
                                                    mLogManager.writeToLogAsync("Bluetooth connected during re-connect attempts", true);
                                                }
                                            } else {
                                                mLogManager.writeToLogAsync("Turning off Bluetooth", true);
                                                mBluetoothAdapter.disable();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime + mDelay + ((int) bDevice.getAttemptReconnectBTOnForXSeconds() * 1000)));
                            if (bluetoothStatus == 4)
                                return;
                        }
                    }

                    // Read again for the disconnect actions, with the same first-slot rule as on
                    // connect.
                    final boolean LAE = bDevice.getLaunchAppEnable();
                    final String LA = bDevice.getLaunchAppPackage();

                    // Stop-on-disconnect sends one stop key or command after the delay, without
                    // the pause used on connect.
                    if (bDevice.getSendMediaStopEnable()) {
                        final int delay = (int) bDevice.getSendMediaStopDelayBefore();
                        mLogManager.writeToLogAsync("Scheduling Media STOP Command", true);
                        t.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (LAE) {

                                            Intent bluetoothIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                                            bluetoothIntent.setPackage(LA);
                                            Log.d("YouBlue React", "Sending Stop to : " + LA);
                                            mLogManager.writeToLogAsync("Sending Stop to : " + LA, true);
                                            KeyEvent keyEvent;
                                            synchronized (this) {
                                                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);

                                                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
                                                bluetoothIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                                                sendOrderedBroadcast(bluetoothIntent, null);
                                            }
                                        } else {
                                            Intent bluetoothIntent = new Intent("com.android.music.musicservicecommand");
                                            bluetoothIntent.putExtra("command", "stop");
                                            mLogManager.writeToLogAsync("Sending Abstract Stop Command", true);
                                            sendBroadcast(bluetoothIntent);

                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                    }


                    // The disconnect volume uses its own percentage and delay, with the same
                    // truncation as on connect.
                    if (bDevice.getMediaVolumeEnableDis()) {
                        try {
                            final double volume = bDevice.getMediaVolumeDis();
                            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            final int newVolume = (int) ((volume/100)*max);

                            final int delay = (int) bDevice.getMediaVolumeDelayBeforeDis();
                            mLogManager.writeToLogAsync("Scheduling Volume Change (Disconnect)", true);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLogManager.writeToLogAsync("Setting Volume (Disconnect): " + volume, true);
                                            try {
                                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }, new Date(startTime + 100 + (delay * 1000)));
                            Log.d("YouBlue React", "Setting media volume to : " + newVolume + " after " + delay + " seconds");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Disconnect sound, played at once, with the same empty-means-default rule.
                    if (bDevice.getBluetoothDisconnectNotifyEnable()) {
                        mLogManager.writeToLogAsync("Playing Notification", true);
                        Log.d("YouBlue React", "Notification Play: " + bDevice.getBluetoothDisconnectNotification());

                        if (!(bDevice.getBluetoothDisconnectNotification().equals(""))) {
                            try {
                                Uri notification = Uri.parse(bDevice.getBluetoothDisconnectNotification());
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            Uri notification = null;
                            try {
                                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
                break;
            // Whatever bluetoothStatus is, the adapter is enabled at once when
            // incomingCallTurnOnBluetoothEnable is set.
            case 3: //Incoming Call
                if (bluetoothStatus == 4) {
                    if (incomingCallTurnOnBluetoothEnable) {
                        if (toastAlertsEnable)
                            Toast.makeText(BluetoothService.this, getResources().getString(R.string.incoming_call), Toast.LENGTH_SHORT).show();
                        mLogManager.writeToLogAsync("Incoming Call : Turning on Bluetooth", true);
                        mBluetoothAdapter.enable();
                    }
                } else {
                    if (incomingCallTurnOnBluetoothEnable) {
                        if (toastAlertsEnable)
                            Toast.makeText(BluetoothService.this, getResources().getString(R.string.incoming_call), Toast.LENGTH_SHORT).show();
                        mLogManager.writeToLogAsync("Incoming Call : Turning on Bluetooth", true);
                        mBluetoothAdapter.enable();
                    }
                }

                break;

            // Likewise, the adapter is disabled at once when the setting is on, even with a device
            // connected. The volume change below is handled on its own, whether or not Bluetooth
            // was touched.
            case 4:  //Call Ended
                if (bluetoothStatus == 4) {

                    if (incomingCallEndedTurnOffBluetoothEnable) {
                        if (toastAlertsEnable)
                            Toast.makeText(BluetoothService.this, getResources().getString(R.string.incoming_call_ended), Toast.LENGTH_SHORT).show();
                        mLogManager.writeToLogAsync("Incoming Call Ended : Turning off Bluetooth", true);
                        mBluetoothAdapter.disable();
                    }
                } else {
                    if (incomingCallEndedTurnOffBluetoothEnable) {
                        if (toastAlertsEnable)
                            Toast.makeText(BluetoothService.this, getResources().getString(R.string.incoming_call_ended), Toast.LENGTH_SHORT).show();

                        mLogManager.writeToLogAsync("Incoming Call Ended : Turning off Bluetooth", true);
                        mBluetoothAdapter.disable();
                    }
                }

                // Uses CEMediaVolume and CEMediaVolumeDelayBefore, with the same percent-to-index
                // truncation as the device volumes.
                if (CEMediaVolumeEnable) {
                    try {
                        final double volume = CEMediaVolume;
                        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int newVolume = (int) ((volume/100)*max);
                        int delay = (int) CEMediaVolumeDelayBefore;
                        mLogManager.writeToLogAsync("Call Ended : Scheduling Volume Change", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mLogManager.writeToLogAsync("Setting Media Volume: " + CEMediaVolume, true);
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                        Log.d("YouBlue React", "Setting media volume to : " + newVolume + " after " + delay + " seconds");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // The outgoing call switches act at once, with no delay and no status check.
            case 8: //Outgoing Call
                if (outgoingCallTurnOnBluetoothEnable) {
                    if (toastAlertsEnable)
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.outgoing_call), Toast.LENGTH_SHORT).show();
                    mLogManager.writeToLogAsync("Outgoing Call : Turning on Bluetooth", true);
                    mBluetoothAdapter.enable();
                }

                break;
            // Unlike the power cases, this disable does not check for a connected device.
            case 9: //Outgoing Call Ended
                if (outgoingCallEndedTurnOffBluetoothEnable) {
                    if (toastAlertsEnable)
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.outgoing_call_ended), Toast.LENGTH_SHORT).show();
                    mLogManager.writeToLogAsync("Outgoing Call Ended : Turning off Bluetooth", true);
                    mBluetoothAdapter.disable();
                }

                break;
            // Turn-on wins when both switches are set. Turn-off shows its toast but skips the
            // disable while a device is connected.
            case 5: //Power Connected
                if (powerConnectedTurnOnBluetoothEnable) {
                    if (toastAlertsEnable)
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.power_connected), Toast.LENGTH_SHORT).show();
                    mLogManager.writeToLogAsync("Power Connected : Turning on Bluetooth", true);
                    mBluetoothAdapter.enable();
                } else if (powerConnectedTurnOffBluetoothEnable) {
                    if (toastAlertsEnable)
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.power_connected), Toast.LENGTH_SHORT).show();
                    if (bluetoothStatus != 4) {
                        mLogManager.writeToLogAsync("Power Connected : Turning off Bluetooth", true);
                        mBluetoothAdapter.disable();
                    }
                }

                break;
            case 6: //Power Disconnected
                if (powerDisconnectedTurnOnBluetoothEnable) {
                    if (toastAlertsEnable)
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.power_disconnected), Toast.LENGTH_SHORT).show();
                    mLogManager.writeToLogAsync("Power Disconnected : Turning on Bluetooth", true);
                    mBluetoothAdapter.enable();
                } else if (powerDisconnectedTurnOffBluetoothEnable) {
                    if (toastAlertsEnable)
                        Toast.makeText(BluetoothService.this, getResources().getString(R.string.power_disconnected), Toast.LENGTH_SHORT).show();
                    if (bluetoothStatus != 4) {
                        mLogManager.writeToLogAsync("Power Disconnected : Turning off Bluetooth", true);
                        mBluetoothAdapter.disable();
                    }
                }

                break;
            // Only the volume is handled here; the headphone app launch was already scheduled by
            // youBlueStartExternalApp(4).
            case 7: //Headphones Connected
                if (headphonesMediaVolumeEnable) {
                    try {
                        final double volume = headphonesMediaVolume;
                        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int newVolume = (int) ((volume/100)*max);

                        int delay = (int) headphonesMediaVolumeDelayBefore;
                        mLogManager.writeToLogAsync("Headphones : Scheduling Volume Change", true);
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mLogManager.writeToLogAsync("Setting Media Volume: " + headphonesMediaVolume, true);
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }, new Date(startTime + 100 + (delay * 1000)));
                        Log.d("YouBlue React", "Setting media volume to : " + newVolume + " after " + delay + " seconds");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

        }

    }



    /**
     * Scratch value for the reconnect loop. Each iteration writes it and reads it straight into a
     * Date, so the scheduled tasks keep their own times.
     */
    private int mDelay = 0;



    /**
     * Builds the ongoing notification for startForeground; tapping it opens MainActivity through a
     * PendingIntent with REQUEST_CODE. On API 26+ the channel must exist first, so it is created
     * here. Below that NotificationCompat takes the channel id, but the platform has no channels.
     */
    private Notification buildNotification () {

        Intent notificationIntent;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification.Builder mPublicBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.yb_service))
                    .setContentText(getResources().getString(R.string.minimize_notifications))
                    .setTicker("Running in Foreground");

            notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, notificationIntent, 0);
            mPublicBuilder.setContentIntent(pendingIntent);
            return mPublicBuilder.build();
        } else {
            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.yb_service))
                    .setContentText(getResources().getString(R.string.minimize_notifications))
                    .setTicker("Running in Foreground");

            notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, notificationIntent, 0);
            mBuilder.setContentIntent(pendingIntent);
            return mBuilder.build();
        }


    }

    /**
     * IMPORTANCE_LOW keeps the notification silent, VISIBILITY_SECRET hides it on the lock screen,
     * and lights and vibration are off.
     */
    private void createNotificationChannel () {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(false);
            channel.enableVibration(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Writes the current profile list and os back to settings.json as pretty-printed JSON,
     * replacing the file's contents. loadPreferences calls it when
     * DeviceUtil.handleUpgradeToDeviceIdAndRenaming returns true.
     */
    private void saveCurrentDeviceList() {

        ReactDevices devices = new ReactDevices();
        devices.setDeviceList(mDevices);
        devices.setOs(os);
        String saveString = toJSON(devices);
        Log.d("YouBlue React", "Saving current device list from Service");
        writeSettingsToFile(saveString,"settings.json");

    }

    /**
     * The parameter shadows the mDevices field but is the ReactDevices wrapper, not the list.
     * Serialising against ReactDevices.class writes that type's fields.
     */
    private String toJSON(ReactDevices mDevices) {

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        return gson.toJson(mDevices, ReactDevices.class);
    }

    /**
     * MODE_PRIVATE replaces any existing file in the app's private storage. The bytes use the
     * platform default charset, which is UTF-8 on Android. Errors are only logged.
     */
    private void writeSettingsToFile(String settingsString, String fileName) {
        Log.d("YouBlue React", "writeSettingsToFile from Service");
        try {
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(settingsString.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("YouBlue React", "File not found exception");
        } catch (IOException e) {
            Log.d("YouBlue React", "IO exception writeSettingsToFile");
        }
    }


    /**
     * Called at service start, on every event and at stop. It rebuilds mDevices from
     * settings.json, rewrites the file if the upgrade helper returns true, sets
     * YouBlueAppWidget.serviceRunning and delayedServiceRunning, stores was_running, then reloads
     * every setting field from the default SharedPreferences. Delays and volumes are stored as
     * strings, so a value that does not parse throws NumberFormatException out of this method.
     */
    public void loadPreferences(boolean wasRunning) {
        // Reset before reading, so a missing or empty file leaves an empty list rather than the
        // previous one.
        mDevices = new ArrayList<>();
        grabSettingsFromFile("settings.json");

        if (DeviceUtil.handleUpgradeToDeviceIdAndRenaming(mDevices)) {
            saveCurrentDeviceList();
        }

        YouBlueAppWidget.serviceRunning = wasRunning;

        // delayedServiceRunning turns true 200 ms later, through a separate Timer and a Handler on
        // the calling thread, and only when it is still false now; once true, later calls leave it
        // alone. Stopping sets it false at once.
        if (!delayedServiceRunning && wasRunning) {
            Timer timer = new Timer();
            final Handler myHandler = new Handler();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            delayedServiceRunning = wasRunning;
                        }
                    });
                }
            }, 200);
        } else if (!wasRunning) {
            delayedServiceRunning = false;
        }


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        // was_running records whether the service is running as of this call; apply writes it
        // asynchronously.
        editor.putBoolean("was_running", wasRunning);
        editor.apply();
        Log.d("YouBlueReact", "Setting wasRunning to " + wasRunning);

        wifiConnectTurnOnBluetoothEnable = sharedPref.getBoolean("wifiConnectTurnOnBluetoothEnable", false);
        wifiConnectTurnOnBluetoothDelayBefore = Integer.valueOf(sharedPref.getString("wifiConnectTurnOnBluetoothDelayBefore", "0"));
        wifiConnectTurnOffBTIfNoConnectionAfter = Integer.valueOf(sharedPref.getString("wifiConnectTurnOffBTIfNoConnectionAfter", "0"));
        wifiConnectTurnOffBluetoothEnable = sharedPref.getBoolean("wifiConnectTurnOffBluetoothEnable", false);
        wifiConnectTurnOffBluetoothDelayBefore = Integer.valueOf(sharedPref.getString("wifiConnectTurnOffBluetoothDelayBefore", "0"));
        wifiConnectLaunchAppEnable = sharedPref.getBoolean("wifiConnectLaunchAppEnable", false);
        wifiConnectLaunchAppDelayBefore = Integer.valueOf(sharedPref.getString("wifiConnectLaunchAppDelayBefore", "0"));
        launchAppWifiConnectPackage = sharedPref.getString("launchAppWifiConnectPackage", "");
        launchAppWifiConnectName = sharedPref.getString("launchAppWifiConnectName", "");
        wifiConnectNotifyEnable = sharedPref.getBoolean("wifiConnectNotifyEnable", false);
        wifiConnectNotification = sharedPref.getString("wifiConnectNotification", "");
        wifiDisconnectTurnOnBluetoothEnable = sharedPref.getBoolean("wifiDisconnectTurnOnBluetoothEnable", false);
        wifiDisconnectTurnOnBluetoothDelayBefore = Integer.valueOf(sharedPref.getString("wifiDisconnectTurnOnBluetoothDelayBefore", "0"));
        wifiDisconnectTurnOffBTIfNoConnectionAfter = Integer.valueOf(sharedPref.getString("wifiDisconnectTurnOffBTIfNoConnectionAfter", "0"));
        wifiDisconnectTurnOffBluetoothEnable = sharedPref.getBoolean("wifiDisconnectTurnOffBluetoothEnable", false);
        wifiDisconnectTurnOffBluetoothDelayBefore = Integer.valueOf(sharedPref.getString("wifiDisconnectTurnOffBluetoothDelayBefore", "0"));
        wifiDisconnectLaunchAppEnable = sharedPref.getBoolean("wifiDisconnectLaunchAppEnable", false);
        wifiDisconnectLaunchAppDelayBefore = Integer.valueOf(sharedPref.getString("wifiDisconnectLaunchAppDelayBefore", "0"));
        launchAppWifiDisconnectPackage = sharedPref.getString("launchAppWifiDisconnectPackage", "");
        launchAppWifiDisconnectName = sharedPref.getString("launchAppWifiDisconnectName", "");
        wifiDisconnectNotifyEnable = sharedPref.getBoolean("wifiDisconnectNotifyEnable", false);
        wifiDisconnectNotification = sharedPref.getString("wifiDisconnectNotification", "");

        // The Wi-Fi network choices arrive as one JSON string. A missing, empty or literal "null"
        // value means no list was saved, and an enabled ALL NETWORKS item is added so that every
        // network counts.
        String valueJsonString = sharedPref.getString(WifiNetworkSelector.JSON_WIFI_NETWORKS, "");
        Gson gson;
        if (!("null".equals(valueJsonString) || valueJsonString == null || valueJsonString.length()<=0)) {
            gson = new GsonBuilder().create();
            WifiItems wifiItems = gson.fromJson(valueJsonString, WifiItems.class);
            mWifiItems = wifiItems.mItemList;
        } else {
            mWifiItems.add(new WifiItem("ALL NETWORKS", true));
        }
        // No break: if several items are named ALL NETWORKS, the last one decides. With none,
        // wifiAllNetworks keeps its previous value, which is true in a new instance.
        if (mWifiItems != null) {
            for (WifiItem w: mWifiItems) {
                if ("ALL NETWORKS".equals(w.name)) {
                    wifiAllNetworks = w.enabled;
                }
            }
        }


        headphonesConnectedLaunchAppEnable = sharedPref.getBoolean("headphonesConnectedLaunchAppEnable", false);
        headphonesConnectedLaunchAppDelayBefore = Integer.valueOf(sharedPref.getString("headphonesConnectedLaunchAppDelayBefore", "0"));
        launchAppHeadphonesConnectedPackage = sharedPref.getString("launchAppHeadphonesConnectedPackage", "");
        launchAppHeadphonesConnectedName = sharedPref.getString("launchAppHeadphonesConnectedName", "");
        headphonesMediaVolumeEnable = sharedPref.getBoolean("headphonesMediaVolumeEnable", false);
        headphonesMediaVolume = Double.valueOf(sharedPref.getString("headphonesMediaVolume", "100"));
        headphonesMediaVolumeDelayBefore = Double.valueOf(sharedPref.getString("headphonesMediaVolumeDelayBefore", "10"));

        incomingCallTurnOnBluetoothEnable = sharedPref.getBoolean("incomingCallTurnOnBluetoothEnable", false);
        incomingCallEndedTurnOffBluetoothEnable = sharedPref.getBoolean("incomingCallEndedTurnOffBluetoothEnable", false);

        outgoingCallTurnOnBluetoothEnable = sharedPref.getBoolean("outgoingCallTurnOnBluetoothEnable", false);
        outgoingCallEndedTurnOffBluetoothEnable = sharedPref.getBoolean("outgoingCallEndedTurnOffBluetoothEnable", false);

        CEMediaVolumeEnable = sharedPref.getBoolean("CEMediaVolumeEnable", false);
        CEMediaVolume = Double.valueOf(sharedPref.getString("CEMediaVolume", "100"));
        CEMediaVolumeDelayBefore = Double.valueOf(sharedPref.getString("CEMediaVolumeDelayBefore", "10"));

        powerConnectedTurnOnBluetoothEnable = sharedPref.getBoolean("powerConnectedTurnOnBluetoothEnable", false);
        powerConnectedTurnOffBluetoothEnable = sharedPref.getBoolean("powerConnectedTurnOffBluetoothEnable", false);

        powerDisconnectedTurnOnBluetoothEnable = sharedPref.getBoolean("powerDisconnectedTurnOnBluetoothEnable", false);
        powerDisconnectedTurnOffBluetoothEnable = sharedPref.getBoolean("powerDisconnectedTurnOffBluetoothEnable", false);

        toastAlertsEnable = sharedPref.getBoolean("toastAlertsEnable", true);

        general_start_on_boot = sharedPref.getBoolean("general_start_on_boot", true);

        general_run_in_foreground = sharedPref.getBoolean("general_run_in_foreground", false);

        force_english = sharedPref.getBoolean("force_english", false);

    }



    /**
     * Display name from DeviceUtil.getAlias for the device in the latest ACL event, used in toasts
     * and log lines; it holds a placeholder until the first event.
     */
    private String currentDeviceName = "notADevice";

    /**
     * Reads the whole file line by line and joins the lines without separators, which leaves JSON
     * valid. A missing file is only logged and leaves mDevices as the caller set it. A null parse
     * result, as Gson returns for empty input, leaves both mDevices and os unchanged.
     */
    public void grabSettingsFromFile(String fileName) {

        try{
            FileInputStream fis = openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            String jsonString = sb.toString();
            ReactDevices devices = parseJSON(jsonString);
            if (devices != null) {
                mDevices = devices.getDeviceList();
                os = devices.getOs();
            }
        } catch (FileNotFoundException e) {
            Log.d("YouBlue React", "File not found exception");
        } catch (IOException e) {
            Log.d("YouBlue React", "IO exception grabSettingsFromFile");
        }
    }

    /**
     * Gson returns null for empty input; malformed input makes it throw JsonSyntaxException, an
     * unchecked exception, to the caller.
     */
    public ReactDevices parseJSON(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, ReactDevices.class);
    }

    /**
     * Matches by display name rather than address, with an exact, case-sensitive comparison, and
     * returns true on the first match.
     */
    public boolean checkIfDeviceInList(String remoteName) {
        boolean result = false;
        for (ReactBluetoothDevice d: mDevices) {
            if (d.getDeviceName().equals(remoteName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the enabled flag of the first profile whose id equals the device address, and false
     * for a device with no profile.
     */
    public boolean isDeviceEnabled(BluetoothDevice device) {
        boolean result = false;
        for (ReactBluetoothDevice d: mDevices) {
            if (device.getAddress().equals(d.getDeviceId())) {
                result = d.getEnabled();
                break;
            }
        }
        return result;
    }

    /**
     * Unlike WifiStatus, clears SSID to empty when the adapter is off or not associated, then
     * returns the stored value.
     */
    public String getSSID() {

        Context context = getApplicationContext();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;

        if (wifi.isWifiEnabled()) {

            wifiInfo = wifi.getConnectionInfo();

            if (wifiInfo.getNetworkId() == -1) {
                SSID = "";
            } else {
                SSID = wifiInfo.getSSID();
            }
        } else {
            SSID = "";
        }
        return SSID;
    }

    /**
     * wifiAllNetworks lets every network through. Otherwise the first item whose name equals ssid
     * exactly decides, and an unlisted network is refused. WifiInfo.getSSID returns UTF-8 names
     * wrapped in double quotes, so stored names must have that form to match.
     */
    public boolean isWifiNetworkEnabled(String ssid) {
        if (wifiAllNetworks) {
            return true;
        }
        if (mWifiItems != null) {
            for (WifiItem w : mWifiItems) {
                Log.d("YouBlue React", w.name+" compare to "+ssid);
                if (w.name.equals(ssid)) {
                    return w.enabled;
                }
            }
        }
        return false;
    }

}
