/*
 * Fills one budget row view from a BudgetData item. It sets a display label for the category and
 * accounts, the zero, maximum and spent amounts, and the period dates. It also sets a category
 * icon, two progress indicators colored by how much of the budget is spent, a marker for the time
 * elapsed in the period, and, in mode 0, the remaining amount. The icon comes through the
 * fragment's AppUserContext, with a database lookup when the budget has no icon name of its own.
 * The progress animators are built part way through and started only at the end, after every other
 * view has been set.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.valrotor.easybudget.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public final class BudgetRowBinder implements ItemViewBinder {

    /**
     * Used only to tell whether rowIndex is the last row, whose divider is hidden.
     */
    public final ArrayList budgets;
    /**
     * Mode 0 shows the remaining-amount line; any other value hides that whole layout.
     */
    public final int mode;
	public final NumberFormat percentFormat;
    public final Context context;
    public final OverviewLoader budgetFragment;

    public BudgetRowBinder(OverviewLoader budgetFragment, ArrayList budgets, Context context, int mode, NumberFormat percentFormat) {
        this.budgetFragment = budgetFragment;
        this.budgets = budgets;
        this.context = context;
        this.mode = mode;
        this.percentFormat = percentFormat;
    }

    @Override
    public final void bindItem(int rowIndex, View view, Object item) {
        BudgetData budget = (BudgetData) item;
        boolean isLast = rowIndex == budgets.size() - 1;
        AppUserContext appUser = this.budgetFragment.dataManager;

        // True when the budget carries no icon name; that case looks up the icon by category name
        // further down.
        boolean isAllCategories = TextUtils.isEmpty(budget.iconName);
        String categoryLabel = budget.name;
        String categoryIcon = budget.category;
        double maxAmount = budget.value;
        double zeroAmount = 0.0d;

        // --- Category Label Logic ---
        if ("_all_categories_".equals(categoryLabel) ) {
            String allCategoriesText = this.context.getString(R.string.all_categories);
            // With accounts set the label stays plain; otherwise time 1 adds the current month
            // name, capitalized, in parentheses, time 2 adds the four-digit current year, and any
            // other time adds nothing.
            categoryLabel = !TextUtils.isEmpty(budget.account) ? allCategoriesText : (budget.time == 1)
                    ? StringUtils.concat4(allCategoriesText, " (", ThemeHelper.capitalize(DateTimeFormatter.ofPattern("MMMM").format(ZonedDateTime.now())), ")")
                    : (budget.time == 2)
                    ? StringUtils.concat4(allCategoriesText, " (", DateTimeFormatter.ofPattern("yyyy").format(ZonedDateTime.now()), ")")
                    : allCategoriesText;
        }
        ((TextView) view.findViewById(R.id.textview_item_budget_name)).setText(categoryLabel);

        // --- Accounts Label Logic ---
        String accountsLabel = budget.account;
        if (!TextUtils.isEmpty(accountsLabel)) {
            // Stored account names are joined by ":-:", so "Cash:-:Bank" is shown as "(Cash,
            // Bank)"; an empty or null value is passed to the view as it is.
            accountsLabel = StringUtils.concat3("(", accountsLabel.replaceAll(":-:", ", "), ")");
        }
        ((TextView) view.findViewById(R.id.textview_item_budget_accounts)).setText(accountsLabel);

        // --- Monetary Values ---
        ((TextView) view.findViewById(R.id.textview_item_budget_zero_value)).setText(CurrencyFormatter.formatDefault((android.content.Context) this.context, zeroAmount));
        ((TextView) view.findViewById(R.id.textview_item_budget_max_value)).setText(CurrencyFormatter.formatDefault((android.content.Context) this.context, maxAmount));

        // --- Date Formatting ---
        ((TextView) view.findViewById(R.id.textview_item_budget_start_date)).setText(DateFormatHelper.formatDate((android.content.Context) this.context, budget.dateFrom));
        ((TextView) view.findViewById(R.id.textview_item_budget_end_date)).setText(DateFormatHelper.formatDate((android.content.Context) this.context, budget.dateTo));

        // --- Icon Loading ---
        ImageView categoryIconView = view.findViewById(R.id.imageview_item_budget_category_icon);
        if (!isAllCategories) {
            appUser.loadIconAsync(categoryIconView, budget.iconInApk, budget.iconName);
        } else {
            // Reached only when the budget has no icon name: the icon is looked up by the category
            // name, and the database is closed before any loading starts.
            BudgetDatabase database = BundleUtils.openDatabase(this.context);
            DateRange iconResult = database.getCategoryIconByName(categoryIcon);
            String iconName = (String) iconResult.first;
            database.close();
            if (!TextUtils.isEmpty(iconName)) {
                appUser.loadIconAsync(categoryIconView, (Boolean) iconResult.second, iconName);
            } else if ("_all_categories_".equals(categoryIcon) || this.context.getString(R.string.all_categories).equals(categoryIcon)) {
                appUser.setIconDrawable(categoryIconView, R.drawable.ic_all_data, "ic_all_data");
            } else {
                appUser.setIconDrawable(categoryIconView, R.drawable.ic_blank_grey, "ic_blank_grey");
            }
        }

        // --- Progress Calculation ---
        double minSpent = budget.totalAmount;
        double maxSpent = budget.spentAmount;
        // displaySpent is the smaller of totalAmount and spentAmount.
        double displaySpent = minSpent > maxSpent ? maxSpent : minSpent;
        // Ratio of spent to maximum, e.g. 80 of 100 gives 0.8. With maxAmount 0 the double
        // division gives Infinity, or NaN when nothing is spent, and throws nothing.
        double percentage = maxSpent / maxAmount;

        view.findViewById(R.id.view_item_budget_divider).setVisibility(isLast ? View.GONE : View.VISIBLE);

        LinearProgressIndicator progressBelow = view.findViewById(R.id.progressbar_item_budget_percentage_below);
        LinearProgressIndicator progressAbove = view.findViewById(R.id.progressbar_item_budget_percentage_above);
        TextView percentageTextView = view.findViewById(R.id.textview_item_budget_completion_percentage);

        percentageTextView.setText(this.percentFormat.format(percentage));

        // --- Progress Coloring ---
        if (percentage < 0.7) {
            progressBelow.setIndicatorColor(this.context.getColor(R.color.green_primary_color_200));
            progressAbove.setIndicatorColor(this.context.getColor(R.color.green_primary_color));
        } else if (percentage >= 0.95) {
            progressBelow.setIndicatorColor(this.context.getColor(R.color.red_primary_color_200));
            progressAbove.setIndicatorColor(this.context.getColor(R.color.red_primary_color));
            percentageTextView.setTextColor(this.context.getColor(R.color.red_text_color));
        } else {
            progressBelow.setIndicatorColor(this.context.getColor(R.color.orange_primary_color_200));
            progressAbove.setIndicatorColor(this.context.getColor(R.color.orange_primary_color));
            percentageTextView.setTextColor(this.context.getColor(R.color.orange_primary_color_700));
        }

        // --- Animation Setup ---
        DateRange animations = SyncHelpers.animateProgress(progressBelow, progressAbove, maxAmount, displaySpent, maxSpent, 1500);

        // --- Spent Amount Display ---
        TextView spentAmountView = view.findViewById(R.id.textview_item_budget_spent_value);
        spentAmountView.setText(CurrencyFormatter.formatDefault((android.content.Context) this.context, maxSpent));
        if (percentage >= 0.95) {
            spentAmountView.setTextColor(this.context.getColor(R.color.red_text_color));
        } else if (percentage >= 0.7) {
            spentAmountView.setTextColor(this.context.getColor(R.color.orange_primary_color_700));
        }

        // --- Day Line (tempo trascorso nel periodo) ---
        long timeRange = budget.dateTo - budget.dateFrom;
        // Percent of the period already elapsed: from day 0 to day 10 with 4 days gone gives 40,
        // so the left space gets weight 40 and the right one 60, which puts the marker at 40% of
        // the width.
        float slidersPercentage = ((float) (System.currentTimeMillis() - budget.dateFrom) / (float) timeRange) * 100.0f;
        Space leftSpace = view.findViewById(R.id.space_item_budget_day_line_left_space);
        // A negative value means the period has not begun yet, and then the whole day-line
        // container is hidden instead.
        if (slidersPercentage >= 0.0f) {
            leftSpace.setLayoutParams(new LinearLayout.LayoutParams(0, 1, slidersPercentage));
            view.findViewById(R.id.space_item_budget_day_line_right_space)
                    .setLayoutParams(new LinearLayout.LayoutParams(0, 1, 100.0f - slidersPercentage));
            leftSpace.setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup) leftSpace.getParent()).setVisibility(View.GONE);
        }

        // --- Remaining Amount Display ---
        if (this.mode == 0) {
            // Overspending makes this negative; e.g. a maximum of 100 with 120 spent gives -20.
            double remainingAmount = maxAmount - maxSpent;
            TextView amountView = view.findViewById(R.id.textview_item_budget_residual_amount);
            amountView.setTextColor(ThemeHelper.getPrimaryTextColor(this.context));

            if (remainingAmount >= 0) {
                amountView.setText(CurrencyFormatter.formatDefault((android.content.Context) this.context, remainingAmount));
            } else {
                // The prefix is the formatted zero plus a space, and the span starts at its
                // length, so only the parenthesized negative amount turns red.
                String prefix = CurrencyFormatter.formatDefault((android.content.Context) this.context, 0.0d) + " ";
                SpannableString annotatedText = new SpannableString(
                        ComputeUtils.concat4(prefix, " (", CurrencyFormatter.formatDefault((android.content.Context) this.context, remainingAmount), ")")
                );
                annotatedText.setSpan(
                        new ForegroundColorSpan(this.context.getColor(R.color.red_text_color)),
                        prefix.length(),
                        annotatedText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                amountView.setText(annotatedText);
            }
        } else {
            view.findViewById(R.id.linearlayout_item_budget_residual_amount).setVisibility(View.GONE);
        }

        ((ObjectAnimator) animations.first).start();
        ((ObjectAnimator) animations.second).start();
    }
}
