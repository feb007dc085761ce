/*
 * Holds one flat set of user options as private fields, each paired with a public getter and
 * setter that read or overwrite it directly, with no validation, clamping or side effects. The
 * fields fall into groups by trigger: wifi connect, wifi disconnect, headphones connected,
 * incoming and outgoing calls, power connected and disconnected, and after boot, plus general app
 * flags. A new instance carries the defaults written in the field initializers, so a caller that
 * reads before setting sees those values. Nothing in the class links fields to each other, so
 * keeping an enable flag consistent with its delay, package, name or text is up to the callers.
 */
package com.sybeto.youbluereact;

/* This class holds the settings used by the application. */

public class OtherSettings {
    /**
     * Starts true, so a new instance reports a first run until setFirstTime(false) is called;
     * nothing inside the class ever clears it.
     */
    private boolean firstTime = true;

    /**
     * Each wifi connect action is an enable flag plus its own delay. Disabling an action leaves
     * its delay untouched, so turning it back on brings back the delay that was last set, not
     * zero.
     */
    private boolean wifiConnectTurnOnBluetoothEnable = false;
    /**
     * Delays are plain doubles with no unit attached and no sign or upper bound check; 0 is the
     * default, and a negative value or NaN is stored as given.
     */
    private double wifiConnectTurnOnBluetoothDelayBefore = 0;
    /**
     * This timeout is a separate value from wifiConnectTurnOffBluetoothDelayBefore below, and
     * setting one never changes the other.
     */
    private double wifiConnectTurnOffBTIfNoConnectionAfter = 0;
    private boolean wifiConnectTurnOffBluetoothEnable = false;
    private double wifiConnectTurnOffBluetoothDelayBefore = 0;
    private boolean wifiConnectLaunchAppEnable = false;
    private double wifiConnectLaunchAppDelayBefore = 0;
    /**
     * The package and the display name are two separate strings. They start empty rather than
     * null, but their setters keep whatever is passed, null included.
     */
    private String launchAppWifiConnectPackage = "";
    private String launchAppWifiConnectName = "";
    /**
     * The enable flag, the notification text and the title are independent fields; the class does
     * not check that any text is present when the flag is true.
     */
    private boolean wifiConnectNotifyEnable = false;
    private String wifiConnectNotification = "";
    private String wifiConnectNotificationTitle = "";


    /**
     * Matches the wifi connect group field for field, with the same defaults. Its boolean getters
     * use the is prefix rather than get, so calling code has to use the isWifiDisconnect names.
     */
    private boolean wifiDisconnectTurnOnBluetoothEnable = false;
    private double wifiDisconnectTurnOnBluetoothDelayBefore = 0;
    private double wifiDisconnectTurnOffBTIfNoConnectionAfter = 0;
    private boolean wifiDisconnectTurnOffBluetoothEnable = false;
    private double wifiDisconnectTurnOffBluetoothDelayBefore = 0;
    private boolean wifiDisconnectLaunchAppEnable = false;
    private double wifiDisconnectLaunchAppDelayBefore = 0;
    private String launchAppWifiDisconnectPackage = "";
    private String launchAppWifiDisconnectName = "";
    private boolean wifiDisconnectNotifyEnable = false;
    private String wifiDisconnectNotification = "";
    private String wifiDisconnectNotificationTitle = "";


    /**
     * Headphones connected has a launch app action and a media volume action, but no bluetooth or
     * notification fields, unlike the wifi groups.
     */
    private boolean headphonesConnectedLaunchAppEnable = false;
    private double headphonesConnectedLaunchAppDelayBefore = 0;
    private String launchAppHeadphonesConnectedPackage = "";
    private String launchAppHeadphonesConnectedName = "";

    private boolean headphonesMediaVolumeEnable = false;
    /**
     * Volume defaults to 100 and its delay to 10, two of the few nonzero numeric defaults in the
     * class. Neither is range checked, so setHeadphonesMediaVolume(150) or (-5) is stored
     * unchanged.
     */
    private double headphonesMediaVolume = 100;
    private double headphonesMediaVolumeDelayBefore = 10;

