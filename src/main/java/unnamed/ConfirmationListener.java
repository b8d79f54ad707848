/*
 * Runs a tools confirmation button. The confirmation page is closed first, then the chosen action
 * runs: it starts the import on the import page found by its tag, opens the website in a browser,
 * opens the store activity, or re-enables the drawer indicator.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

/**
 * Buttons of the tools confirmation page: 0 back, 1 confirms the CSV import of the file chosen
 * on the import page, 2 opens the website version, 3 opens the store.
 */
public final class ConfirmationListener implements View.OnClickListener {

    public final Fragment_Tools.ConfirmationFragment fragment;
    public final int action;

    public ConfirmationListener(Fragment_Tools.ConfirmationFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // The pop runs synchronously, so the confirmation page is gone before any action runs.
        fragment.activity.getSupportFragmentManager().popBackStackImmediate();
        switch (action) {
            case 1 -> {
                Fragment importPage = fragment.activity.getSupportFragmentManager().findFragmentByTag("fragment_tools_database_import");
                // The import runs only when the tagged page is a file import page whose view still
                // exists; otherwise the click only closes the confirmation.
                if (importPage instanceof Fragment_Tools.FileImportFragment && importPage.getView() != null)
                    ((Fragment_Tools.FileImportFragment) importPage).importSelectedFile();
            }
            case 2 -> {
                try {
                    // With no app to view the link, the exception is dropped and the click does
                    // nothing more.
                    fragment.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SyncHelpers.getWebsiteUrl(fragment.activity, true))));
                } catch (ActivityNotFoundException e) { /* no browser */ }
            }
            case 3 -> fragment.activity.startActivity(new Intent(fragment.activity, StoreActivity.class));
            // The arrow cases do not fall through, so only action 0 and unknown values re-enable
            // the indicator.
            default -> MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        }
    }
}
