/*
 * Receives the outcome of PDF report generation for the tools reports screen. Both callbacks log a
 * pdf_file_created analytics event, with success 1 or 0, and dismiss the progress dialog if it is
 * still showing. On success an existing file is offered through a share chooser and confirmed with
 * a snackbar, and non-premium users then get an ad. On error the message is recorded in an error
 * report, and a red error snackbar is built.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.StringUtils;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.ComputeUtils;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import unnamed.ReportListener;
import unnamed.TextFormatter;

public final class PdfReportCallback implements ReportListener {
    public final Fragment_Tools.ToolsReportsFragment fragment;
	public final AlertDialog progressDialog;
	
	public PdfReportCallback(final Fragment_Tools.ToolsReportsFragment ctx, final AlertDialog progressDialog)	{
		this.fragment = ctx;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onSuccess(final String s, final String data)  {
		final Bundle analyticBundle = new Bundle();
		analyticBundle.putString("type_str", "General report");
		analyticBundle.putInt("success", 1);
		Analytics.logEvent(this.fragment.activity,
						"pdf_file_created",
						analyticBundle);
					
		if(this.progressDialog.isShowing()) this.progressDialog.dismiss();
			
		// s is the file name and data its directory: data "/x" and s "r.pdf" give "/x/r.pdf". If
		// that file is missing, nothing further happens after logging and dismissal.
		final File file = new File(StringUtils.concat(data, "/", s));
					
		if(file.exists())	{
			// The tools_pdf_try_used preference is set only once a generated file actually exists.
			AppContext.appPrefs.getSharedPreferences(this.fragment.activity).edit().putBoolean("tools_pdf_try_used", true).apply();
						
			//Share file
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_SUBJECT, s);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.fragment.activity, "com.valrotor.easybudget.fileprovider", file));
						
			// If no app can handle the share, the exception is swallowed, and the success snackbar
			// and ad still follow.
			try {
				this.fragment.startActivity(Intent.createChooser(intent, s));
			} catch (final ActivityNotFoundException e)	{
			}
						
			// Duration 0 is Snackbar.LENGTH_LONG.
			Snackbar.make(this.fragment.rootView, this.fragment.activity.getString(R.string.success) + " - " + s, 0).show();
					
			if(!AppFlags.isPremium)
				((MainActivity) this.fragment.requireActivity()).getAdHelper().show();
		}
	}
		
	@Override
	public void onError(final String err)  {
		if(this.progressDialog.isShowing()) this.progressDialog.dismiss();
			
		final Bundle analyticBundle = new Bundle();
		analyticBundle.putString("type_str", "General report");
		analyticBundle.putInt("success", 0);
		Analytics.logEvent(this.fragment.activity,
						"pdf_file_created",
						analyticBundle);
					
		final ErrorReport errorReport = ErrorReporter.create(this.fragment.activity, null);
		errorReport.putString("reportType", "General report");
		// The plain message is wrapped in a new Exception so the error report can record it.
		errorReport.record(new Exception(err));
					
		final Snackbar snackbar = Snackbar.make(this.fragment.rootView, this.fragment.activity.getString(R.string.error), 0);
		snackbar.setBackgroundTint(this.fragment.activity.getColor(R.color.red_primary_color_300));
		// The red tint is applied before the snackbar is handed to styleSnackbar together with
		// R.color.black.
		TextFormatter.styleSnackbar(this.fragment.activity, R.color.black, snackbar);
	}
}
