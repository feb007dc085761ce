/*
 * Stores one device's reaction settings as mutable fields, with a no-argument constructor and a
 * plain getter and setter for each field. Most actions are described by an enable flag and a
 * delay, and some add a text or numeric target. The class runs nothing and checks nothing. Every
 * setter stores its argument as given, so negative delays, out-of-range volumes or null strings
 * pass unchanged to whatever code reads them and acts on them.
 */
package com.sybeto.youbluereact;

public class ReactBluetoothDevice {

    /**
     * Master switch for this device entry; it is false by default, so a freshly constructed
     * instance is off until setEnabled(true) is called.
     */
    private boolean enabled = false;
    private String deviceName = "";
    /**
     * Unlike deviceName, which starts as an empty string, the id starts as null, so readers must
     * handle null until setDeviceId has been called.
     */
    private String deviceId = null;

    //App Launcher
    private boolean launchAppEnable = false;
    /**
     * Delay paired with launchAppEnable, starting at 0; like every delay in this class it is a
     * double with no lower bound or unit enforced here.
     */
    private double launchAppDelayBefore = 0;
    /**
     * Package and display name of the first app to launch both default to "", so enabling the
     * launcher without setting them leaves empty strings for the caller to handle.
     */
    private String launchAppPackage = "";
    private String launchAppName = "";

    //App Launcher 2
    private boolean launchApp2Enable = false;
    /**
     * The second launcher group mirrors the first field for field, so two apps can be configured
     * with separate delays, packages and names.
     */
    private double launchApp2DelayBefore = 0;
    private String launchApp2Package = "";
    private String launchApp2Name = "";

    //Enable send media play
    private boolean sendMediaPlayEnable = false;
    /**
     * Media play and media stop on connect both default to a 3.0 delay, while the app-launch, WiFi
     * and Bluetooth delays default to 0.
     */
    private double sendMediaPlayDelayBefore = 3.0;

    //Enable send media stop on connection
    private boolean sendMediaStopOnConnectEnable = false;
    /**
     * Connect-side stop delay, kept separate from sendMediaStopDelayBefore so the two events can
     * use different delays.
     */
    private double sendMediaStopOnConnectDelayBefore = 3.0;

    //Turn off WiFi
    private boolean turnOffWiFiEnable = false;
    /**
     * The WiFi-off and WiFi-on groups are independent pairs, so both can be enabled at once;
     * nothing here orders or excludes them.
     */
    private double turnOffWiFiDelayBefore = 0;

    //Media volume
    private boolean mediaVolumeEnable = false;
    /**
     * Target volume, default 100, stored as a double with no clamping, so the scale it is measured
     * against is set entirely by the code that applies it.
     */
    private double mediaVolume = 100;
    /**
     * Default delay of 10.0 is the largest default delay in the class.
     */
    private double mediaVolumeDelayBefore = 10.0;

    //Turn on WiFi
    private boolean turnOnWiFiEnable = false;
    private double turnOnWiFiDelayBefore = 0;

    //Turn off Bluetooth
    private boolean turnOffBluetoothEnable = false;
    /**
     * Bluetooth-off delay defaults to 0, the same as the WiFi delays.
     */
    private double turnOffBluetoothDelayBefore = 0;

    //Attempt Reconnect
    private boolean attemptReconnectEnable = false;
    /**
     * Reconnect settings: the attempt count is a double (default 15.0) even though it counts
     * attempts, so a caller looping on it must convert it to an integer; the gap between attempts
     * defaults to 3.0 and the on-time field to 20.
     */
    private double attemptReconnectMinBetween = 3.0;
    private double attemptReconnectNumOfAttempts = 15.0;
    private double attemptReconnectBTOnForXSeconds = 20;

    //Bluetooth disconnect notification
    private boolean bluetoothDisconnectNotifyEnable = false;
    /**
     * Disconnect notification body and title both start as "", so enabling the flag alone gives
     * empty text.
     */
    private String bluetoothDisconnectNotification = "";
    private String bluetoothDisconnectNotificationTitle = "";

    //Send media stop on disconnect
    private boolean sendMediaStopEnable = false;
    /**
     * Disconnect-side stop delay defaults to 0.0, unlike the connect-side stop delay of 3.0.
     */
    private double sendMediaStopDelayBefore = 0.0;

    //Bluetooth connect notification
    private boolean bluetoothConnectNotifyEnable = false;
    /**
     * Connect notification text and title, also empty by default and independent of the disconnect
     * pair.
     */
    private String bluetoothConnectNotification = "";
    private String bluetoothConnectNotificationTitle = "";

    //Media volume disconnect
    private boolean mediaVolumeEnableDis = false;
    /**
     * Disconnect-side copy of the volume group with the same defaults (100.0 and 10.0), held in
     * separate fields so the connect and disconnect volumes can differ.
     */
    private double mediaVolumeDis = 100.0;
    private double mediaVolumeDelayBeforeDis = 10.0;

    /**
     * Leaves every field at its declared default; there is no constructor that takes values.
     */
    public ReactBluetoothDevice() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLaunchAppEnable(boolean launchAppEnable) {
        this.launchAppEnable = launchAppEnable;
    }

