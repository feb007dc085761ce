/*
 * Robolectric tests for AppSelector. Each test opens the activity with an intent action that ends
 * in a slot number from 1 to 6, reads the app labels from its list adapter, clicks one, and checks
 * which preference keys received the chosen package and label. Two apps, Zeta and Alpha, are set
 * up before every test. Zeta is installed first, so an ascending order in the list has to come
 * from the selector and not from install order.
 */
package com.sybeto.youbluereact;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking an app for a slot. */
@RunWith(RobolectricTestRunner.class)
public class AppSelectorTest {

    /**
     * Key prefixes in slot order: index slot - 1 belongs to slot n, and each prefix is completed
     * with "Package" and "Name". The order must match the slot numbers that open() puts into the
     * intent action.
     */
    private static final String[] SLOT_KEYS = {"launchApp", "launchApp2", "launchAppWifiConnect",
            "launchAppWifiDisconnect", "launchAppHeadphonesConnected", "launchAppAfterBoot"};

    @Before
    public void setUp() {
        installApp("com.example.zeta", "Zeta");
        installApp("com.example.alpha", "Alpha");
    }

    /**
     * The slot travels only as the tail of the action string, e.g. slot 3 gives action
     * com.sybeto.youbluereact.AppSelector3. setup() takes the activity through its creation and
     * resume steps, so the list is filled before it is returned.
     */
    private static AppSelector open(int slot) {
        Intent intent = new Intent("com.sybeto.youbluereact.AppSelector" + slot);
        return Robolectric.buildActivity(AppSelector.class, intent).setup().get();
    }

    /**
     * Copies the adapter's items into a list so that a click position can be found by label. The
     * cast expects the adapter to hold plain label strings.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        return names;
    }

    @Test
    public void pickingAnAppStoresItForTheSlot() {
        AppSelector selector = open(1);
        List<String> names = names(selector.getListView());
        int alpha = names.indexOf("Alpha");

        // Position and id are both the index found above, and no row view is passed to the click.
        selector.getListView().performItemClick(null, alpha, alpha);
        assertEquals("com.example.alpha", prefs().getString("launchAppPackage", null));
        assertEquals("Alpha", prefs().getString("launchAppName", null));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void listsOnlyLaunchableAppsSortedByName() {
        installPackage("com.example.hidden", "Hidden");
        List<String> names = names(open(1).getListView());
        assertTrue(names.indexOf("Alpha") >= 0 && names.indexOf("Alpha") < names.indexOf("Zeta"));
        assertFalse(names.contains("Hidden"));
    }

    @Test
    public void eachSlotWritesItsOwnKeys() {
        // The preferences are cleared before each slot, so a key left from the previous slot
        // cannot break the null checks. After that only key slot - 1 may hold Zeta, e.g. slot 2
        // writes launchApp2Package and launchApp2Name and nothing else.
        for (int slot = 1; slot <= 6; slot++) {
            prefs().edit().clear().commit();
            AppSelector selector = open(slot);
            int zeta = names(selector.getListView()).indexOf("Zeta");
            selector.getListView().performItemClick(null, zeta, zeta);
            for (int key = 0; key < SLOT_KEYS.length; key++) {
                String expected = key == slot - 1 ? "com.example.zeta" : null;
                assertEquals(SLOT_KEYS[key], expected, prefs().getString(SLOT_KEYS[key] + "Package", null));
                assertEquals(key == slot - 1 ? "Zeta" : null, prefs().getString(SLOT_KEYS[key] + "Name", null));
            }
        }
    }
}