    /**
     * The call options are plain booleans with no delay. Turning bluetooth on when a call starts
     * and off when it ends are separate flags, so either one can be enabled alone.
     */
    private boolean incomingCallTurnOnBluetoothEnable = false;
    private boolean incomingCallEndedTurnOffBluetoothEnable = false;
    /**
     * These three fields start with an upper case CE, so their setters assign them without this,
     * because the lower case ce parameters do not shadow them. Their defaults, false, 100 and 10,
     * are the same as the headphones volume group.
     */
    private boolean CEMediaVolumeEnable = false;
    private double CEMediaVolume = 100;
    private double CEMediaVolumeDelayBefore = 10;
    private boolean outgoingCallTurnOnBluetoothEnable = false;
    private boolean outgoingCallEndedTurnOffBluetoothEnable = false;

    /**
     * Connect and disconnect each have both a turn on and a turn off flag, and nothing here stops
     * the turn on and turn off flags for the same event from both being true.
     */
    private boolean powerConnectedTurnOnBluetoothEnable = false;
    private boolean powerConnectedTurnOffBluetoothEnable = false;
    private boolean powerDisconnectedTurnOnBluetoothEnable = false;
    private boolean powerDisconnectedTurnOffBluetoothEnable = false;

    /**
     * After boot has an enable flag, a package and a name but no delay field, unlike the other
     * launch app groups.
     */
    private boolean afterBootLaunchAppEnable = false;
    private String launchAppAfterBootPackage = "";
    private String launchAppAfterBootName = "";

    // should we display toasts?
    private boolean toastAlertsEnable = true;

    // general settings
    private boolean general_start_on_boot = true;
    /**
     * Defaults to false, while the start on boot flag above defaults to true; the snake case names
     * carry through to the accessor names such as isGeneral_run_in_foreground.
     */
    private boolean general_run_in_foreground = false;
    /**
     * Defaults to false; like every other flag here it is only stored, and nothing in this class
     * acts on it.
     */
    private boolean force_english = false;


    // ---------------------- is this the first time the app has been run? ----------------------

    public boolean isFirstTime() { return firstTime;}

    /**
     * This is the only way to change the first run flag. A caller that wants a first run path to
     * happen once must call it with false after reading isFirstTime.
     */
    public void setFirstTime(boolean firstTime) { this.firstTime = firstTime;}




    // ---------------- wifi connect getters and setters ----------------

    // wifi connect turn on bluetooth
    public void setWifiConnectTurnOnBluetoothEnable(boolean wifiConnectTurnOnBluetoothEnable) {
        // Stores the value and nothing more. No listener is notified and nothing is saved, so any
        // persistence has to be done by the caller after setting.
        this.wifiConnectTurnOnBluetoothEnable = wifiConnectTurnOnBluetoothEnable;
    }

    /**
     * Uses the get prefix for a boolean, as does the rest of the wifi connect group, while the
     * wifi disconnect group uses is for the same kinds of flags.
     */
    public boolean getWifiConnectTurnOnBluetoothEnable() { return wifiConnectTurnOnBluetoothEnable;}

    public void setWifiConnectTurnOnBluetoothDelayBefore(double wifiConnectTurnOnBluetoothDelayBefore) {
        // Accepts any double. A delay of 0 is stored the same way as any other value; the class
        // gives it no special meaning.
        this.wifiConnectTurnOnBluetoothDelayBefore = wifiConnectTurnOnBluetoothDelayBefore;
    }

    public double getWifiConnectTurnOnBluetoothDelayBefore() { return wifiConnectTurnOnBluetoothDelayBefore;}

    // wifi connect turn off bluetooth if no connection after timeout
    public void setWifiConnectTurnOffBTIfNoConnectionAfter(double wifiConnectTurnOffBTIfNoConnectionAfter) {
        // The value is stored exactly as passed, so a timeout shorter than the turn off delay is
        // kept as is; the order between the two is not enforced.
        this.wifiConnectTurnOffBTIfNoConnectionAfter = wifiConnectTurnOffBTIfNoConnectionAfter;
    }

    public double getWifiConnectTurnOffBTIfNoConnectionAfter() { return wifiConnectTurnOffBTIfNoConnectionAfter;}

    // wifi connect turn off bluetooth
    public void setWifiConnectTurnOffBluetoothEnable(boolean wifiConnectTurnOffBluetoothEnable) {
        this.wifiConnectTurnOffBluetoothEnable = wifiConnectTurnOffBluetoothEnable;
    }

    public boolean getWifiConnectTurnOffBluetoothEnable() { return wifiConnectTurnOffBluetoothEnable;}

