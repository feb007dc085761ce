package com.sybeto.youbluereact;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

class DeviceUtil {

    // Migrates ReactBluetoothDevices from using device-names to using MAC addresses
    // returns if an update of the device list was done
    public static boolean handleUpgradeToDeviceIdAndRenaming(List<ReactBluetoothDevice> devices) {
        if (devices.size() == 0) {
            return false;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        Set<BluetoothDevice> bluetoothDevices = mBluetoothAdapter.getBondedDevices();
        // an update is needed if a device has no id yet or its stored name
        // differs from the alias of the bonded device with the same address
        boolean updateNecessary = false;
        for (ReactBluetoothDevice device : devices) {
            // An empty id is treated the same as a missing one.
            if (device.getDeviceId() == null || "".equals(device.getDeviceId())) {
                updateNecessary = true;
                break;
            }

            for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                // Stored devices whose id matches no bonded device never trigger an update.
                if (bluetoothDevice.getAddress().equals(device.getDeviceId())) {
                    if (!device.getDeviceName().equals(getAlias(bluetoothDevice))) {
                        updateNecessary = true;
                        break;
                    }
                }
            }
            if (updateNecessary) {
                break;
            }
        }
        if (!updateNecessary) {
            return false;
        }
        boolean updated = false;
        // Second pass: each stored device is changed by at most one bonded device, the first that
        // matches.
        for (ReactBluetoothDevice device : devices) {
            for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                // first look at the address
                if (bluetoothDevice.getAddress().equals(device.getDeviceId())) {
                    // update the name if the alias of the device changed
                    String alias = getAlias(bluetoothDevice);
                    // The alias already matches, so nothing changes and updated is not set for
                    // this device.
                    if (device.getDeviceName().equals(alias)) {
                        break;
                    }
                    Log.d("YouBlueReact", "Updating device alias from " + device.getDeviceName() + " to " + alias);
                    device.setDeviceName(alias);
                } else {
                    // Only an entry without an id yet, whose stored name equals this bonded
                    // device's name or address, takes its address as the new id.
                    if ((device.getDeviceId() != null && !"".equals(device.getDeviceId())) ||
                            (!device.getDeviceName().equals(bluetoothDevice.getName()) &&
                            !device.getDeviceName().equals(bluetoothDevice.getAddress()))) {
                        continue;
                    }

                    device.setDeviceId(bluetoothDevice.getAddress());
                    String alias = getAlias(bluetoothDevice);
                    device.setDeviceName(alias);
                }
                updated = true;
                break;
            }
        }
        return updated;
    }

    /**
     * Returns the bonded device's name when neither alias method can be called.
     */
    public static String getAlias(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();

        // the alias getters are hidden, so they are called via reflection
        try {
            Method method = bluetoothDevice.getClass().getMethod("getAliasName");

            name = (String) method.invoke(bluetoothDevice);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            Log.d("YouBlueReact", "didn't find getAliasName");

            // Only tried when getAliasName is missing or its call fails.
            try {
                Method method = bluetoothDevice.getClass().getMethod("getAlias");

                name = (String) method.invoke(bluetoothDevice);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {
                e1.printStackTrace();
                Log.d("YouBlueReact", "didn't find getAlias");
            }
        }
        return name;
    }
}
