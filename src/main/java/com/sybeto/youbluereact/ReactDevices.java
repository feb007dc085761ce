/*
 * Groups the per-device settings list with one OtherSettings object; both fields start non-null,
 * and each setter stores the reference it is given, including null.
 */
package com.sybeto.youbluereact;

import java.util.ArrayList;
import java.util.List;

public class ReactDevices {

    private List<ReactBluetoothDevice> deviceList = new ArrayList<>();
    private OtherSettings os = new OtherSettings();

    public ReactDevices() {
    }

    public List<ReactBluetoothDevice> getDeviceList() {
        return this.deviceList;
    }

    public void setDeviceList(List<ReactBluetoothDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public OtherSettings getOs() {
        return os;
    }

    public void setOs(OtherSettings os) {
        this.os = os;
    }
}
