/*
 * Reports the end of an attachment download to whichever details screen started it. The two public
 * constructors fix the host type, so onDataLoaded can tell the screens apart with instanceof; only
 * the stored-transaction form keeps a name. A download counts as found only when the result is
 * non-null and the file at fullPath now exists. The screen is updated only while its fragment is
 * still added.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

import java.io.File;

/**
 * Main-thread end of an attachment download for a details screen (a stored transaction, or a
 * scheduled one): hides the progress bar, then shows the downloaded photo or PDF link, or the
 * "not found" text when the file did not arrive.
 */
public final class AttachmentDownloadCallback implements DataLoadCallback {
    /**
     * Holds either fragment type, kept as Object so one private constructor serves both public
     * ones.
     */
    public final Object host;
    public final ProgressBar progressBar;
    public final boolean isPdf;
    public final boolean isImage;
    public final String fullPath;
    /**
     * The file name passed back to the stored-transaction screen's loadAttachment; it is null for
     * the scheduled screen.
     */
    public final String name;

    public AttachmentDownloadCallback(TransactionDetailsFragment host, ProgressBar progressBar, boolean isPdf, boolean isImage, String fullPath, String name) {
        this((Object) host, progressBar, isPdf, isImage, fullPath, name);
    }

    public AttachmentDownloadCallback(ScheduledTransactionsFragment.TransactionDetailsFragment host, ProgressBar progressBar, boolean isPdf, boolean isImage, String fullPath) {
        this((Object) host, progressBar, isPdf, isImage, fullPath, null);
    }

    private AttachmentDownloadCallback(Object host, ProgressBar progressBar, boolean isPdf, boolean isImage, String fullPath, String name) {
        this.host = host;
        this.progressBar = progressBar;
        this.isPdf = isPdf;
        this.isImage = isImage;
        this.fullPath = fullPath;
        this.name = name;
    }

    @Override
    public void onDataLoaded(Object result) {
        // Hidden before the isAdded checks, so it is hidden even when the fragment has been
        // detached.
        progressBar.setVisibility(View.GONE);
        // A non-null result alone is not enough: a result with no file at fullPath still shows the
        // not-found text.
        boolean found = result != null && fullPath != null && new File(fullPath).exists();
        if (host instanceof TransactionDetailsFragment) {
            TransactionDetailsFragment fragment = (TransactionDetailsFragment) host;
            // The download may finish after the user has left the screen; a detached fragment is
            // left alone.
            if (!fragment.isAdded()) {
                return;
            }
            if (found) {
                // Passes false, unlike the tap action 4, which passes true.
                fragment.loadAttachment(name, false);
            } else {
                fragment.rootView.findViewById(R.id.textview_transaction_details_attachment_not_found).setVisibility(View.VISIBLE);
            }
        } else {
            // Any host other than the stored-transaction screen is the scheduled one, since only
            // the two constructors set host.
            ScheduledTransactionsFragment.TransactionDetailsFragment fragment = (ScheduledTransactionsFragment.TransactionDetailsFragment) host;
            if (!fragment.isAdded()) {
                return;
            }
            if (found) {
                fragment.loadAttachment(false);
            } else {
                fragment.rootView.findViewById(R.id.textview_transaction_details_attachment_not_found).setVisibility(View.VISIBLE);
            }
        }
    }
}