    public void setWifiConnectTurnOffBluetoothDelayBefore(double wifiConnectTurnOffBluetoothDelayBefore) {
        this.wifiConnectTurnOffBluetoothDelayBefore = wifiConnectTurnOffBluetoothDelayBefore;
    }

    public double getWifiConnectTurnOffBluetoothDelayBefore() { return wifiConnectTurnOffBluetoothDelayBefore;}

    // wifi connect launch app
    public void setWifiConnectLaunchAppEnable(boolean wifiConnectLaunchAppEnable) {
        this.wifiConnectLaunchAppEnable = wifiConnectLaunchAppEnable;
    }

    public boolean getWifiConnectLaunchAppEnable() { return wifiConnectLaunchAppEnable;}

    public void setWifiConnectLaunchAppDelayBefore(double wifiConnectLaunchAppDelayBefore) {
        this.wifiConnectLaunchAppDelayBefore = wifiConnectLaunchAppDelayBefore;
    }

    public double getWifiConnectLaunchAppDelayBefore() { return wifiConnectLaunchAppDelayBefore;}

    public String getLaunchAppWifiConnectPackage() {
        return launchAppWifiConnectPackage;
    }

    public void setLaunchAppWifiConnectPackage(String launchAppWifiConnectPackage) {
        // Replaces the stored package name outright. An empty string, which is also the default,
        // is kept rather than turned into null.
        this.launchAppWifiConnectPackage = launchAppWifiConnectPackage;
    }

    public String getLaunchAppWifiConnectName() {
        return launchAppWifiConnectName;
    }

    public void setLaunchAppWifiConnectName(String launchAppWifiConnectName) {
        this.launchAppWifiConnectName = launchAppWifiConnectName;
    }

    // ---------------- wifi disconnect getters and setters ----------------

// wifi disconnect turn on bluetooth
    public boolean isWifiDisconnectTurnOnBluetoothEnable() {
        // The is prefix here contrasts with getWifiConnectTurnOnBluetoothEnable; both read a
        // separate field, and the two groups share no state.
        return wifiDisconnectTurnOnBluetoothEnable;
    }

    public void setWifiDisconnectTurnOnBluetoothEnable(boolean wifiDisconnectTurnOnBluetoothEnable) {
        this.wifiDisconnectTurnOnBluetoothEnable = wifiDisconnectTurnOnBluetoothEnable;
    }

    public double getWifiDisconnectTurnOnBluetoothDelayBefore() {
        return wifiDisconnectTurnOnBluetoothDelayBefore;
    }

    public void setWifiDisconnectTurnOnBluetoothDelayBefore(double wifiDisconnectTurnOnBluetoothDelayBefore) {
        this.wifiDisconnectTurnOnBluetoothDelayBefore = wifiDisconnectTurnOnBluetoothDelayBefore;
    }

    // wifi disconnect turn off bluetooth if no connection after timeout
    public double getWifiDisconnectTurnOffBTIfNoConnectionAfter() {
        // Returns the wifi disconnect timeout, which is separate from the wifi connect timeout;
        // the default is 0 for both.
        return wifiDisconnectTurnOffBTIfNoConnectionAfter;
    }

    public void setWifiDisconnectTurnOffBTIfNoConnectionAfter(double wifiDisconnectTurnOffBTIfNoConnectionAfter) {
        this.wifiDisconnectTurnOffBTIfNoConnectionAfter = wifiDisconnectTurnOffBTIfNoConnectionAfter;
    }

    // wifi disconnect turn off bluetooth
    public boolean isWifiDisconnectTurnOffBluetoothEnable() {
        return wifiDisconnectTurnOffBluetoothEnable;
    }

    public void setWifiDisconnectTurnOffBluetoothEnable(boolean wifiDisconnectTurnOffBluetoothEnable) {
        this.wifiDisconnectTurnOffBluetoothEnable = wifiDisconnectTurnOffBluetoothEnable;
    }

    public double getWifiDisconnectTurnOffBluetoothDelayBefore() {
        return wifiDisconnectTurnOffBluetoothDelayBefore;
    }

    public void setWifiDisconnectTurnOffBluetoothDelayBefore(double wifiDisconnectTurnOffBluetoothDelayBefore) {
        this.wifiDisconnectTurnOffBluetoothDelayBefore = wifiDisconnectTurnOffBluetoothDelayBefore;
    }

