/*
 * Restores the app database from a backup, either copied from a local directory or downloaded from
 * the cloud into localPath, and returns a status string from call(). Once the file is in place it
 * opens the database for writing and runs repair passes over the data. It then recalculates
 * balances, deletes the bank-sync connections that the restored accounts refer to, reorders lists
 * and reloads currency state. The result is "Executed" on success or an error message when a step
 * before or during opening fails. If a first sync has happened, the stored device sync identity is
 * cleared and the device is marked unsynchronized.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;

import unnamed.AccountData;
import unnamed.AppHelpers;
import unnamed.AppUtils2;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.BudgetDbHelper;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.NetworkUtils;
import android.app.AlertDialog;
import unnamed.ThemeHelper;

/**
 * The Callable result is a String: a localized or fixed error message, an exception's text, or
 * "Executed".
 */
public final class BackupImportTask implements Callable {
	public final Context context;
	public final SettingsFragment.BackupPathFragment listener;
	public final String fileName;
	public final String localPath;
	public final String directory;
	/**
	 * Selects the source: false copies directory/fileName onto localPath, true downloads fileName
	 * from "/Backup/" into localPath; directory is read only in the local case.
	 */
	public final boolean fromCloud;
	public AlertDialog progressDialog;

	public BackupImportTask(SettingsFragment.BackupPathFragment listener, AppCompatActivity context, String localPath, String fileName, boolean fromCloud, String directory) {
		this.listener = listener;
		this.context = context;
		this.localPath = localPath;
		this.fileName = fileName;
		this.directory = directory;
		this.fromCloud = fromCloud;
	}

	@Override
	public final Object call() {
		Context context = this.context;
		String localPath = this.localPath;
		String fileName = this.fileName;
		if (!fromCloud) {
			File currentFile = new File(directory, fileName);
			if (!currentFile.exists()) {
				// A missing source file returns before anything on disk is touched, so the current
				// database stays in place.
				return context.getString(R.string.file_not_found);
			}
			// The backup is copied to a temporary file first, and the current database is deleted
			// and replaced only after the copy succeeds.
			File newDBFile = new File(localPath);
			File tempFile = new File(localPath + ".tmp");
			try (FileInputStream fileInputStream = new FileInputStream(currentFile);
			     FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
				byte[] buffer = new byte[1024];
				int read;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read.
				while ((read = fileInputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, read);
				}
			} catch (Exception e) {
				// On a failed copy the partial temp file is removed and the exception text is
				// returned; the current database has not been deleted at this point.
				e.printStackTrace();
				tempFile.delete();
				return e.toString();
			}
			// The current database is removed by the name stored in preferences so the renamed
			// temp file becomes the database at localPath.
			context.deleteDatabase(AppContext.appPrefs.getDatabaseName(context));
			if (!tempFile.renameTo(newDBFile)) {
				return "Backup import failed";
			}
		} else if (!NetworkUtils.isOnline(context)) {
			return context.getString(R.string.no_internet_access);
		} else if ((new ThemeHelper(context, 0).downloadFile("/Backup/", fileName, localPath)) == null) {
			return context.getString(R.string.error_download_dropbox);
		}

		BudgetDatabase budgetDatabase = new BudgetDatabase(context);
		String result = "Executed";

		// A database that cannot be opened is reported and the restore steps are skipped
		databaseUpdate:
		{
			try {
				try {
					// The writable handle is stored in the readableDatabase field, which every
					// repair and query step below uses.
					budgetDatabase.readableDatabase = budgetDatabase.helper.getWritableDatabase();
				} catch (SQLiteException e) {
					// Rewrapping SQLiteException lets the single outer catch report it the same
					// way as any other runtime failure while opening.
					throw new RuntimeException(e.getMessage(), e.getCause());
				}
			} catch (RuntimeException e) {
				ErrorReport errorReport = ErrorReporter.create(context, null);
				errorReport.putString("error", "Backup import failed");
				errorReport.record(e);
				// The exception text becomes the return value, and the break skips every repair,
				// reorder and reload step.
				result = e.toString();
				break databaseUpdate;
			}

			// Repair passes run on the open database before balances are recalculated, so the
			// recalculation sees the repaired values.
			BudgetDbHelper.ensureIncomeColumns(budgetDatabase.readableDatabase);
			BudgetDbHelper.fixNegativeValues(budgetDatabase.readableDatabase);
			BudgetDbHelper.fillValueDates(budgetDatabase.readableDatabase);
			BudgetDbHelper.fixNegativeDebts(budgetDatabase.readableDatabase);
			DailyDataUpdateWorker.enqueue(context);
			BudgetAppUtils.recalculateAllBalances(context, false);
			AppHelpers.syncCreditCards(context, true);

			// The set removes duplicate ids, so a connection shared by several accounts is deleted
			// once; for example, ids "a", "a", "b" lead to two deleteConnection calls.
			HashSet connectionIds = new HashSet();
			ArrayList accounts = budgetDatabase.getAccounts(true, true);
			int size = accounts.size();
			int i = 0;
			while (i < size) {
				AccountData next = (AccountData) accounts.get(i);
				i++;
				// Accounts with a null or empty connection id are skipped.
				if (!TextUtils.isEmpty(next.bankSyncConnectionId)) {
					connectionIds.add(next.bankSyncConnectionId);
				}
			}
			Iterator it = connectionIds.iterator();
			while (it.hasNext()) {
				BankSyncApi.deleteConnection(context, (String) it.next());
			}

			// Reordering runs for both category groups, 0 and 1, then budgets, accounts and credit
			// cards.
			budgetDatabase.reorderCategories(0);
			budgetDatabase.reorderCategories(1);
			budgetDatabase.reorderBudgets();
			budgetDatabase.reorderAccounts(false);
			budgetDatabase.reorderCreditCards();
			// The count is taken before the database is closed and is stored as the
			// "accounts_with_different_currency" flag, true for any count above zero.
			int countAccountsWithCurrency = budgetDatabase.countAccountsWithCurrency(AppUtils2.getCachedKey(context));
			budgetDatabase.close();
			AppContext.appPrefs.getSharedPreferences(context).edit().putBoolean("accounts_with_different_currency", countAccountsWithCurrency > 0).apply();
			AppContext.registerListener(null, null);
			AppContext.reloadCurrencies(context);
			AppContext.reloadExchangeRates(context);
		}

		// This runs even when the database failed to open.
		if (AppContext.appPrefs.getSharedPreferences(context).getBoolean("firebase_database_synchronized_first_time", false)) {
			SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(context).edit();
			edit.putBoolean("firebase_device_synchronized", false);
			edit.remove("firebase_device_user");
			edit.remove("firebase_device_node_key");
			edit.remove("firebase_device_id");
			edit.apply();
		}
		// The error text is returned instead when the database could not be opened.
		return result;
	}
}
