/*
 * Binds each budget to an item_budget row showing its title, bracketed subcategories, amounts,
 * date range, icon and an animated, colour-banded progress bar. The constructor resolves the icon
 * loader and the theme's primary text colour once, and every bind reuses both. onBindViewHolder
 * reads the BudgetData at a position together with the progressValues entry at the same position,
 * so the two lists must line up by index. The icon comes from the item itself or, failing that,
 * from a database lookup by category key. Row taps go to a ClickDispatcher2 built with this
 * adapter and the item.
 */
package com.valrotor.easybudget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;

import unnamed.AppUserContext;
import unnamed.BudgetData;
import unnamed.BudgetDatabase;
import com.valrotor.easybudget.BudgetItemViewHolder;
import unnamed.ClickDispatcher2;
import unnamed.ComputeUtils;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DateRange;
import unnamed.StringUtils;
import unnamed.SyncHelpers;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;

public final class BudgetCategoryAdapter extends RecyclerView.Adapter {
	public final BudgetsFragment budgetFragment;
	public final ArrayList<BudgetData> items;
	public final double totalBudget;
	public final double totalSpent;
	public final boolean showTotals;
	public final int viewMode;
	/**
	 * Bar weights kept parallel to items by position, with an entry needed for every bound
	 * position; a negative entry hides the bar for that row.
	 */
	public final ArrayList<Float> progressValues;
	public final NumberFormat percentFormat = NumberFormat.getPercentInstance();
	/**
	 * Icon loader taken from AppContext.getTrialPrefs and shared by all rows.
	 */
	public final AppUserContext imageLoader;
	/**
	 * Resolved once from textColorPrimary in a context themed with BudgetsFragment.themeColor, and
	 * applied by the under-70% colour band.
	 */
	public final int primaryTextColor;

