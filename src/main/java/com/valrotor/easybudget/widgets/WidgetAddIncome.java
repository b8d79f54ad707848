package com.valrotor.easybudget.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.R;

/**
 * This class handle the functionality of the Add Income's Home Screen Widget:
 * <ul>
 * <li>Link each widget to the login screen</li>
 * <li>Update each of the application's widgets on every update</li>
 * </ul>
 */
public class WidgetAddIncome extends AppWidgetProvider {
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each widgets
        for (int i : appWidgetIds) {
        	
            Intent intent = new Intent(context, LoginActivity.class);
            Bundle extras = new Bundle();
            // These extras tell LoginActivity that the launch came from this widget.
            extras.putBoolean("com.valrotor.easybudget.EXTRA_LAUNCH_FROM_WIDGET", true);
            extras.putInt("com.valrotor.easybudget.EI", 1);
            intent.putExtras(extras);        	
            
            // Request code 1 with FLAG_UPDATE_CURRENT gives all widgets of this provider one
            // shared PendingIntent. Its extras are refreshed each time, and the intent is
            // identical for every id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
 
            // Get the layout for the App Widget and link the pending intent to it
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_add_income);
            // The click target is bound again on every update, so a re-created widget stays
            // clickable.
            views.setOnClickPendingIntent(R.id.widget_add_income, pendingIntent);
            
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(i, views);
        }
    }
}
