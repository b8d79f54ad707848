package com.valrotor.easybudget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.ComputeUtils;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import unnamed.ReportListener;
import unnamed.TextFormatter;
import unnamed.d9;
import unnamed.rf3;

/**
 * Handles the PDF report result: it shares the file on success and shows an error snackbar on
 * failure. Both paths dismiss the progress dialog.
 */
public final class PdfReportCallback implements ReportListener {
    public final Fragment_Tools.ToolsReportsFragment fragment;
	public final d9 progressDialog;
	
	public PdfReportCallback(final Fragment_Tools.ToolsReportsFragment ctx, final d9 progressDialog)	{
		this.fragment = ctx;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onSuccess(final String s, final String data)  {
		// Success is logged before the file's existence is checked.
		final Bundle analyticBundle = new Bundle();
		analyticBundle.putString("type_str", "General report");
		analyticBundle.putInt("success", 1);
		Analytics.logEvent(this.fragment.hostActivity,
						"pdf_file_created",
						analyticBundle);
					
		if(this.progressDialog.isShowing()) this.progressDialog.dismiss();
			
		// s is the file name and data is its directory. If the file is missing, nothing more
		// happens.
		final File file = new File(ComputeUtils.join(data, "/", s));
					
		if(file.exists())	{
			AppContext.appPrefs.get(this.fragment.hostActivity).edit().putBoolean("tools_pdf_try_used", true).apply();
						
			//Share file
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_SUBJECT, s);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.c(this.fragment.hostActivity, file));
						
			try {
				// With no share target the exception is ignored, and the success snackbar still
				// shows.
				this.fragment.startActivity(Intent.createChooser(intent, s));
			} catch (final ActivityNotFoundException e)	{
			}
						
			rf3.f(this.fragment.rootView, this.fragment.hostActivity.getString(R.string.success) + " - " + s, 0).k();
					
			// Non-premium users see an ad after each successful report.
			if(!AppFlags.isPremium)
				this.fragment.requireActivity().getAdHelper().show();
		}
	}
		
	@Override
	public void onError(final String err)  {
		if(this.progressDialog.isShowing()) this.progressDialog.dismiss();
			
		final Bundle analyticBundle = new Bundle();
		analyticBundle.putString("type_str", "General report");
		analyticBundle.putInt("success", 0);
		Analytics.logEvent(this.fragment.hostActivity,
						"pdf_file_created",
						analyticBundle);
					
		final ErrorReport errorReport = ErrorReporter.get(this.fragment.hostActivity, null);
		errorReport.setKey("reportType", "General report");
		errorReport.record(new Exception(err));
					
		final rf3 snackbar = rf3.f(this.fragment.rootView, this.fragment.hostActivity.getString(R.string.error), 0);
		snackbar.i(this.fragment.hostActivity.getColor(R.color.red_primary_color_300));
		TextFormatter.styleSnackbar(this.fragment.hostActivity, R.color.black, snackbar);
	}
}