	public BudgetCategoryAdapter(BudgetsFragment budgetFragment, ArrayList<BudgetData> items, double totalBudget, double totalSpent, boolean showTotals, int viewMode, ArrayList<Float> progressValues) {
		this.budgetFragment = budgetFragment;
		this.items = items;
		this.totalBudget = totalBudget;
		this.totalSpent = totalSpent;
		this.showTotals = showTotals;
		this.viewMode = viewMode;
		this.progressValues = progressValues;
		AppCompatActivity activity = budgetFragment.activity;
		AppUserContext prefs = AppContext.getTrialPrefs(activity);
		this.imageLoader = prefs;
		TypedValue tv = new TypedValue();
		// With resolveRefs set to true, resolveAttribute follows references, so tv.data ends up
		// holding the final colour value.
		ThemeHelper.createThemedContext(activity, BudgetsFragment.themeColor).getTheme().resolveAttribute(R.attr.textColorPrimary, tv, true);
		this.primaryTextColor = tv.data;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder generic, int position) {
		final BudgetItemViewHolder holder = (BudgetItemViewHolder) generic;
		TextView titleView = holder.titleView;
		ArrayList<BudgetData> list = items;
		BudgetData item = list.get(position);
		String categoryName = item.name;
		String categoryKey = item.category;
		double budgetAmount = item.value;
		String iconName = item.iconName;
		// This flag decides both the title format and where the icon comes from further down.
		boolean hasNoIcon = TextUtils.isEmpty(iconName);
		BudgetsFragment parentFragment = budgetFragment;
		AppCompatActivity activity = parentFragment.activity;
		// The marker name is replaced by the localized label for display only, while categoryKey
		// still holds the raw key for the icon lookup.
		boolean isAllCategories = "_all_categories_".equals(categoryName);
		if (isAllCategories) {
			categoryName = activity.getString(R.string.all_categories);
		}
		// The key is appended as "Name (key)" only when the item has its own icon and the
		// orientation is not portrait.
		if (hasNoIcon) {
			titleView.setText(categoryName);
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			titleView.setText(categoryName);
		} else {
			TextFormatter.setFormattedText(categoryName, " (", categoryKey, ")", titleView);
		}

		View totalsRow = holder.totalsRow;
		View barFilled = holder.barFilled;
		TextView endDateView = holder.endDateView;
		TextView startDateView = holder.startDateView;
		TextView budgetedView = holder.budgetedView;
		TextView spentView = holder.spentView;
		TextView subtitleView = holder.subtitleView;
		LinearProgressIndicator progressBar = holder.progressBar;
		LinearProgressIndicator progressBackground = holder.progressBackground;
		TextView residualView = holder.residualView;
		ImageView iconView = holder.iconView;
		TextView percentView = holder.percentView;
		TextView totalView = holder.totalView;
		int budgetId = item.id;
		titleView.setTag(budgetId);
		String subcategories = item.subcategoryNames;
		boolean hasNoSubcategories = TextUtils.isEmpty(subcategories);
		// Stored names are separated by ":-:", so "Food:-:Drinks" is shown as "(Food, Drinks)". An
		// empty value is still set, which clears any text left on a recycled row.
		if (!hasNoSubcategories) {
			String formatted = subcategories.replaceAll(":-:", ", ");
			subcategories = StringUtils.concat("(", formatted, ")");
		}
		subtitleView.setText(subcategories);
		// spentView always shows a formatted zero, and the actual spent amount goes to totalView
		// below.
		String formattedZero = CurrencyFormatter.formatDefault(activity, 0.0);
		spentView.setText(formattedZero);
		String formattedBudget = CurrencyFormatter.formatDefault(activity, budgetAmount);
		budgetedView.setText(formattedBudget);
		long start = item.dateFrom;
		String startDate = DateFormatHelper.formatDate(activity, start);
		startDateView.setText(startDate);
		long end = item.dateTo;
		String endDate = DateFormatHelper.formatDate(activity, end);
		endDateView.setText(endDate);
		AppUserContext prefs = imageLoader;
		if (!hasNoIcon) {
			prefs.loadIconAsync(iconView, item.iconInApk, iconName);
		} else {
			// The database is opened and closed on every bind that falls into this branch. The
			// returned pair holds the icon name in first and its in-APK flag in second.
			BudgetDatabase db = new BudgetDatabase(activity);
			db.openWritableDatabase();
			DateRange iconInfo = db.getCategoryIconByName(categoryKey);
			Object icon = iconInfo.first;
			db.close();
			boolean noIcon = TextUtils.isEmpty((CharSequence) icon);
			if (!noIcon) {
				prefs.loadIconAsync(iconView, (Boolean) iconInfo.second, (String) icon);
			} else if (!"_all_categories_".equals(categoryKey) && !activity.getString(R.string.all_categories).equals(categoryKey)) {
				prefs.setIconDrawable(iconView, R.drawable.ic_blank_grey, "ic_blank_grey");
			} else {
				prefs.setIconDrawable(iconView, R.drawable.ic_all_data, "ic_all_data");
			}
		}
		double totalAmount = item.totalAmount;
		double spentAmount = item.spentAmount;
		// Spent over budget, so 80 of 100 gives 0.8. A zero budget with some spending gives
		// Infinity, which lands in the red band.
		double spentRatio = spentAmount / budgetAmount;
		// The smaller of the total and spent amounts, so a total of 50 with 80 spent gives 50.
		double totalProgress = totalAmount > spentAmount ? spentAmount : totalAmount;
		String totalSpentText = CurrencyFormatter.formatDefault(activity, spentAmount);
		totalView.setText(totalSpentText);
		String spentPercentText = percentFormat.format(spentRatio);
		percentView.setText(spentPercentText);
		// Colour bands are below 0.7 green, 0.7 up to but not including 0.95 orange, and 0.95 or
		// more red, so 0.8 takes only the orange branch. The green band resets the text colours
		// because a recycled row may still carry orange or red.
		if (spentRatio < 0.7) {
			progressBackground.setIndicatorColor(activity.getColor(R.color.green_primary_color_200));
			progressBar.setIndicatorColor(activity.getColor(R.color.green_primary_color));
			percentView.setTextColor(this.primaryTextColor);
			totalView.setTextColor(this.primaryTextColor);
		}
		if (spentRatio >= 0.95) {
			progressBackground.setIndicatorColor(activity.getColor(R.color.red_primary_color_200));
			progressBar.setIndicatorColor(activity.getColor(R.color.red_primary_color));
			percentView.setTextColor(activity.getColor(R.color.red_text_color));
			totalView.setTextColor(activity.getColor(R.color.red_text_color));
		} else if (spentRatio >= 0.7) {
			progressBackground.setIndicatorColor(activity.getColor(R.color.orange_primary_color_200));
			progressBar.setIndicatorColor(activity.getColor(R.color.orange_primary_color));
			percentView.setTextColor(activity.getColor(R.color.orange_primary_color_700));
			totalView.setTextColor(activity.getColor(R.color.orange_primary_color_700));
		}

		// Builds the two animators without starting them, and they are started only at the very
		// end of bind.
		DateRange animations = SyncHelpers.animateProgress(progressBackground, progressBar, budgetAmount, totalProgress, spentAmount, 900);
		float progressValue = this.progressValues.get(position);
		// The weights split the bar out of 100, so 30 gives the filled part weight 30 and the rest
		// weight 70. A width of 0 lets the weights alone decide the size.
		if (progressValue >= 0.0f) {
			LinearLayout.LayoutParams barLayout = new LinearLayout.LayoutParams(0, 1, progressValue);
			barFilled.setLayoutParams(barLayout);
			View barRemaining = holder.barRemaining;
			float remaining = 100.0f - progressValue;
			LinearLayout.LayoutParams remainingLayout = new LinearLayout.LayoutParams(0, 1, remaining);
			barRemaining.setLayoutParams(remainingLayout);
			((ViewGroup) barFilled.getParent()).setVisibility(View.VISIBLE);
		} else {
			((ViewGroup) barFilled.getParent()).setVisibility(View.GONE);
		}
		if (this.viewMode == 0) {
			totalsRow.setVisibility(View.VISIBLE);
			residualView.setTextColor(ThemeHelper.getPrimaryTextColor(activity));
			double residual = budgetAmount - spentAmount;
			if (residual >= 0.0) {
				residualView.setText(CurrencyFormatter.formatDefault(activity, residual));
			} else {
				// Overspending shows zero followed by the negative residual in brackets, so a
				// budget of 100 with 120 spent gives zero, then (-20). formattedZero1 already ends
				// in a space, so two spaces come before the bracket.
				String formattedZero1 = CurrencyFormatter.formatDefault(activity, 0.0) + " ";
				String formattedResidual = CurrencyFormatter.formatDefault(activity, residual);
				SpannableString resultText = new SpannableString(StringUtils.concat(formattedZero1, " (", formattedResidual, ")"));
				ForegroundColorSpan span = new ForegroundColorSpan(activity.getColor(R.color.red_text_color));
				// Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Starting the span after the zero part
				// colours only the bracketed amount red.
				resultText.setSpan(span, formattedZero1.length(), resultText.length(), 33);
				residualView.setText(resultText);
			}
		} else {
			totalsRow.setVisibility(View.GONE);
		}
		int color = ThemeHelper.getPrimaryTextColor(activity);
		// For items with time 3 and repeat 0, text stays primary only while now lies between
		// dateFrom and dateTo and the fragment's customOffset is 0. Otherwise the secondary colour
		// also overrides the amount colours set above, so this must run after the ratio colouring.
		if (item.time == 3 && item.repeat == 0) {
			if (item.dateTo >= System.currentTimeMillis() && item.dateFrom <= System.currentTimeMillis() && parentFragment.customOffset == 0) {
				color = ThemeHelper.getPrimaryTextColor(activity);
			} else {
				color = ThemeHelper.getSecondaryTextColor(activity);
				totalView.setTextColor(color);
				percentView.setTextColor(color);
				residualView.setTextColor(color);
			}
		}
		// The chosen colour goes to every static label on every bind, which also resets colours
		// carried over on recycled rows.
		titleView.setTextColor(color);
		subtitleView.setTextColor(color);
		startDateView.setTextColor(color);
		endDateView.setTextColor(color);
		budgetedView.setTextColor(color);
		spentView.setTextColor(color);
		((TextView) totalsRow.findViewById(R.id.textview_item_budget_residual_amount_txt)).setTextColor(color);

		int size = list.size();
		int lastIndex = size - 1;
		View dividerView = holder.dividerView;
		// The last row gets no divider below it.
		if (position == lastIndex) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
		holder.rowContainer.setOnClickListener(new ClickDispatcher2(8, this, item));
		ObjectAnimator progressAnim = (ObjectAnimator) animations.first;
		progressAnim.start();
		ObjectAnimator alphaAnim = (ObjectAnimator) animations.second;
		alphaAnim.start();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_budget, parent, false);
		return new BudgetItemViewHolder(itemView);
	}
}