    // wifi disconnect launch app
    public boolean isWifiDisconnectLaunchAppEnable() {
        return wifiDisconnectLaunchAppEnable;
    }

    public void setWifiDisconnectLaunchAppEnable(boolean wifiDisconnectLaunchAppEnable) {
        this.wifiDisconnectLaunchAppEnable = wifiDisconnectLaunchAppEnable;
    }

    public double getWifiDisconnectLaunchAppDelayBefore() {
        return wifiDisconnectLaunchAppDelayBefore;
    }

    public void setWifiDisconnectLaunchAppDelayBefore(double wifiDisconnectLaunchAppDelayBefore) {
        this.wifiDisconnectLaunchAppDelayBefore = wifiDisconnectLaunchAppDelayBefore;
    }

    public String getLaunchAppWifiDisconnectPackage() {
        return launchAppWifiDisconnectPackage;
    }

    public void setLaunchAppWifiDisconnectPackage(String launchAppWifiDisconnectPackage) {
        this.launchAppWifiDisconnectPackage = launchAppWifiDisconnectPackage;
    }

    public String getLaunchAppWifiDisconnectName() {
        return launchAppWifiDisconnectName;
    }

    public void setLaunchAppWifiDisconnectName(String launchAppWifiDisconnectName) {
        this.launchAppWifiDisconnectName = launchAppWifiDisconnectName;
    }

    // ---------------- headphones connected getters and setters ----------------

    public boolean isHeadphonesConnectedLaunchAppEnable() {
        // Returns false by default. The package and name fields for this action keep their values
        // whatever this flag is.
        return headphonesConnectedLaunchAppEnable;
    }

    public void setHeadphonesConnectedLaunchAppEnable(boolean headphonesConnectedLaunchAppEnable) {
        this.headphonesConnectedLaunchAppEnable = headphonesConnectedLaunchAppEnable;
    }

    public double getHeadphonesConnectedLaunchAppDelayBefore() {
        return headphonesConnectedLaunchAppDelayBefore;
    }

    public void setHeadphonesConnectedLaunchAppDelayBefore(double headphonesConnectedLaunchAppDelayBefore) {
        this.headphonesConnectedLaunchAppDelayBefore = headphonesConnectedLaunchAppDelayBefore;
    }

    public String getLaunchAppHeadphonesConnectedPackage() {
        return launchAppHeadphonesConnectedPackage;
    }

    public void setLaunchAppHeadphonesConnectedPackage(String launchAppHeadphonesConnectedPackage) {
        this.launchAppHeadphonesConnectedPackage = launchAppHeadphonesConnectedPackage;
    }

    public String getLaunchAppHeadphonesConnectedName() {
        return launchAppHeadphonesConnectedName;
    }

    public void setLaunchAppHeadphonesConnectedName(String launchAppHeadphonesConnectedName) {
        this.launchAppHeadphonesConnectedName = launchAppHeadphonesConnectedName;
    }


    /**
     * Uses the get prefix even though the launch app flag just above uses is, so callers need the
     * exact accessor name for each field.
     */
    public boolean getHeadphonesMediaVolumeEnable() {
        return headphonesMediaVolumeEnable;
    }

    public void setHeadphonesMediaVolumeEnable(boolean headphonesMediaVolumeEnable) {
        this.headphonesMediaVolumeEnable = headphonesMediaVolumeEnable;
    }

    public double getHeadphonesMediaVolume() {
        return headphonesMediaVolume;
    }

    public void setHeadphonesMediaVolume(double headphonesMediaVolume) {
        // No clamp to a 0 to 100 range. The default of 100 is simply the field initializer, and
        // any double passed in replaces it.
        this.headphonesMediaVolume = headphonesMediaVolume;
    }

    public double getHeadphonesMediaVolumeDelayBefore() {
        return headphonesMediaVolumeDelayBefore;
    }

    public void setHeadphonesMediaVolumeDelayBefore(double headphonesMediaVolumeDelayBefore) {
        this.headphonesMediaVolumeDelayBefore = headphonesMediaVolumeDelayBefore;
    }

