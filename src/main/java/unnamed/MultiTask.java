/*
 * Callable whose work depends on kind. Kinds 0 and 1 forward the stored context, text, view and
 * activity to method c or method d of the i03 source and return its result. Every other kind
 * builds one PDF page of backup codes, returns true once it is added, and records an error report
 * and returns false on failure. The fields are shared between the two uses, and call() casts them
 * back according to kind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.concurrent.Callable;

public final class MultiTask implements Callable
{
    public final int kind;

    public final Object source;
    public final Object context;
    public final String text;
    public final Object view;
    public final Activity activity;

    public MultiTask(final dramerex.i03 source, final Context context, final String text, final View view, final Activity activity, final int kind)
    {
        this.kind = kind;

        this.source = source;
        this.context = context;
        this.text = text;
        this.view = view;
        this.activity = activity;
    }

    /**
     * Always sets kind 2 and stores the document in context and the theme wrapper in view, so the
     * PDF branch can cast them back.
     */
    public MultiTask(final LayoutInflater inflater, final String text, final HostActivity activity, final PdfReportBuilder document, final ContextThemeWrapper wrapper)
    {
        this.kind = 2;

        this.source = inflater;
        this.text = text;
        this.activity = activity;
        this.context = document;
        this.view = wrapper;
    }

    @Override
    public final Object call()
    {
        switch (this.kind) {
            case 0, 1 -> {
                final dramerex.i03 source = (dramerex.i03) this.source;
                final Context context = (Context) this.context;
                final String text = this.text;
                final View view = (View) this.view;
                final Activity activity = this.activity;

                // Kind 1 calls d, and kind 0 falls to the default arm, which calls c.
                return switch (this.kind) {
                    case 1 -> source.d(context, text, view, activity);

                    default -> source.c(context, text, view, activity);
                };
            }

            // Any kind other than 0 and 1 lands here and casts the fields as the second
            // constructor stored them.
            default -> {
                final LayoutInflater inflater = (LayoutInflater) this.source;
                final String backupCodes = this.text;
                final Activity activity = this.activity;
                final PdfReportBuilder document = (PdfReportBuilder) this.context;
                final ContextThemeWrapper appContext = (ContextThemeWrapper) this.view;

                try {
                    final View pdfReport = inflater.inflate(R.layout.pdf_report_two_fa_backup_codes, null);

                    final TextView viewById = pdfReport.findViewById(R.id.textview_pdf_two_fa_backup_codes);
                    viewById.setText(backupCodes);

                    // The runnable is handed to the UI thread before addPage runs on the calling
                    // thread.
                    activity.runOnUiThread(new PdfViewRunnable(document, pdfReport, 1));

                    document.addPage(pdfReport);
                    return true;
                } catch (final Exception ex) {
                    final ErrorReport builder = ErrorReporter.create(appContext, null);
                    builder.putString("error", "2FA PDF creation");
                    builder.record((Throwable) ex);
                    return false;
                }
            }
        }
    }
}