    public boolean getLaunchAppEnable() {
        return this.launchAppEnable;
    }

    public void setLaunchAppDelayBefore(double launchAppDelayBefore) {
        this.launchAppDelayBefore = launchAppDelayBefore;
    }

    public double getLaunchAppDelayBefore() {
        return this.launchAppDelayBefore;
    }

    public void setLaunchAppPackage(String launchAppPackage) {
        this.launchAppPackage = launchAppPackage;
    }

    public String getLaunchAppPackage() {
        return this.launchAppPackage;
    }

    public void setLaunchAppName(String launchAppName) {
        this.launchAppName = launchAppName;
    }

    public String getLaunchAppName() {
        return this.launchAppName;
    }

    public void setLaunchApp2Enable(boolean launchApp2Enable) {
        this.launchApp2Enable = launchApp2Enable;
    }

    /**
     * The getter for launchApp2Enable is spelled getLaunch2AppEnable, not getLaunchApp2Enable, so
     * callers must use that exact name.
     */
    public boolean getLaunch2AppEnable() {
        return this.launchApp2Enable;
    }

    public void setLaunchApp2DelayBefore(double launchApp2DelayBefore) {
        this.launchApp2DelayBefore = launchApp2DelayBefore;
    }

    public double getLaunchApp2DelayBefore() {
        return this.launchApp2DelayBefore;
    }

    public void setLaunchApp2Package(String launchApp2Package) {
        this.launchApp2Package = launchApp2Package;
    }

    public String getLaunchApp2Package() {
        return this.launchApp2Package;
    }

    public void setLaunchApp2Name(String launchApp2Name) {
        this.launchApp2Name = launchApp2Name;
    }

    public String getLaunchApp2Name() {
        return this.launchApp2Name;
    }

    /**
     * Despite the parameter name, this sets sendMediaPlayEnable; no disconnect field is touched.
     */
    public void setSendMediaPlayEnable(boolean disconnectMediaEnable) {
        this.sendMediaPlayEnable = disconnectMediaEnable;
    }

    public boolean getSendMediaPlayEnable() {
        return this.sendMediaPlayEnable;
    }

    /**
     * Writes sendMediaPlayDelayBefore, whatever its parameter is called.
     */
    public void setSendMediaPlayDelayBefore(double disconnectMediaDelayBefore) {
        this.sendMediaPlayDelayBefore = disconnectMediaDelayBefore;
    }

    public double getSendMediaPlayDelayBefore() {
        return this.sendMediaPlayDelayBefore;
    }

    public boolean getSendMediaStopOnConnectEnable() {
        return sendMediaStopOnConnectEnable;
    }

    public void setSendMediaStopOnConnectEnable(boolean sendMediaStopOnConnectEnable) {
        this.sendMediaStopOnConnectEnable = sendMediaStopOnConnectEnable;
    }

    public double getSendMediaStopOnConnectDelayBefore() {
        return sendMediaStopOnConnectDelayBefore;
    }

    public void setSendMediaStopOnConnectDelayBefore(double sendMediaStopOnConnectDelayBefore) {
        this.sendMediaStopOnConnectDelayBefore = sendMediaStopOnConnectDelayBefore;
    }

    /**
     * The parameter enableWiFiStop sets turnOffWiFiEnable.
     */
    public void setTurnOffWiFiEnable(boolean enableWiFiStop) {
        this.turnOffWiFiEnable = enableWiFiStop;
    }

    public boolean getTurnOffWiFiEnable() {
        return this.turnOffWiFiEnable;
    }

    public void setTurnOffWiFiDelayBefore(double wifiStopDelayBefore) {
        this.turnOffWiFiDelayBefore = wifiStopDelayBefore;
    }

    public double getTurnOffWiFiDelayBefore() {
        return this.turnOffWiFiDelayBefore;
    }

    public boolean getMediaVolumeEnable() {
        return mediaVolumeEnable;
    }

    public void setMediaVolumeEnable(boolean mediaVolumeEnable) {
        this.mediaVolumeEnable = mediaVolumeEnable;
    }

    public double getMediaVolume() {
        return mediaVolume;
    }

    public void setMediaVolume(double mediaVolume) {
        this.mediaVolume = mediaVolume;
    }

    public double getMediaVolumeDelayBefore() {
        return mediaVolumeDelayBefore;
    }

    public void setMediaVolumeDelayBefore(double mediaVolumeDelayBefore) {
        this.mediaVolumeDelayBefore = mediaVolumeDelayBefore;
    }

    /**
     * The parameter enableWiFiStart sets turnOnWiFiEnable.
     */
    public void setTurnOnWiFiEnable(boolean enableWiFiStart) {
        this.turnOnWiFiEnable = enableWiFiStart;
    }

    public boolean getTurnOnWiFiEnable() {
        return this.turnOnWiFiEnable;
    }

    public void setTurnOnWiFiDelayBefore(double wifiStartDelayBefore) {
        this.turnOnWiFiDelayBefore = wifiStartDelayBefore;
    }

