/*
 * Receives the outcome of building the transactions PDF report. Each path dismisses the progress
 * dialog if it is showing and logs a "pdf_file_created" analytics event with success 0 or 1. An
 * error also records an error report with the message and builds a red error snackbar. On success,
 * if the file exists, it marks the PDF tool as used, opens a share chooser for the file, shows a
 * success snackbar and, for non-premium users, an ad.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.AppFlags;
import unnamed.ComputeUtils;
import unnamed.Analytics;
import unnamed.ErrorReporter;
import unnamed.ErrorReport;
import unnamed.ReportListener;
import com.google.android.material.snackbar.Snackbar;
import unnamed.TextFormatter;

public final class PdfTransactionReportCallback implements ReportListener {
	public final AlertDialog progressDialog;
	public final Fragment_Tools.ToolsReportsFragment tools;

	public PdfTransactionReportCallback(Fragment_Tools.ToolsReportsFragment tools, AlertDialog progressDialog) {
		this.tools = tools;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onError(String message) {
		AlertDialog progressDialog = this.progressDialog;
		// The dialog is dismissed only while it is showing, so a dialog that is already closed is
		// left alone.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		Bundle bundle = new Bundle();
		bundle.putString("type_str", "Transactions report");
		bundle.putInt("success", 0);
		AppCompatActivity activity = this.tools.activity;
		Analytics.logEvent(activity, "pdf_file_created", bundle);
		ErrorReport errorReport = ErrorReporter.create(activity, null);
		errorReport.putString("reportType", "Transactions report");
		errorReport.record(new Exception(message));

		// Duration 0 is Snackbar.LENGTH_LONG.
		Snackbar makeSnackbar = Snackbar.make(this.tools.rootView, this.tools.activity.getString(R.string.error), 0);
		makeSnackbar.setBackgroundTint(this.tools.activity.getColor(R.color.red_primary_color_300));
		TextFormatter.styleSnackbar(this.tools.activity, R.color.black, makeSnackbar);
	}

	@Override
	public final void onSuccess(String fileName, String FILE_LOCATION) {
		Bundle bundle = new Bundle();
		bundle.putString("type_str", "Transactions report");
		bundle.putInt("success", 1);
		Analytics.logEvent(this.tools.activity, "pdf_file_created", bundle);

		AlertDialog progressDialog = this.progressDialog;
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// The path is FILE_LOCATION + "/" + fileName; when no file is found there, nothing beyond
		// the dialog and analytics steps happens.
		File file = new File(ComputeUtils.concat3(FILE_LOCATION, "/", fileName));
		if (file.exists()) {
			AppContext.appPrefs.getSharedPreferences(this.tools.activity).edit().putBoolean("tools_pdf_transactions_try_used", true).apply();
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("application/pdf");
			intent.putExtra("android.intent.extra.SUBJECT", fileName);
			// Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read
			// the content URI.
			intent.addFlags(1);
			AppCompatActivity activity = this.tools.activity;
			// The authority must match the app's declared FileProvider for getUriForFile to
			// resolve the file.
			intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.valrotor.easybudget.fileprovider", file));
			try {
				// When no app can handle the chooser, the exception is ignored and the success
				// snackbar is still shown.
				this.tools.startActivity(Intent.createChooser(intent, fileName));
			} catch (ActivityNotFoundException ignored) {
			}

			Snackbar makeSnackbar = Snackbar.make(this.tools.rootView, this.tools.activity.getString(R.string.success) + " - " + fileName, 0);
			makeSnackbar.show();
			if (!AppFlags.isPremium) {
				((MainActivity) this.tools.activity).getAdHelper().show();
			}
		}
	}
}
