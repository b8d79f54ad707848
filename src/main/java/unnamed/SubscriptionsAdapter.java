/*
 * Binds each ScheduledTransactionData of the given list to an item_subscription row and wires the
 * row's edit button to open AddTransactionFragment on that record's id. The adapter only reads the
 * list and never changes it. Before the editor is shown, the static
 * SubscriptionsFragment.scrollPosition takes the tapped row's position so the fragment can find it
 * again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.MainActivity;

import com.valrotor.easybudget.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the recurring-payments list: category, next date, amount per period and, for a schedule
 * with a fixed number of payments, the payments left.
 */
public final class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionViewHolder> {
    public final SubscriptionsFragment fragment;
    public final ArrayList items;

    public SubscriptionsAdapter(SubscriptionsFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false));
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
        ScheduledTransactionData record = (ScheduledTransactionData) items.get(position);
        // note holds the category and priority the period (0 days, 1 weeks, 2 months, 3 years).
        holder.nameView.setText(record.note);
        holder.startDateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(record.date)));
        // flags is the number of payments of a fixed schedule; at 0 or below there is no fixed
        // count and the field is left empty.
        holder.endDateView.setText(record.flags > 0 ? String.valueOf(record.flags) : "");
        holder.costView.setText(CurrencyFormatter.formatDefault(fragment.activity, record.amount));
        int[] periods = {R.string.days, R.string.weeks, R.string.months, R.string.years};
        // The repeat count is floored at 1 and the period index clamped to 0..3, so any stored
        // value picks a string; for example sortOrder 0 with priority 5 shows "1 " followed by the
        // years string.
        holder.costPerPeriodView.setText(Math.max(1, record.sortOrder) + " " + fragment.activity.getString(periods[Math.min(3, Math.max(0, record.priority))]));
        // Only the last row hides its divider.
        holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        // Edit opens the schedule in the transaction editor, as the scheduled-transactions list does.
        holder.editButton.setOnClickListener(v -> {
            // The position is read when the button is tapped rather than captured at bind time, so
            // it follows rows inserted or removed since binding.
            SubscriptionsFragment.scrollPosition = holder.getBindingAdapterPosition();
            Fragment editor = new AddTransactionFragment();
            Bundle args = BundleUtils.createBundle(1, "com.valrotor.easybudget.EXTRA_TYPE");
            // The record and its id are captured from this bind, so the editor receives the
            // schedule that was shown in the row.
            args.putInt("com.valrotor.easybudget.ID", record.id);
            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            editor.setArguments(args);
            MainActivity.showFragment(fragment.activity, 3, editor, "fragment_add_transaction", true, null, false);
        });
    }
}
