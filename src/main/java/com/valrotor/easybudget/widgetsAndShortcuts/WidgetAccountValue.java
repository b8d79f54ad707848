/*
 * Builds the account-value widget's RemoteViews and hands them to AppWidgetManager, one widget
 * instance at a time. onUpdate serves the system's update broadcasts, and updateAll finds every
 * placed instance of this provider and runs the same onUpdate itself. buildViews reads the
 * per-widget preference and queries the account table through its own BudgetDatabase, which it
 * closes again. It then attaches a tap intent that opens LoginActivity.
 */
package com.valrotor.easybudget.widgetsAndShortcuts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.R;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.CurrencyFormatter;

/**
 * Home-screen widget with the balance of one account: the account named in the common preference
 * widget_account_value_ID, or else the first account in the user's order. The app refreshes it
 * through updateAll after every change of the data; a tap opens the app.
 */
public class WidgetAccountValue extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets its own views, because the account shown is chosen per widget id.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
        }
    }

    /** Redraws every account-value widget placed on the home screen. */
    public static void updateAll(Context context) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        int[] ids = manager.getAppWidgetIds(new ComponentName(appContext, WidgetAccountValue.class));
        // With no widget placed there is nothing to redraw, so no provider is created.
        if (ids != null && ids.length > 0) {
            // A new provider instance is enough, since onUpdate reads no instance state.
            new WidgetAccountValue().onUpdate(appContext, manager, ids);
        }
    }

    private static RemoteViews buildViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_account_value);
        // The key ends in the widget id, so widget 7 reads widget_account_value_7; null means no
        // account was chosen and the query falls back to the lowest position.
        String accountName = AppUtils2.getPrefs(context).getString("widget_account_value_" + appWidgetId, null);
        BudgetDatabase database = new BudgetDatabase(context);
        // The database is opened before the query, and the finally block closes it whether the
        // query succeeds or throws.
        database.openWritableDatabase();
        // Both queries return the columns in the same order (0 name, 1 value, 2 currency), so the
        // reads below work for either branch.
        try (Cursor cursor = accountName != null
                ? database.readableDatabase.rawQuery("SELECT name, value, currency FROM account WHERE name=?", new String[]{accountName})
                : database.readableDatabase.rawQuery("SELECT name, value, currency FROM account ORDER BY position LIMIT 1", null)) {
            // No row comes back when the chosen name no longer matches an account or the table is
            // empty; the widget then shows the app name and "-".
            if (cursor.moveToFirst()) {
                views.setTextViewText(R.id.textview_widget_account_name, cursor.getString(0));
                views.setTextViewText(R.id.textview_widget_account_value, CurrencyFormatter.formatForCurrency(context, cursor.getString(2), cursor.getDouble(1)));
            } else {
                views.setTextViewText(R.id.textview_widget_account_name, context.getString(R.string.app_name));
                views.setTextViewText(R.id.textview_widget_account_value, "-");
            }
        } finally {
            database.close();
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Every instance uses the same request code and intent, so they share one PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes it in place rather than creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.linearlayout_widget_account_value, pendingIntent);
        return views;
    }
}