    // ---------------- incoming call settings getters and setters ----------------
    public boolean isIncomingCallTurnOnBluetoothEnable() {
        // Reads a plain field. The incoming and outgoing call flags are four separate booleans,
        // and changing one leaves the other three as they were.
        return incomingCallTurnOnBluetoothEnable;
    }

    public void setIncomingCallTurnOnBluetoothEnable(boolean incomingCallTurnOnBluetoothEnable) {
        this.incomingCallTurnOnBluetoothEnable = incomingCallTurnOnBluetoothEnable;
    }

    public boolean isIncomingCallEndedTurnOffBluetoothEnable() {
        return incomingCallEndedTurnOffBluetoothEnable;
    }

    public void setIncomingCallEndedTurnOffBluetoothEnable(boolean incomingCallEndedTurnOffBluetoothEnable) {
        this.incomingCallEndedTurnOffBluetoothEnable = incomingCallEndedTurnOffBluetoothEnable;
    }

    // ---------------- outgoing call settings and setters ----------------

    public boolean isOutgoingCallTurnOnBluetoothEnable() {
        return outgoingCallTurnOnBluetoothEnable;
    }

    public void setOutgoingCallTurnOnBluetoothEnable(boolean outgoingCallTurnOnBluetoothEnable) {
        this.outgoingCallTurnOnBluetoothEnable = outgoingCallTurnOnBluetoothEnable;
    }

    public boolean isOutgoingCallEndedTurnOffBluetoothEnable() {
        return outgoingCallEndedTurnOffBluetoothEnable;
    }

    public void setOutgoingCallEndedTurnOffBluetoothEnable(boolean outgoingCallEndedTurnOffBluetoothEnable) {
        this.outgoingCallEndedTurnOffBluetoothEnable = outgoingCallEndedTurnOffBluetoothEnable;
    }

    /**
     * The getter names keep the upper case CE, so they read getCEMediaVolumeEnable rather than a
     * camel case form.
     */
    public boolean getCEMediaVolumeEnable() {
        return CEMediaVolumeEnable;
    }

    public void setCEMediaVolumeEnable(boolean ceMediaVolumeEnable) {
        CEMediaVolumeEnable = ceMediaVolumeEnable;
    }

    public double getCEMediaVolume() {
        return CEMediaVolume;
    }

    public void setCEMediaVolume(double ceMediaVolume) {
        CEMediaVolume = ceMediaVolume;
    }

    public double getCEMediaVolumeDelayBefore() {
        return CEMediaVolumeDelayBefore;
    }

    public void setCEMediaVolumeDelayBefore(double ceMediaVolumeDelayBefore) {
        CEMediaVolumeDelayBefore = ceMediaVolumeDelayBefore;
    }

    // ---------------- get and set power connected \ disconnected ----------------


    public boolean isPowerConnectedTurnOnBluetoothEnable() {
        // The four power flags are independent booleans, all false by default. Enabling turn on
        // for connect does not clear turn off for connect, or any other flag.
        return powerConnectedTurnOnBluetoothEnable;
    }

    public void setPowerConnectedTurnOnBluetoothEnable(boolean powerConnectedTurnOnBluetoothEnable) {
        this.powerConnectedTurnOnBluetoothEnable = powerConnectedTurnOnBluetoothEnable;
    }

    public boolean isPowerConnectedTurnOffBluetoothEnable() {
        return powerConnectedTurnOffBluetoothEnable;
    }

    public void setPowerConnectedTurnOffBluetoothEnable(boolean powerConnectedTurnOffBluetoothEnable) {
        this.powerConnectedTurnOffBluetoothEnable = powerConnectedTurnOffBluetoothEnable;
    }

    public boolean isPowerDisconnectedTurnOnBluetoothEnable() {
        return powerDisconnectedTurnOnBluetoothEnable;
    }

    public void setPowerDisconnectedTurnOnBluetoothEnable(boolean powerDisconnectedTurnOnBluetoothEnable) {
        this.powerDisconnectedTurnOnBluetoothEnable = powerDisconnectedTurnOnBluetoothEnable;
    }

    public boolean isPowerDisconnectedTurnOffBluetoothEnable() {
        return powerDisconnectedTurnOffBluetoothEnable;
    }

    public void setPowerDisconnectedTurnOffBluetoothEnable(boolean powerDisconnectedTurnOffBluetoothEnable) {
        this.powerDisconnectedTurnOffBluetoothEnable = powerDisconnectedTurnOffBluetoothEnable;
    }

