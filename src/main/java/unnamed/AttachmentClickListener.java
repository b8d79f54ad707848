/*
 * Opens, shares or re-downloads a transaction attachment when its view is tapped. The action code
 * and the fragment type together pick the path. Action 4 on TransactionDetailsFragment hands the
 * work back to that fragment's loadAttachment. In all other cases, the file on disk is exposed
 * through the app's FileProvider and sent in a view or share intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

import java.io.File;
import java.util.Locale;

/**
 * The attachment of a transaction's details. On TransactionDetailsFragment: 0 opens the PDF, 2
 * shows the photo, 3 shares it, 4 downloads the file also without Wi-Fi. On the scheduled details:
 * 0 opens the PDF, 1 shares the photo, 3 shows it.
 */
public final class AttachmentClickListener implements View.OnClickListener {
    public final Fragment owner;
    public final String path;
    public final int action;

    public AttachmentClickListener(Fragment owner, String path, int action) {
        this.owner = owner;
        this.path = path;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Share codes differ by screen: on the scheduled details 1 shares, elsewhere 3 does. Every
        // other action code falls through to viewing.
        boolean scheduled = owner instanceof ScheduledTransactionsFragment.TransactionDetailsFragment;
        if (action == 4 && owner instanceof TransactionDetailsFragment) {
            ((TransactionDetailsFragment) owner).loadAttachment(path, true);
            return;
        }
        boolean share = scheduled ? action == 1 : action == 3;
        File file = new File(path);
        // A missing file ends here with a toast, before any URI is built or activity started.
        if (!file.exists()) {
            Toast.makeText(owner.requireContext(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(owner.requireContext(), "com.valrotor.easybudget.fileprovider", file);
        String mime = path.toLowerCase(Locale.ROOT).endsWith(".pdf") ? "application/pdf" : "image/*";
        Intent intent;
        if (share) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent = Intent.createChooser(intent, null);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
        }
        // Lets the receiving app read the content URI; without it, the other app cannot open the
        // file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            owner.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.requireContext(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
