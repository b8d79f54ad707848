/*
 * Rebuilds the quick-start checklist on a card each time it runs. It makes the root visible,
 * clears the container, sets the progress bar and the "completed / total" label, then inflates one
 * row per entry in tasks. Each row is styled as completed, skipped or pending. Only a pending row
 * gets a skip button, and its QuickStartSkipListener is given that row's views together with the
 * shared progress bar, label, total, root and preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.Locale;

public final class QuickStartListUpdater implements Runnable {
    public final int completed;
    public final Context context;
    public final LinearLayout listContainer;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final View rootView;
    public final SharedPreferences prefs;
    public final ArrayList tasks;
    public final int total;

    public QuickStartListUpdater(View rootView, LinearLayout listContainer, ProgressBar progressBar, int total, int completed, TextView progressText, Context context, ArrayList tasks, SharedPreferences prefs) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.progressBar = progressBar;
        this.total = total;
        this.completed = completed;
        this.progressText = progressText;
        this.context = context;
        this.tasks = tasks;
        this.prefs = prefs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final View root = this.rootView;
        root.setVisibility(View.VISIBLE);
        final LinearLayout container = this.listContainer;
        // Clearing first keeps repeated runs from stacking duplicate rows.
        container.removeAllViews();
        final ProgressBar progressBar = this.progressBar;
        final int total = this.total;
        progressBar.setMax(total);
        final int completed = this.completed;
        progressBar.setProgress(completed);
        Object[] args = new Object[2];
        args[0] = Integer.valueOf(completed);
        args[1] = Integer.valueOf(total);
        // Numbers are formatted with the default locale, so 3 done out of 5 shows as "3 / 5".
        final String format = String.format(Locale.getDefault(), "%d / %d", args);
        final TextView progressLabel = this.progressText;
        progressLabel.setText(format);
        final Context context = this.context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        int index = 0;
        // The loop ends once index reaches the size of tasks. total only affects the progress
        // views and the divider check.
        while (true) {
            ArrayList taskList = this.tasks;
            if (index < taskList.size()) {
                final QuickStartTask quickStartTask = (QuickStartTask) taskList.get(index);
                View itemView = inflater.inflate(R.layout.item_overview_quick_start_task, (ViewGroup) container, false);
                ImageView statusIcon = (ImageView) itemView.findViewById(R.id.imageview_quick_start_status);
                TextView titleView = (TextView) itemView.findViewById(R.id.textview_quick_start_title);
                final TextView skipButton = (TextView) itemView.findViewById(R.id.button_quick_start_skip);
                TextView descriptionView = (TextView) itemView.findViewById(R.id.textview_quick_start_desc);
                TextView linkView = (TextView) itemView.findViewById(R.id.textview_quick_start_link);
                final View detailsLayout = itemView.findViewById(R.id.layout_quick_start_details);
                titleView.setText(quickStartTask.title);
                descriptionView.setText(quickStartTask.description);
                linkView.setVisibility(View.GONE);
                // completed is checked before skipped, so a task with both flags set is shown in
                // green as completed.
                if (quickStartTask.completed) {
                    statusIcon.setColorFilter(context.getColor(R.color.green_primary_color));
                    skipButton.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    itemView.setAlpha(0.5f);
                } else if (quickStartTask.skipped) {
                    statusIcon.setColorFilter(context.getColor(R.color.grey_primary_color));
                    skipButton.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    itemView.setAlpha(0.5f);
                } else {
                    statusIcon.setColorFilter(context.getColor(R.color.red_primary_color));
                    skipButton.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    // Pending rows have their click listener and background cleared, so only the
                    // skip button reacts to touch.
                    itemView.setOnClickListener(null);
                    itemView.setBackground(null);
                    skipButton.setOnClickListener(new QuickStartSkipListener(this.prefs, quickStartTask, statusIcon, context, skipButton, detailsLayout, itemView, progressBar, progressLabel, total, root));
                }
                // The link divider is hidden on the row whose index equals total - 1. If total is
                // 5 but tasks holds 3 entries, no divider is hidden.
                if (index == this.total - 1) {
                    itemView.findViewById(R.id.divider_quick_start_link).setVisibility(View.GONE);
                }
                container.addView(itemView);
                index++;
            } else {
                return;
            }
        }
    }
}
