/*
 * Drives WifiNetworkSelector through Robolectric in two situations. Without pro, it checks the
 * dialog's store and decline buttons. With the location permission granted, it checks the network
 * list, whose ALL NETWORKS switch hides or shows the other rows. open() stores the activity
 * controller and grantedList() stores the RecyclerView that switchAt() lays out, so switchAt only
 * works after grantedList. Saved state is read back from the JSON kept in default preferences
 * after the activity is destroyed.
 */
package com.sybeto.youbluereact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybeto.youbluereact.models.WifiItem;
import com.sybeto.youbluereact.models.WifiItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking Wi-Fi networks, a pro feature. */
@RunWith(RobolectricTestRunner.class)
public class WifiNetworkSelectorTest {

    private ActivityController<WifiNetworkSelector> controller;
    private RecyclerView recycler;

    private AlertDialog open() {
        controller = Robolectric.buildActivity(WifiNetworkSelector.class).setup();
        // Returns the most recent AlertDialog, which the non-pro tests expect setup to have shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void withoutProTheDialogOffersTheStore() {
        AlertDialog dialog = open();
        assertEquals(app().getString(R.string.only_on_pro_wifi), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the started activity is read.
        idle();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sybeto.youbluereactpro", store.getDataString());
        assertTrue(controller.get().isFinishing());
    }

    private static WifiItems saved() {
        // If nothing is saved, the empty default makes Gson return null, so a missing save
        // surfaces as a failure at the first field access.
        return new Gson().fromJson(prefs().getString(WifiNetworkSelector.JSON_WIFI_NETWORKS, ""), WifiItems.class);
    }

    @Test
    public void withoutProNoThanksClosesAndKeepsTheSavedNetworks() {
        String stored = new Gson().toJson(new WifiItems(Collections.singletonList(new WifiItem("Home", true))));
        // commit() writes synchronously, so the stored list is in place before the activity
        // starts.
        prefs().edit().putString(WifiNetworkSelector.JSON_WIFI_NETWORKS, stored).commit();
        open().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // A null next activity shows the decline button starts nothing, unlike the store button.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Comparing the exact string proves that destroying the activity rewrote nothing.
        assertEquals(stored, prefs().getString(WifiNetworkSelector.JSON_WIFI_NETWORKS, ""));
    }

    private RecyclerView.Adapter<?> grantedList() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // A connection to SSID "Home" with network id 1 gives the selector a current network to
        // list.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        open();
        WifiNetworkSelector selector = controller.get();
        // The permission result is delivered directly, standing in for the system permission
        // dialog.
        selector.onRequestPermissionsResult(229, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        recycler = selector.findViewById(R.id.recycler_list_wifi);
        return recycler.getAdapter();
    }

    private SwitchCompat switchAt(int position) {
        // A RecyclerView binds view holders only during layout, and the row count changes between
        // clicks, so each lookup lays it out again.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 1000);
        return ((WifiRecyclerAdapter.ViewHolder) recycler.findViewHolderForAdapterPosition(position)).mSwitchEnabled;
    }

    @Test
    public void allNetworksSwitchHidesAndRestoresRowsAndTheListIsSaved() {
        RecyclerView.Adapter<?> adapter = grantedList();
        // Trace: starting with 1 row; switching ALL NETWORKS off shows Home (2 rows); Home is
        // toggled; ALL NETWORKS on hides it (1); off again shows it (2).
        assertEquals("ALL NETWORKS on hides the current network", 1, adapter.getItemCount());

        switchAt(0).performClick();
        assertEquals(2, adapter.getItemCount());
        switchAt(1).performClick();
        switchAt(0).performClick();
        assertEquals(1, adapter.getItemCount());
        switchAt(0).performClick();
        assertEquals(2, adapter.getItemCount());

        controller.get().onBackPressed();
        // The default is true, so a pass requires the result extra to be explicitly false.
        assertFalse(shadowOf(controller.get()).getResultIntent().getBooleanExtra("all_networks", true));
        controller.destroy();
        WifiItems saved = saved();
        assertEquals("ALL NETWORKS", saved.mItemList.get(0).name);
        assertFalse(saved.mItemList.get(0).enabled);
        assertTrue(saved.mItemList.get(1).enabled);
    }

    @Test
    public void rowsHiddenByAllNetworksAreSavedToo() {
        grantedList();
        controller.destroy();
        // Index 1 holds Home even though ALL NETWORKS kept it out of the adapter, and its saved
        // name includes the SSID's surrounding quotes.
        assertEquals("\"Home\"", saved().mItemList.get(1).name);
    }
}
