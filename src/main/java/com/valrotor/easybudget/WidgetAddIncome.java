/*
 * Home-screen widget that, on every update, gives each listed widget instance a button that opens
 * LoginActivity. The intent carries extras that mark a widget launch and put 1 under the IE key.
 * All instances share one PendingIntent, built with request code 1.
 */
package com.valrotor.easybudget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.R;

public class WidgetAddIncome extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		final int N = appWidgetIds.length;
		
		for (int i = 0; i < N; i++)
        {
            int appWidget_id = appWidgetIds[i];
            
            
            Intent widgetIntent = new Intent(context, LoginActivity.class);
            
    		Bundle data_Bundle = new Bundle();
    		data_Bundle.putBoolean("com.valrotor.easybudget.EXTRA_LAUNCH_FROM_WIDGET", true);
    		data_Bundle.putInt("com.valrotor.easybudget.IE", 1);
            widgetIntent.putExtras(data_Bundle);
            
            // The same request code and intent for every instance yield one shared PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE is the mutability flag
            // that newer Android versions require.
            PendingIntent Pending_Intent = PendingIntent.getActivity(context, 1, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
            RemoteViews Widget_View = new RemoteViews(context.getPackageName(), R.layout.widget_add_income);
            Widget_View.setOnClickPendingIntent(R.id.widget_addincome_button, Pending_Intent);
                
            appWidgetManager.updateAppWidget(appWidget_id, Widget_View);
        }
	}
}