    public double getTurnOnWiFiDelayBefore() {
        return this.turnOnWiFiDelayBefore;
    }

    public void setTurnOffBluetoothEnable(boolean enableBTStop) {
        this.turnOffBluetoothEnable = enableBTStop;
    }

    public boolean getTurnOffBluetoothEnable() {
        return this.turnOffBluetoothEnable;
    }

    public void setTurnOffBluetoothDelayBefore(double btStopDelayBefore) {
        this.turnOffBluetoothDelayBefore = btStopDelayBefore;
    }

    public double getTurnOffBluetoothDelayBefore() {
        return this.turnOffBluetoothDelayBefore;
    }

    public void setAttemptReconnectEnable(boolean attemptReconnectEnable) {
        this.attemptReconnectEnable = attemptReconnectEnable;
    }

    public boolean getAttemptReconnectEnable() {
        return this.attemptReconnectEnable;
    }

    public void setAttemptReconnectMinBetween(double attemptReconnectMinBetween) {
        this.attemptReconnectMinBetween = attemptReconnectMinBetween;
    }

    public double getAttemptReconnectMinBetween() {
        return this.attemptReconnectMinBetween;
    }

    /**
     * Takes a double, so a fractional or negative count is stored exactly as passed.
     */
    public void setAttemptReconnectNumOfAttempts(double attemptReconnectNumOfAttempts) {
        this.attemptReconnectNumOfAttempts = attemptReconnectNumOfAttempts;
    }

    public double getAttemptReconnectNumOfAttempts() {
        return this.attemptReconnectNumOfAttempts;
    }

    public void setAttemptReconnectBTOnForXSeconds(double attemptReconnectBTOnForXSeconds) {
        this.attemptReconnectBTOnForXSeconds = attemptReconnectBTOnForXSeconds;
    }

    public double getAttemptReconnectBTOnForXSeconds() { return this.attemptReconnectBTOnForXSeconds; }

    public boolean getSendMediaStopEnable() {
        return sendMediaStopEnable;
    }

    public void setSendMediaStopEnable(boolean sendMediaStopEnable) {
        this.sendMediaStopEnable = sendMediaStopEnable;
    }

    public double getSendMediaStopDelayBefore() {
        return sendMediaStopDelayBefore;
    }

    /**
     * Writes the disconnect-side sendMediaStopDelayBefore, not the on-connect delay.
     */
    public void setSendMediaStopDelayBefore(double sendMediaDelayBefore) {
        this.sendMediaStopDelayBefore = sendMediaDelayBefore;
    }

    public boolean getBluetoothDisconnectNotifyEnable() {
        return bluetoothDisconnectNotifyEnable;
    }

    public void setBluetoothDisconnectNotifyEnable(boolean bluetoothDisconnectNotifyEnable) {
        this.bluetoothDisconnectNotifyEnable = bluetoothDisconnectNotifyEnable;
    }

    public String getBluetoothDisconnectNotification() {
        return bluetoothDisconnectNotification;
    }

    public void setBluetoothDisconnectNotification(String bluetoothDisconnectNotification) {
        this.bluetoothDisconnectNotification = bluetoothDisconnectNotification;
    }

    public String getBluetoothDisconnectNotificationTitle() {
        return bluetoothDisconnectNotificationTitle;
    }

    public void setBluetoothDisconnectNotificationTitle(String bluetoothDisconnectNotificationTitle) {
        this.bluetoothDisconnectNotificationTitle = bluetoothDisconnectNotificationTitle;
    }

    public boolean getBluetoothConnectNotifyEnable() {
        return bluetoothConnectNotifyEnable;
    }

    public void setBluetoothConnectNotifyEnable(boolean bluetoothConnectNotifyEnable) {
        this.bluetoothConnectNotifyEnable = bluetoothConnectNotifyEnable;
    }

    public String getBluetoothConnectNotification() {
        return bluetoothConnectNotification;
    }

    public void setBluetoothConnectNotification(String bluetoothConnectNotification) {
        this.bluetoothConnectNotification = bluetoothConnectNotification;
    }

    public String getBluetoothConnectNotificationTitle() {
        return bluetoothConnectNotificationTitle;
    }

    public void setBluetoothConnectNotificationTitle(String bluetoothConnectNotificationTitle) {
        this.bluetoothConnectNotificationTitle = bluetoothConnectNotificationTitle;
    }

    public boolean getMediaVolumeEnableDis() {
        return mediaVolumeEnableDis;
    }

    public void setMediaVolumeEnableDis(boolean mediaVolumeEnableDis) {
        this.mediaVolumeEnableDis = mediaVolumeEnableDis;
    }

    public double getMediaVolumeDis() {
        return mediaVolumeDis;
    }

    public void setMediaVolumeDis(double mediaVolumeDis) {
        this.mediaVolumeDis = mediaVolumeDis;
    }

    public double getMediaVolumeDelayBeforeDis() {
        return mediaVolumeDelayBeforeDis;
    }

    public void setMediaVolumeDelayBeforeDis(double mediaVolumeDelayBeforeDis) {
        this.mediaVolumeDelayBeforeDis = mediaVolumeDelayBeforeDis;
    }
}
