package com.sybeto.youbluereact;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class YouBlueAppWidget extends AppWidgetProvider {

    /**
     * This static flag picks which layout updateAppWidget uses. It is not stored, so a fresh
     * process starts with it false.
     */
    public static boolean serviceRunning = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {


        // A tap on the widget starts BluetoothService with source "widget".
        Intent intent = new Intent(context, BluetoothService.class);
        intent.putExtra("source", "widget");
        PendingIntent pendingIntent;
        // From Android O, a PendingIntent started from the background must target a foreground
        // service. Request code 0 and flags 0 are the same for every widget, so all widgets share
        // one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, 0, intent, 0);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        }

        // Both layouts attach the same intent to R.id.imageButton, so only the look depends on
        // serviceRunning.
        if (serviceRunning) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.you_blue_app_widget);
            views.setOnClickPendingIntent(R.id.imageButton, pendingIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.you_blue_app_widget_off);
            views.setOnClickPendingIntent(R.id.imageButton, pendingIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public void changeMyAlpha(double bluetoothListenerViewAlpha) {
    }

}
