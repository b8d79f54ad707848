/*
 * Handles a tap on a quick-start task's skip button. It saves the skip flag under the task's
 * prefKey, restyles the row like a finished task and moves the shared progress bar up by one. It
 * hides the guide root once the count reaches total. The running count lives in the bar itself, so
 * each row's listener reads it from the view instead of from its own state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.Locale;

/**
 * Skip button of a quick-start task: the skip is stored, the row dims like a done task and the
 * progress counts it; when every task is done or skipped the guide card hides.
 */
public final class QuickStartSkipListener implements View.OnClickListener {
    public final SharedPreferences prefs;
    public final QuickStartTask task;
    public final ImageView statusIcon;
    public final Context context;
    public final TextView skipButton;
    public final View detailsLayout;
    public final View itemView;
    public final ProgressBar progressBar;
    public final TextView progressLabel;
    public final int total;
    public final View root;

    public QuickStartSkipListener(SharedPreferences prefs, QuickStartTask task, ImageView statusIcon, Context context, TextView skipButton,
                                  View detailsLayout, View itemView, ProgressBar progressBar, TextView progressLabel, int total, View root) {
        this.prefs = prefs;
        this.task = task;
        this.statusIcon = statusIcon;
        this.context = context;
        this.skipButton = skipButton;
        this.detailsLayout = detailsLayout;
        this.itemView = itemView;
        this.progressBar = progressBar;
        this.progressLabel = progressLabel;
        this.total = total;
        this.root = root;
    }

    @Override
    public final void onClick(View v) {
        // apply writes in the background; the row is restyled without waiting for the write.
        prefs.edit().putBoolean(task.prefKey, true).apply();
        statusIcon.setColorFilter(context.getColor(R.color.grey_primary_color));
        skipButton.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        itemView.setAlpha(0.5f);
        // The count is capped at total. For example, progress 3 with total 5 becomes 4 and the
        // label reads "4 / 5".
        int done = Math.min(total, progressBar.getProgress() + 1);
        progressBar.setProgress(done);
        progressLabel.setText(String.format(Locale.getDefault(), "%d / %d", done, total));
        // This is reached when the last open task is skipped: with total 5, progress 4 becomes 5
        // and the card hides.
        if (done >= total) {
            root.setVisibility(View.GONE);
        }
    }
}
