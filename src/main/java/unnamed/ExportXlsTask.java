/*
 * Exports a report to a new .xls file in the background and offers it by email, with a
 * non-cancelable progress dialog shown meanwhile. onPreExecute shows the dialog. doInBackground
 * prepares the folder, checks free space, creates a timestamped file, has XlsSheetWriter fill one
 * sheet named Report, starts a send chooser and returns a status string. onPostExecute dismisses
 * the dialog, pops two back-stack entries, logs analytics once the file is written and posts a
 * message built from the status. XlsSheetWriter is handed this task.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import android.app.AlertDialog;

import java.io.File;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableWorkbook;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jxl.write.WriteException;

public final class ExportXlsTask extends AsyncTask {
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it stays null until the task starts.
     */
    public AlertDialog progressDialog;
    public final Context context;
    public final long rangeStart;
    public final long rangeEnd;
    public final String sheetName;
    public final boolean includeDrawings;
    public final boolean includeNames;
    public final boolean includeFormulas;

    public ExportXlsTask(AppCompatActivity context, long rangeStart, long rangeEnd, String sheetName, boolean includeDrawings, boolean includeNames, boolean includeFormulas) {
        this.context = context;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.sheetName = sheetName;
        this.includeDrawings = includeDrawings;
        this.includeNames = includeNames;
        this.includeFormulas = includeFormulas;
    }

    @Override
    public final Object doInBackground(Object[] stringArr) {
        String[] types = (String[]) stringArr;
        Context context = this.context;
        File appDir = new File(ArrayUtils.getXlsFolderPath(context));
        // A folder that neither exists nor can be created ends the task with status 6.
        if (appDir.exists() || appDir.mkdirs()) {
            // Free bytes are divided as longs, so anything under 1048576 bytes gives 0 and returns
            // status 7, while 1 MB or more passes.
            long availableSpaceMb = appDir.getFreeSpace() / 1048576L;
            if ((double) availableSpaceMb < 0.1) {
                return "7 - No memory available";
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            NumberFormat format = new DecimalFormat("00");
            // Calendar months start at 0, hence the +1; the name has no year, so 7 March at
            // 14:05:09 gives XLS_03_07__14_05_09.xls.
            String timestamp = "XLS_" + format.format(calendar.get(Calendar.MONTH) + 1) + "_" + format.format(calendar.get(Calendar.DAY_OF_MONTH)) + "__" + format.format(calendar.get(Calendar.HOUR_OF_DAY)) + "_" + format.format(calendar.get(Calendar.MINUTE)) + "_" + format.format(calendar.get(Calendar.SECOND));
            String extension = ".xls";

            File outputFile = new File(appDir, timestamp + extension);
            boolean created = false;
            try {
                if (outputFile.createNewFile()) {
                    created = true;
                }
                // createNewFile returns false when the name already exists, for example after a
                // second export within the same second, which gives status 8.
                if (!created) {
                    return "8";
                }
            } catch (IOException e) {
                ErrorReport reporter = ErrorReporter.create(context, null);
                reporter.putString("error", "Error 9 - File creation failed");
                reporter.record(e);
                return "9 - File creation failed";
            }

            ExportXlsTask taskHolder = this;
            XlsSheetWriter sheetWriter = new XlsSheetWriter(taskHolder);
            WorkbookSettings settings = new WorkbookSettings();
            Locale def = Locale.getDefault();
            // Only the language and country of the default locale are copied into the workbook
            // settings.
            settings.setLocale(new Locale(def.getLanguage(), def.getCountry()));

            String status;
            WritableWorkbook writableWorkbook = null;
            try {
                writableWorkbook = Workbook.createWorkbook(outputFile, settings);
                writableWorkbook.createSheet("Report", 0);
                sheetWriter.sheet = writableWorkbook.getSheet(0);
                // writeSheet needs the sheet assigned first, and write must come before close for
                // the content to be saved.
                sheetWriter.writeSheet();
                writableWorkbook.write();
                WritableWorkbook finishedWorkbook = writableWorkbook;
                // Clearing the variable before close keeps the finally block from closing the
                // workbook a second time; if this close fails, the catch sets status 1.
                writableWorkbook = null;
                finishedWorkbook.close();
                status = "Executed";
            } catch (IOException | WriteException e) {
                Throwable th = e;
                Log.e("FastBudget_XLS", "Write failed - " + th.getMessage());
                th.printStackTrace();
                status = "1";
            } finally {
                // A workbook is still held here only after a failure before the first close;
                // errors while closing it are logged and the status stays 1.
                if (writableWorkbook != null) {
                    try {
                        writableWorkbook.close();
                    } catch (IOException | WriteException closeError) {
                        Log.e("FastBudget_XLS", "Close failed - " + closeError.getMessage());
                    }
                }
            }

            // The file is shared only after a successful write, and the URI authority must match
            // the app's FileProvider declaration.
            if ("Executed".equals(status)) {
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name) + ", " + context.getString(R.string.xls));
                sendIntent.putExtra("android.intent.extra.TEXT", String.format(context.getString(R.string.your_x_file), "xls"));
                try {
                    // Lets the receiving app read the FileProvider URI.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, "com.valrotor.easybudget.fileprovider", outputFile));
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.app_name)));
                } catch (Exception ex2) {
                    ErrorReport report = ErrorReporter.create(context, null);
                    report.putString("error", "Send XLS file by email");
                    report.record(ex2);
                    // Status Email means the file exists but could not be offered for sending.
                    status = "Email";
                }
            }
            return status;
        } else {
            return "6 - No memory access";
        }
    }

    @Override
    public final void onPreExecute() {
        Context context = this.context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        TextView progressMessage = view.findViewById(R.id.textview_progress_message);
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.exporting_db));
        sb.append("...");
        progressMessage.setText(sb.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        this.progressDialog = builder.create();
        this.progressDialog.show();
    }

    @Override
    public final void onPostExecute(Object taskResult) {
        String result;
        String status = (String) taskResult;
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Whatever the status, the drawer indicator is re-enabled and two back-stack entries are
        // popped.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        AppCompatActivity home = (AppCompatActivity) this.context;
        home.getSupportFragmentManager().popBackStack();
        home.getSupportFragmentManager().popBackStack();

        // An email failure shows the error label followed by the email label; any other status
        // except Executed shows the error label, ": " and the raw status, for example 8.
        if (status.equals("Email")) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.context.getString(R.string.error));
            sb2.append(": ");
            sb2.append(this.context.getString(R.string.email));
            result = sb2.toString();
        } else if (!status.equals("Executed")) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(this.context.getString(R.string.error));
            sb3.append(": ");
            sb3.append(status);
            result = sb3.toString();
        } else {
            result = this.context.getString(R.string.file_created);
        }

        // Executed and Email both mean the workbook was written, so both count as a created file
        // for analytics.
        if (status.equals("Executed") || status.equals("Email")) {
            Bundle bundle = new Bundle();
            bundle.putInt("success", 1);
            Analytics.logEvent(this.context, "xls_file_created", bundle);
        }
        // The message is handed to MainThreadRunnable and posted on the main looper.
        new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(28, this, result));
    }
}
