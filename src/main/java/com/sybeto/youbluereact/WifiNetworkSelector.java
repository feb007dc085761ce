/*
 * Lets the user switch WiFi networks on or off in a list of WifiItem rows. The list is loaded from
 * JSON in the default shared preferences, the current SSID is added if missing, the rows are shown
 * through WifiRecyclerAdapter, and the list is saved back in onDestroy. Before any of this,
 * openStore.isProVersion() must be true and fine location permission must be granted; otherwise
 * the activity offers a store link or closes. Row 0 acts as an all-networks switch: while it is
 * on, the other rows are moved into a stack and hidden, and turning it off brings them back. On
 * back press the state of row 0 is returned to the caller.
 */
package com.sybeto.youbluereact;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybeto.OpenStore;
import com.sybeto.youbluereact.models.WifiItem;
import com.sybeto.youbluereact.models.WifiItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WifiNetworkSelector extends AppCompatActivity {


    /**
     * Shared-preferences key used both for loading in updateList and for saving in onDestroy.
     */
    public static final String JSON_WIFI_NETWORKS = "json_wifi_networks";

    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's location
     * request.
     */
    private static final int PERMISSION_LOCATION_FINE = 229 ;
    /**
     * Stays null until initializeContent runs; onDestroy uses this to skip saving when the list
     * was never built.
     */
    private List<WifiItem> mWifiItems = null;
    /**
     * Holds the rows hidden while row 0 is enabled. Because it is a stack, popping returns them in
     * the reverse of the order they were pushed.
     */
    private Stack<WifiItem> mStagedItems = new Stack<>();
    WifiRecyclerAdapter mWifiRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_network_selector);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final OpenStore openStore = new OpenStore();

        if(openStore.isProVersion()) {
            // Content is built only once ACCESS_FINE_LOCATION is granted, either right here or
            // later in onRequestPermissionsResult; the dialog cannot be cancelled, so OK is the
            // only way to reach the request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
                alert_builder.setMessage(getResources().getString(R.string.privacy_location_permission))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // The user's answer arrives in onRequestPermissionsResult with
                                // this request code.
                                ActivityCompat.requestPermissions(WifiNetworkSelector.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_FINE );
                            }
                        });
                final AlertDialog alert = alert_builder.create();
                alert.show();
            } else {
                initializeContent();
            }
        } else {
            AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
            alert_builder.setMessage(getResources().getString(R.string.only_on_pro_wifi))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.get_pro), new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            // Tries the market-style URI first; if no activity can handle it,
                            // falls back to the web URI, and opens nothing if GetWebString returns
                            // null.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openStore.GetMarketString() + "com.sybeto.youbluereactpro")));
                            } catch (ActivityNotFoundException e) {
                                String webString = openStore.GetWebString();
                                if (webString != null) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webString + "com.sybeto.youbluereactpro")));
                                }
                            }
                            // The activity finishes after either button, so initializeContent
                            // never runs and mWifiItems stays null.
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = alert_builder.create();
            alert.show();
        }
    }

    /**
     * Starts the adapter on an empty list; updateList may replace mWifiItems with a deserialized
     * list and then points the adapter at it through changeList.
     */
    private void initializeContent() {
        mWifiItems = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_list_wifi);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWifiRecyclerAdapter = new WifiRecyclerAdapter(this, mWifiItems);
        recyclerView.setAdapter(mWifiRecyclerAdapter);
        updateList();
    }

    /**
     * Runs once from initializeContent and again from the adapter each time the switch on the row
     * named ALL NETWORKS is clicked.
     */
    public void updateList() {
        //Initialize if not already done (should only happen the first time)
        if (mWifiItems.size()==0) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String json = mPrefs.getString(WifiNetworkSelector.JSON_WIFI_NETWORKS,"");
            //Log loaded JSON file
            if (json!= null && !"null".equals(json) && json.length()>0) {
                Log.d("YouBlue React", "json:" + json);

                Gson gson = new GsonBuilder().create();
                WifiItems wifiItems = gson.fromJson(json, WifiItems.class);
                // The list object is replaced here, so the adapter keeps showing the old list
                // until changeList is called below.
                mWifiItems = wifiItems.mItemList;
            } else {
                mWifiItems.add(new WifiItem("ALL NETWORKS", true));
            }

            //Next, check for existing ssid and add if needed
            String ssid = getSSID();
            if (ssid.length()>0) {
                boolean foundSSIDEntry = false;
                for (WifiItem item : mWifiItems) {
                    if (ssid.equals(item.name)) {
                        foundSSIDEntry = true;
                        break;
                    }
                }
                if (!foundSSIDEntry) {
                    mWifiItems.add(new WifiItem(ssid, false));
                }
            }
        }

        // If nothing else is in the list, then do "ALL NETWORKS"
        if (mWifiItems.size() == 0) {
            mWifiItems.add(new WifiItem("ALL NETWORKS", true));
        }

        //Check first item
        if (mWifiItems.get(0).enabled) {
            //Remove all items after the first, put in staging stack
            if (mWifiItems.size()>1) {
                mStagedItems.addAll(mWifiItems.subList(1,mWifiItems.size()));
            }
            while (mWifiItems.size()>1) {
                // Each remove(1) shifts the later rows down, so the loop ends with only row 0
                // left.
                mWifiItems.remove(1);
            }
        } else {
            while(!mStagedItems.empty()) {
                mWifiItems.add(mStagedItems.pop());
            }
        }

        // Needed because mWifiItems may be a new object after loading, and the rows may have been
        // moved above.
        mWifiRecyclerAdapter.changeList(mWifiItems);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_LOCATION_FINE) {
            // An empty result (for example after an interrupted request) or a denial closes the
            // activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeContent();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The rows staged in mStagedItems are saved after mWifiItems. When the activity closed
        // before initializeContent, mWifiItems is still null and the stored list is kept.
        if (mWifiItems != null) {
            // The visible rows are saved first and the staged rows after them, so hidden networks
            // survive between sessions; on the next load they are staged again if row 0 is
            // enabled.
            List<WifiItem> items = new ArrayList<>(mWifiItems);
            items.addAll(mStagedItems);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final String json = gson.toJson(new WifiItems(items),WifiItems.class);

            //Log JSON file
            Log.d("YouBlue React", json);

            //Now save the preference file
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.putString(JSON_WIFI_NETWORKS,json);
            // apply() writes the preferences asynchronously, so onDestroy does not wait for the
            // disk.
            prefsEditor.apply();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Only the back path sets a result, passing whether row 0 is enabled under the key
        // "all_networks" together with RESULT_OK.
        data.putExtra("all_networks", mWifiItems.get(0).enabled);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Returns the connected SSID, or "" with the same toast when WiFi is off or getNetworkId() is
     * -1.
     */
    public String getSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo.getNetworkId() == -1){
                // Not connected to an access point
                Toast toast = Toast.makeText(this,getResources().getString(R.string.must_be_connected_wifi), Toast.LENGTH_LONG);
                toast.show();
                return "";
            }
            // Connected to an access point
            return wifiInfo.getSSID();
        } else {
            // Wi-Fi adapter is OFF
            Toast toast = Toast.makeText(this,getResources().getString(R.string.must_be_connected_wifi), Toast.LENGTH_LONG);
            toast.show();
            return "";
        }
    }
}