    // ---------------- afer boot launch action ----------------


    public String getLaunchAppAfterBootPackage() {
            // Returns the after boot package, which is an empty string by default and stays so
            // until setLaunchAppAfterBootPackage is called.
            return launchAppAfterBootPackage;
    }

    public void setLaunchAppAfterBootPackage(String launchAppAfterBootPackage) {
        this.launchAppAfterBootPackage = launchAppAfterBootPackage;
    }

    public String getLaunchAppAfterBootName() {
        return launchAppAfterBootName;
    }

    public void setLaunchAppAfterBootName(String launchAppAfterBootName) {
        this.launchAppAfterBootName = launchAppAfterBootName;
    }

    /**
     * A get prefixed boolean getter, placed after the package and name accessors; its field
     * defaults to false.
     */
    public boolean getAfterBootLaunchAppEnable() { return afterBootLaunchAppEnable; }

    public void setAfterBootLaunchAppEnable(boolean afterBootLaunchAppEnable) {
            this.afterBootLaunchAppEnable = afterBootLaunchAppEnable;
    }



    // ---------------- other app settings ----------------
    // toast alerts
    public boolean isToastAlertsEnable() {
        // Defaults to true, one of the few flags that start enabled, together with firstTime and
        // general_start_on_boot.
        return toastAlertsEnable;
    }

    public void setToastAlertsEnable(boolean toastAlertsEnable) {
        this.toastAlertsEnable = toastAlertsEnable;
    }

    // general settings
    public boolean isGeneral_start_on_boot() {
        // Returns true by default. The name keeps its underscores, so bean style lookups of this
        // property follow the snake case name.
        return general_start_on_boot;
    }

    public void setGeneral_start_on_boot(boolean general_start_on_boot) {
        this.general_start_on_boot = general_start_on_boot;
    }

    public boolean isGeneral_run_in_foreground() {
        return general_run_in_foreground;
    }

    public void setGeneral_run_in_foreground(boolean general_run_in_foreground) {
        this.general_run_in_foreground = general_run_in_foreground;
    }

    public boolean isForce_english() {
        // Reads the stored flag only. Whatever language handling depends on it lives in the
        // calling code, not in this class.
        return force_english;
    }

    public void setForce_english(boolean force_english) {
        this.force_english = force_english;
    }


    /**
     * The wifi connect notification accessors come after the general settings, apart from the rest
     * of their group, but they read the same kind of independent fields.
     */
    public boolean getWifiConnectNotifyEnable() {
        return wifiConnectNotifyEnable;
    }

    public void setWifiConnectNotifyEnable(boolean wifiConnectNotifyEnable) {
        this.wifiConnectNotifyEnable = wifiConnectNotifyEnable;
    }

    public String getWifiConnectNotification() {
        return wifiConnectNotification;
    }

    public void setWifiConnectNotification(String wifiConnectNotification) {
        this.wifiConnectNotification = wifiConnectNotification;
    }

    public String getWifiConnectNotificationTitle() {
        return wifiConnectNotificationTitle;
    }

    public void setWifiConnectNotificationTitle(String wifiConnectNotificationTitle) {
        this.wifiConnectNotificationTitle = wifiConnectNotificationTitle;
    }

    /**
     * Uses the get prefix, unlike the other wifi disconnect boolean getters, which use is.
     */
    public boolean getWifiDisconnectNotifyEnable() {
        return wifiDisconnectNotifyEnable;
    }

    public void setWifiDisconnectNotifyEnable(boolean wifiDisconnectNotifyEnable) {
        this.wifiDisconnectNotifyEnable = wifiDisconnectNotifyEnable;
    }

    public String getWifiDisconnectNotification() {
        return wifiDisconnectNotification;
    }

    public void setWifiDisconnectNotification(String wifiDisconnectNotification) {
        this.wifiDisconnectNotification = wifiDisconnectNotification;
    }

    public String getWifiDisconnectNotificationTitle() {
        return wifiDisconnectNotificationTitle;
    }

    public void setWifiDisconnectNotificationTitle(String wifiDisconnectNotificationTitle) {
        // Replaces the stored title outright. The title, the notification text and the enable flag
        // stay independent, so setting a title alone does not enable anything.
        this.wifiDisconnectNotificationTitle = wifiDisconnectNotificationTitle;
    }
}
