/*
 * Looks up the views of one budget row once, when the holder is created, so each later bind reuses
 * them without searching the view tree again. Every field is final and is set only in the
 * constructor.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one item_budget row for BudgetCategoryAdapter.
 */
public final class BudgetItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row's root view itself, taken without a lookup.
     */
    public final View rowContainer;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Bound to the row's zero-value text, not its spent-value text, which goes to totalView.
     */
    public final TextView spentView;
    /**
     * Bound to the row's max-value text.
     */
    public final TextView budgetedView;
    public final TextView startDateView;
    public final TextView endDateView;
    public final TextView totalView;
    public final TextView percentView;
    public final TextView residualView;
    /**
     * The residual-amount layout that holds residualView.
     */
    public final View totalsRow;
    /**
     * Two separate progress indicators, the "above" one and the "below" one.
     */
    public final LinearProgressIndicator progressBar;
    public final LinearProgressIndicator progressBackground;
    /**
     * These two bar views are plain Views bound to the left and right spaces of the day line.
     */
    public final View barFilled;
    public final View barRemaining;
    public final View dividerView;
    public final ImageView iconView;

    /**
     * findViewById returns null for an id the inflated row lacks, so item_budget must contain
     * every id below or that field stays null.
     */
    public BudgetItemViewHolder(View itemView) {
        super(itemView);
        rowContainer = itemView;
        titleView = itemView.findViewById(R.id.textview_item_budget_name);
        subtitleView = itemView.findViewById(R.id.textview_item_budget_accounts);
        spentView = itemView.findViewById(R.id.textview_item_budget_zero_value);
        budgetedView = itemView.findViewById(R.id.textview_item_budget_max_value);
        startDateView = itemView.findViewById(R.id.textview_item_budget_start_date);
        endDateView = itemView.findViewById(R.id.textview_item_budget_end_date);
        totalView = itemView.findViewById(R.id.textview_item_budget_spent_value);
        percentView = itemView.findViewById(R.id.textview_item_budget_completion_percentage);
        residualView = itemView.findViewById(R.id.textview_item_budget_residual_amount);
        totalsRow = itemView.findViewById(R.id.linearlayout_item_budget_residual_amount);
        progressBar = itemView.findViewById(R.id.progressbar_item_budget_percentage_above);
        progressBackground = itemView.findViewById(R.id.progressbar_item_budget_percentage_below);
        barFilled = itemView.findViewById(R.id.space_item_budget_day_line_left_space);
        barRemaining = itemView.findViewById(R.id.space_item_budget_day_line_right_space);
        dividerView = itemView.findViewById(R.id.view_item_budget_divider);
        iconView = itemView.findViewById(R.id.imageview_item_budget_category_icon);
    }
}
