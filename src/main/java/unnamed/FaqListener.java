/*
 * Handles two buttons of the file import page by action code: 1 pops the back stack, and any other
 * value opens the FAQ page in a browser.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valrotor.easybudget.Fragment_Tools;

/** Import page: 0 opens the FAQ on importing files, 1 goes back. */
public final class FaqListener implements View.OnClickListener {

    public final Fragment_Tools.FileImportFragment fragment;
    public final int action;

    public FaqListener(Fragment_Tools.FileImportFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 1) {
            fragment.activity.getSupportFragmentManager().popBackStack();
            return;
        }
        // Starting the view intent throws when no app can handle it. The exception is dropped, so
        // the tap then does nothing.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/faq/faq-main")));
        } catch (Exception e) { /* no browser */ }
    }
}
