/*
 * Shows the launchable installed apps, sorted by display name, in a plain list. When one is
 * tapped, it saves that app's package name and label under a preference key pair, then closes. The
 * key pair depends on a slot number read from the launching intent's action. onCreate fills
 * appInfoList and the adapter in the same order, so a tapped row's position indexes appInfoList
 * directly in onListItemClick.
 */
package com.sybeto.youbluereact;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSelector extends ListActivity {
    /**
     * Slot number from 1 to 6, taken from the intent action. It stays 0 if no marker matches; a
     * tap then saves nothing but still closes the screen.
     */
    private int actionIndex = 0;
    private ListView lv;
    /**
     * Filled once in onCreate. Its order matches the adapter's rows, so a click position picks the
     * right entry.
     */
    private List<ApplicationInfo> appInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_selector);

        Intent intent = getIntent();
        // Each check is a substring match, so the action only has to contain the marker. The
        // launching intent must carry an action, because calling contains on a null action throws.
        if (intent.getAction().contains("AppSelector1")) {
            actionIndex = 1;
        }

        if (intent.getAction().contains("AppSelector2")) {
            actionIndex = 2;
        }

        if (intent.getAction().contains("AppSelector3")) {
            actionIndex = 3;
        }

        if (intent.getAction().contains("AppSelector4")) {
            actionIndex = 4;
        }

        if (intent.getAction().contains("AppSelector5")) {
            actionIndex = 5;
        }

        if (intent.getAction().contains("AppSelector6")) {
            actionIndex = 6;
        }

        ListView listView = getListView();
        PackageManager packageManager = getPackageManager();

        List<String> appNameList = new ArrayList<>();
        // Labels are added in the same order as appInfoList, so row n shows the label of entry n.
        appInfoList = getApps();

        for (ApplicationInfo appInfo : appInfoList) {
            appNameList.add(packageManager.getApplicationLabel(appInfo).toString());
        }

        ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNameList);

        listView.setAdapter(aa);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        PackageManager packageManager = getPackageManager();
        Log.d("apps", "position: " + position + " ::id: " + id);
        Log.d("apps", "launchIntent: " + packageManager.getLaunchIntentForPackage(appInfoList.get(position).packageName));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor edit = preferences.edit();

        // Each slot writes its own two keys. For example, slot 3 stores the package and label
        // under launchAppWifiConnectPackage and launchAppWifiConnectName, and the keys of the
        // other slots keep their earlier values.
        if (actionIndex == 1) {
            edit.putString("launchAppPackage", appInfoList.get(position).packageName);
            edit.putString("launchAppName", packageManager.getApplicationLabel(appInfoList.get(position)).toString());
        } else if (actionIndex == 2) {
            edit.putString("launchApp2Package", appInfoList.get(position).packageName);
            edit.putString("launchApp2Name", packageManager.getApplicationLabel(appInfoList.get(position)).toString());
        } else if (actionIndex == 3) {
            edit.putString("launchAppWifiConnectPackage", appInfoList.get(position).packageName);
            edit.putString("launchAppWifiConnectName", packageManager.getApplicationLabel(appInfoList.get(position)).toString());
        } else if (actionIndex == 4) {
            edit.putString("launchAppWifiDisconnectPackage", appInfoList.get(position).packageName);
            edit.putString("launchAppWifiDisconnectName", packageManager.getApplicationLabel(appInfoList.get(position)).toString());
        } else if (actionIndex == 5) {
            edit.putString("launchAppHeadphonesConnectedPackage", appInfoList.get(position).packageName);
            edit.putString("launchAppHeadphonesConnectedName", packageManager.getApplicationLabel(appInfoList.get(position)).toString());
        } else if (actionIndex == 6) {
            edit.putString("launchAppAfterBootPackage", appInfoList.get(position).packageName);
            edit.putString("launchAppAfterBootName", packageManager.getApplicationLabel(appInfoList.get(position)).toString());
        }

        // commit writes the values synchronously before finish closes the screen, so code that
        // reads the preferences after returning sees the new choice.
        edit.commit();
        finish();
    }

    /**
     * Asks the package manager for every installed application and keeps only those that have a
     * launch intent. It then sorts them with the platform's display-name comparator; if no app
     * qualifies, the result is an empty list.
     */
    private List<ApplicationInfo> getApps() {
        PackageManager packageManager = getPackageManager();

        List<ApplicationInfo> appInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> returnList = new ArrayList<>();

        int appCount = appInfoList.size();
        for (int i = 0; i < appCount; i++) {
            // keep only apps that can be launched
            if (packageManager.getLaunchIntentForPackage(appInfoList.get(i).packageName) != null) {
                returnList.add(appInfoList.get(i));
            }
        }

        // sort app list by name
        Collections.sort(returnList, new ApplicationInfo.DisplayNameComparator(packageManager));

        return returnList;
    }
}
