/*
 * Robolectric tests for DeviceUtil.handleUpgradeToDeviceIdAndRenaming and for what happens when
 * the service loads settings.json. A profile that carries only a name is expected to gain the MAC
 * address of the bonded device with that name and to take its alias as the name. The method
 * returns true when it changed something, and the service is expected to rewrite the file only in
 * that case.
 */
package com.sybeto.youbluereact;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device profiles moved to MAC ids and aliases on every settings load. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    /**
     * Makes the given device the only bonded one, replacing any earlier set. Its alias is set so
     * that name and alias can differ.
     */
    private static BluetoothDevice bonded(String address, String name, String alias) {
        BluetoothDevice device = device(address, name);
        shadowOf(device).setAlias(alias);
        shadowOf(adapter()).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /**
     * Reads the saved settings file back as text with its lines joined by newlines, so that two
     * reads can be compared for equality.
     */
    private static String settings() throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app().openFileInput("settings.json")))) {
            return in.lines().collect(Collectors.joining("\n"));
        }
    }

    @Test
    public void loadingSettingsMovesProfilesToIdsAndSavesThem() throws Exception {
        bonded("00:11:22:33:44:55", "Car", "My Car");
        ReactBluetoothDevice byName = new ReactBluetoothDevice();
        byName.setDeviceName("Car");
        // The profile has the name Car but no id and is matched to the bonded device by that name.
        // After the service starts, the first saved profile must carry address 00:11:22:33:44:55
        // and the alias My Car.
        writeSettings(byName);

        startService();
        ReactBluetoothDevice saved = new Gson().fromJson(settings(), ReactDevices.class).getDeviceList().get(0);
        assertEquals("00:11:22:33:44:55", saved.getDeviceId());
        assertEquals("My Car", saved.getDeviceName());
    }

    @Test
    public void renamedAliasIsCopiedAndMatchingProfilesStayAsTheyAre() throws Exception {
        BluetoothDevice car = bonded("00:11:22:33:44:55", "Car", "Car 2");
        ReactBluetoothDevice profile = profile(car);
        profile.setDeviceName("Car");
        List<ReactBluetoothDevice> devices = Collections.singletonList(profile);
        // The profile already has the id but an old name. The first call copies the alias Car 2
        // and reports a change, and the second call finds nothing to change and returns false.
        assertTrue(DeviceUtil.handleUpgradeToDeviceIdAndRenaming(devices));
        assertEquals("Car 2", profile.getDeviceName());

        assertFalse(DeviceUtil.handleUpgradeToDeviceIdAndRenaming(devices));
        writeSettings(profile);
        String before = settings();
        startService();
        // Starting the service with a profile that already matches must leave the file exactly as
        // it was written.
        assertEquals("nothing saved when all match", before, settings());
    }

    @Test
    public void aProfileWithAnIdKeepsItWhenAnotherBondedDeviceHasTheSameName() {
        BluetoothDevice other = device("00:00:00:00:00:0A", "Car");
        BluetoothDevice mine = device("00:00:00:00:00:0B", "Car");
        // Two bonded devices share the name Car and keep a fixed order through the LinkedHashSet,
        // with A first. The profile already bound to B must keep B's address instead of being
        // matched by name to A. The Phone profile, placed first in the list, matches no bonded
        // device.
        shadowOf(adapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(other, mine)));
        ReactBluetoothDevice unmigrated = new ReactBluetoothDevice();
        unmigrated.setDeviceName("Phone");
        ReactBluetoothDevice profile = profile(mine);

        DeviceUtil.handleUpgradeToDeviceIdAndRenaming(Arrays.asList(unmigrated, profile));
        assertEquals(mine.getAddress(), profile.getDeviceId());
    }
}
