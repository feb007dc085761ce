/*
 * Robolectric tests that start BluetoothService and then feed it system broadcasts: Wi-Fi
 * connectivity changes, Bluetooth ACL connects and disconnects, phone-state changes, headset plugs
 * and power events. Each test sets its reactions through shared preferences or through
 * ReactBluetoothDevice profiles saved with writeSettings, starts the service, broadcasts, and runs
 * timers for delayed actions. It then checks the adapter and Wi-Fi state, the music volume, the
 * launched packages, the sent broadcasts and the log. Music volume starts at the maximum, so a
 * setting of 50 shows up as max / 2.
 */
package com.sybeto.youbluereact;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.sybeto.youbluereact.models.WifiItem;
import com.sybeto.youbluereact.models.WifiItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service's reactions to Wi-Fi, Bluetooth, call, headset and power events. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {

    /**
     * Set again in setUp for each test. max is the music stream's maximum volume, the reference
     * value for the 50 percent checks, and car is the device used by the profile tests.
     */
    private WifiManager wifi;
    private AudioManager audio;
    private int max;
    private BluetoothDevice car;

    @Before
    public void setUp() {
        wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume starts at max, so a drop to max / 2 can only come from the service.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        installApp("com.example.music", "Music");
        installApp("com.example.nav", "Nav");
        car = device("00:11:22:33:44:55", "Car");
    }

    /**
     * Makes the shadow Wi-Fi manager report this SSID and network id. Id -1 is Android's value for
     * having no current network, and the disconnect step uses it.
     */
    private WifiInfo wifiNetwork(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
        return info;
    }

    /**
     * Builds the stored network list as JSON, with an entry named ALL NETWORKS set to false, then
     * the given SSID set to true.
     */
    private static String networks(String ssid) {
        return new Gson().toJson(new WifiItems(Arrays.asList(new WifiItem("ALL NETWORKS", false), new WifiItem(ssid, true))));
    }

    private static Intent acl(String action, BluetoothDevice device) {
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    private static void call(String state) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    /**
     * Empties the started-activity queue and keeps only package names, so launch order does not
     * matter and repeated launches count once.
     */
    private static Set<String> launchedPackages() {
        Set<String> packages = new HashSet<>();
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
            packages.add(i.getComponent().getPackageName());
        }
        return packages;
    }

    /**
     * The shadow keeps every broadcast sent during the test, so this looks through all of them for
     * one whose "command" extra equals the given value.
     */
    private static boolean sent(String command) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (command.equals(i.getStringExtra("command"))) return true;
        }
        return false;
    }

    /** Starts the service with Wi-Fi and Bluetooth off, then Wi-Fi joins the network set up. */
    private ServiceController<BluetoothService> startServiceThenJoinWifi() throws InterruptedException {
        // Both radios are off at the start, so later changes can be traced to the events below.
        wifi.setWifiEnabled(false);
        shadowOf(adapter()).setEnabled(false);
        ServiceController<BluetoothService> service = startService();

        wifi.setWifiEnabled(true);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Timers run after the connectivity broadcast, so any delayed Wi-Fi reaction has happened
        // before the controller is returned.
        runTimers(500);
        return service;
    }

    @Test
    public void wifiConnectAndDisconnectReactForAnEnabledNetwork() throws Exception {
        WifiInfo home = wifiNetwork("Home", 1);
        // The SSID is taken from the WifiInfo itself, so it matches the shadow's formatting of the
        // name. The turn-off delay of "1" pairs with runTimers(1000) below.
        prefs().edit().putString(WifiNetworkSelector.JSON_WIFI_NETWORKS, networks(home.getSSID()))
                .putBoolean("wifiConnectTurnOnBluetoothEnable", true)
                .putString("wifiConnectTurnOffBTIfNoConnectionAfter", "1")
                .putBoolean("wifiConnectLaunchAppEnable", true)
                .putString("launchAppWifiConnectPackage", "com.example.nav")
                .putBoolean("wifiConnectNotifyEnable", true)
                .putBoolean("wifiDisconnectTurnOffBluetoothEnable", true).commit();
        startServiceThenJoinWifi();
        assertTrue(adapter().isEnabled());
        assertEquals(Set.of("com.example.nav"), launchedPackages());
        assertTrue(log().contains("Playing Notification"));
        // No device connects in the meantime, so the planned turn-off must fire.
        runTimers(1000);
        assertFalse("off again when no device connected", adapter().isEnabled());

        shadowOf(adapter()).setEnabled(true);
        // The same SSID with network id -1 is the disconnect. Bluetooth is turned on first so that
        // the disconnect's turn-off can be seen.
        wifiNetwork(home.getSSID(), -1);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runTimers(500);
        assertFalse(adapter().isEnabled());
    }

    @Test
    public void stoppingTheServiceCancelsActionsPendingFromAnEarlierStart() throws Exception {
        WifiInfo home = wifiNetwork("Home", 1);
        prefs().edit().putString(WifiNetworkSelector.JSON_WIFI_NETWORKS, networks(home.getSSID()))
                .putBoolean("wifiConnectTurnOnBluetoothEnable", true)
                .putString("wifiConnectTurnOffBTIfNoConnectionAfter", "2").commit();
        ServiceController<BluetoothService> service = startServiceThenJoinWifi();
        assertTrue(adapter().isEnabled());

        // A start with source "widget" and id 2 asks the service to stop, and destroy() runs its
        // teardown. The turn-off planned at join time with delay "2" must then not fire.
        service.withIntent(new Intent(app(), BluetoothService.class).putExtra("source", "widget")).startCommand(0, 2);
        service.destroy();
        runTimers(2000);
        assertTrue("the turn-off planned before the stop", adapter().isEnabled());
    }

    @Test
    public void wifiIgnoresNetworksNotEnabledInTheList() throws Exception {
        // The stored SSID is wrapped in quotes, the form Android's WifiInfo.getSSID uses for UTF-8
        // names. The connected network Cafe is not in the list, so Bluetooth must stay off.
        prefs().edit().putString(WifiNetworkSelector.JSON_WIFI_NETWORKS, networks("\"Home\""))
                .putBoolean("wifiConnectTurnOnBluetoothEnable", true).commit();
        wifiNetwork("Cafe", 2);
        startServiceThenJoinWifi();
        assertFalse(adapter().isEnabled());
    }

    @Test
    public void bluetoothConnectRunsTheDeviceProfile() throws Exception {
        // The connect profile sets two apps, play and stop-on-connect media keys, Wi-Fi off,
        // volume 50 and a notification sound, each with no delay before it.
        ReactBluetoothDevice profile = profile(car);
        profile.setLaunchAppEnable(true);
        profile.setLaunchAppPackage("com.example.music");
        profile.setLaunchApp2Enable(true);
        profile.setLaunchApp2Package("com.example.nav");
        profile.setSendMediaPlayEnable(true);
        profile.setSendMediaPlayDelayBefore(0);
        profile.setSendMediaStopOnConnectEnable(true);
        profile.setSendMediaStopOnConnectDelayBefore(0);
        profile.setTurnOffWiFiEnable(true);
        profile.setMediaVolumeEnable(true);
        profile.setMediaVolume(50);
        profile.setMediaVolumeDelayBefore(0);
        profile.setBluetoothConnectNotifyEnable(true);
        profile.setBluetoothConnectNotification("content://settings/system/notification_sound");
        writeSettings(profile);
        wifi.setWifiEnabled(true);
        startService();

        // lastBluetoothNotice is set to the current time before the connect. The test expects the
        // toast that names Car to be shown.
        BluetoothService.lastBluetoothNotice = System.currentTimeMillis();
        broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, car));
        assertTrue(ShadowToast.showedToast(app().getString(R.string.this_device_polls) + "Car" + app().getString(R.string.continuously)));
        runTimers(1500);

        assertEquals(Set.of("com.example.music", "com.example.nav"), launchedPackages());
        Set<Integer> keys = new HashSet<>();
        // Collects the key codes of media-button broadcasts aimed at the music package. The
        // expected set of play, pause and stop shows that both the play and the stop-on-connect
        // reached that app.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction()) && "com.example.music".equals(i.getPackage())) {
                keys.add(((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
            }
        }
        assertEquals(Set.of(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP), keys);
        assertFalse(wifi.isWifiEnabled());
        // 50 percent of max uses integer division, e.g. max 15 gives 7.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(log().contains("Playing Notification"));
    }

    @Test
    public void bluetoothDisconnectRunsTheDeviceProfile() throws Exception {
        // The disconnect profile turns Wi-Fi on, turns Bluetooth off, sends stop, sets volume 50
        // and plays a notification.
        ReactBluetoothDevice profile = profile(car);
        profile.setTurnOnWiFiEnable(true);
        profile.setTurnOffBluetoothEnable(true);
        profile.setSendMediaStopEnable(true);
        profile.setMediaVolumeEnableDis(true);
        profile.setMediaVolumeDis(50);
        profile.setMediaVolumeDelayBeforeDis(0);
        profile.setBluetoothDisconnectNotifyEnable(true);
        writeSettings(profile);
        wifi.setWifiEnabled(false);
        shadowOf(adapter()).setEnabled(true);
        startService();

        // The connect is sent first because a disconnect without a connect seen before it gets no
        // reaction, as a later test checks.
        broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, car));
        broadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, car));
        runTimers(500);

        assertTrue(wifi.isWifiEnabled());
        assertFalse(adapter().isEnabled());
        assertTrue(sent("stop"));
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(log().contains("Playing Notification"));
    }

    @Test
    public void reconnectAttemptTurnsBluetoothOnThenOffAgain() throws Exception {
        ReactBluetoothDevice profile = profile(car);
        // One attempt with no minutes between attempts and Bluetooth kept on for 1. The adapter is
        // switched off between connect and disconnect, so the attempt has to turn it on.
        profile.setAttemptReconnectEnable(true);
        profile.setAttemptReconnectMinBetween(0);
        profile.setAttemptReconnectNumOfAttempts(1);
        profile.setAttemptReconnectBTOnForXSeconds(1);
        writeSettings(profile);
        startService();

        broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, car));
        shadowOf(adapter()).setEnabled(false);
        broadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, car));
        runTimers(500);
        assertTrue(adapter().isEnabled());
        // Once the on-window has passed, the attempt must turn the adapter off again.
        runTimers(1000);
        assertFalse(adapter().isEnabled());
    }

    @Test
    public void devicesWithoutAnEnabledProfileAndUnseenDisconnectsGetNoReaction() throws Exception {
        BluetoothDevice headset = device("00:00:00:00:00:01", "Headset");
        BluetoothDevice off = device("00:00:00:00:00:02", "Off");
        BluetoothDevice stranger = device("00:00:00:00:00:03", "Stranger");
        ReactBluetoothDevice headsetProfile = profile(headset);
        headsetProfile.setTurnOnWiFiEnable(true);
        ReactBluetoothDevice offProfile = profile(off);
        offProfile.setEnabled(false);
        offProfile.setTurnOffWiFiEnable(true);
        writeSettings(headsetProfile, offProfile);
        wifi.setWifiEnabled(false);
        startService();

        // Headset's profile is enabled, but no connect was seen for it, so its disconnect must not
        // turn Wi-Fi on.
        broadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, headset));
        runTimers(500);
        assertFalse("a disconnect with no connect seen", wifi.isWifiEnabled());

        wifi.setWifiEnabled(true);
        broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, stranger));
        // Stranger has no profile and Off's profile is disabled, so Wi-Fi stays on and each case
        // is written to the log.
        broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, off));
        runTimers(500);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(log().contains("Stranger has no profile"));
        assertTrue(log().contains("Off profile is off"));
    }

    @Test
    public void callsTurnBluetoothOnAndOff() throws Exception {
        // The incoming and outgoing call turn-on and turn-off settings are all on, and a
        // call-ended volume of 50 has no delay.
        prefs().edit().putBoolean("incomingCallTurnOnBluetoothEnable", true)
                .putBoolean("incomingCallEndedTurnOffBluetoothEnable", true)
                .putBoolean("outgoingCallTurnOnBluetoothEnable", true)
                .putBoolean("outgoingCallEndedTurnOffBluetoothEnable", true)
                .putBoolean("CEMediaVolumeEnable", true)
                .putString("CEMediaVolume", "50")
                .putString("CEMediaVolumeDelayBefore", "0").commit();
        shadowOf(adapter()).setEnabled(false);
        startService();

        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(adapter().isEnabled());
        // Ringing followed by idle with no offhook in between is a missed call. The turn-off
        // happens at once, and the call-ended volume follows once the timers run.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse("missed call", adapter().isEnabled());
        runTimers(500);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Offhook with no ringing before it counts as an outgoing call.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue("outgoing call", adapter().isEnabled());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse("outgoing call ended", adapter().isEnabled());
    }

    @Test
    public void answeredIncomingCallIsNotTakenForAnOutgoingOne() throws Exception {
        prefs().edit().putBoolean("outgoingCallTurnOnBluetoothEnable", true)
                .putBoolean("outgoingCallEndedTurnOffBluetoothEnable", true).commit();
        shadowOf(adapter()).setEnabled(false);
        startService();

        // Ringing then offhook is an answered incoming call, so the outgoing-only settings must
        // not turn Bluetooth on. It is turned on by hand so the idle that follows can be checked
        // not to switch it off.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(adapter().isEnabled());
        shadowOf(adapter()).setEnabled(true);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(adapter().isEnabled());
    }

    /**
     * Headphones-connected slot points at Music, with volume 50 and no delay.
     */
    private void headphonePrefs() {
        prefs().edit().putBoolean("headphonesConnectedLaunchAppEnable", true)
                .putString("launchAppHeadphonesConnectedPackage", "com.example.music")
                .putBoolean("headphonesMediaVolumeEnable", true)
                .putString("headphonesMediaVolume", "50")
                .putString("headphonesMediaVolumeDelayBefore", "0").commit();
    }

    @Test
    public void headphonesPluggedLaunchTheAppAndSetTheVolume() throws Exception {
        headphonePrefs();
        startService();

        // The "state" extra 1 marks headphones plugged in, and 0 in the next test marks them
        // unplugged.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        runTimers(500);
        assertEquals(Set.of("com.example.music"), launchedPackages());
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void headphonesUnpluggedDoNothing() throws Exception {
        headphonePrefs();
        startService();

        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        runTimers(500);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Nothing launched and the volume still at max show that the unplug was ignored.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void powerTurnsBluetoothOnAndOff() {
        prefs().edit().putBoolean("powerConnectedTurnOnBluetoothEnable", true)
                .putBoolean("powerDisconnectedTurnOffBluetoothEnable", true).commit();
        shadowOf(adapter()).setEnabled(false);
        startService();

        // Both power reactions act immediately, with no timers run.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(adapter().isEnabled());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(adapter().isEnabled());
    }

    @Test
    public void powerTurnOnWinsAndTurnOffWaitsForConnectedDevices() {
        // Power connected has both turn-on and turn-off set, and turn-on is expected to win. A
        // device then connects, and the power-disconnected turn-off must leave Bluetooth on while
        // it is connected.
        prefs().edit().putBoolean("powerConnectedTurnOnBluetoothEnable", true)
                .putBoolean("powerConnectedTurnOffBluetoothEnable", true)
                .putBoolean("powerDisconnectedTurnOffBluetoothEnable", true).commit();
        shadowOf(adapter()).setEnabled(false);
        startService();

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(adapter().isEnabled());
        broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, device("00:00:00:00:00:03", "Stranger")));
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(adapter().isEnabled());
    }
}
