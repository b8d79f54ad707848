/*
 * A RecyclerView adapter that lists credit cards. Position 0 holds a header text row, positions 1
 * to items.size() hold one card each, and a trailing archived-count row follows only when
 * archivedCount is above zero. getItemViewType maps each position to a type: 4 header, 0 monthly,
 * 1 revolving, 2 archived, 3 count. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. Active cards show balance and pending amounts against the limit as
 * text, percentages and coloured animated progress bars. Their buttons get
 * CreditCardActionListener instances that differ only by an action code.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppHelpers;
import unnamed.ActionRunner;
import unnamed.AppUtils;
import unnamed.ArchivedCountViewHolder;
import unnamed.CreditCard;
import unnamed.CreditCardActionListener;
import unnamed.CreditCardLayoutListener;
import unnamed.CreditCardViewHolder;
import unnamed.RevolvingCreditCardViewHolder;
import unnamed.ArchivedCreditCardViewHolder;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DateRange;
import unnamed.TextViewHolder;
import unnamed.CreditCardClickListener;
import unnamed.StringUtils;
import unnamed.SyncHelpers;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;

public final class CreditCardAdapter extends RecyclerView.Adapter {
	/**
	 * Cards in display order; list index i is shown at adapter position i + 1 because of the
	 * header row.
	 */
	public final ArrayList items;
	/**
	 * Number of archived cards; any value above zero adds one extra row at the end.
	 */
	public final int archivedCount;
	public final LayoutInflater inflater;
	public final CreditCardsFragment host;
	/**
	 * True only on non-tablets with densityDpi below 280, where the balance and pending amounts
	 * always go on separate lines.
	 */
	public final boolean compactLayout;
	public final int thumbWidth;
	public final NumberFormat percentFormat;

	public CreditCardAdapter(CreditCardsFragment host, ArrayList items, int archivedCount) {
		this.percentFormat = NumberFormat.getPercentInstance();
		this.host = host;
		this.items = items;
		this.archivedCount = archivedCount;

		int densityDpi = host.host.getResources().getDisplayMetrics().densityDpi;
		this.compactLayout = !AppContext.isTablet(host.host) && densityDpi < 280;
		this.thumbWidth = AppUtils.dpToPx(160, host.host.getResources().getDisplayMetrics());

		AppCompatActivity host2 = host.host;
		this.inflater = ThemeHelper.cloneInflater(host2, LayoutInflater.from(host2), CreditCardsFragment.pageThemeColor);
	}

	@Override
	public final int getItemCount() {
		// One extra row for the header, and one more for the archived-count row; for example, 3
		// cards with archivedCount 2 give 5 rows.
		int size = this.items.size() + 1;
		return this.archivedCount > 0 ? size + 1 : size;
	}

	@Override
	public final int getItemViewType(int n) {
		if (n == 0) return 4;
		// Reached only when archivedCount is above zero, because otherwise getItemCount never
		// includes this position.
		if (n == this.items.size() + 1) return 3;
		CreditCard card = (CreditCard) this.items.get(n - 1);
		// A useAccount value of 2 uses the archived layout, whatever the cardType.
		if (card.useAccount == 2) return 2;
		if (card.cardType == 0) return 0;
		return 1;
	}

	/**
	 * Binds an active card at adapter position index (list index index - 1): amounts text,
	 * optional period dates, limit summary, percentages, bar colours, click listeners, and last of
	 * all the bar animations.
	 */
	public final void bindRevolvingCard(RevolvingCreditCardViewHolder viewHolder, int index) {
		CreditCard card = (CreditCard) this.items.get(index - 1);
		int type = card.cardType;

		TextView nameView = viewHolder.nameView;
		View addButton = viewHolder.addButton;
		LinearProgressIndicator belowProgress = viewHolder.belowProgress;
		LinearProgressIndicator aboveProgress = viewHolder.aboveProgress;
		TextView usedLimitView = viewHolder.usedLimitView;
		TextView percentageView = viewHolder.percentageView;

		nameView.setText(card.name);
		nameView.setTag(card.id);
		CardView cardView = viewHolder.cardView;
		cardView.setCardBackgroundColor(this.host.backgroundColor);

		String currency = card.currency;
		double amountDue = card.value;
		double limit = card.amountLimit;
		// The summary is computed twice; its first element is used as the balance and its second
		// as the pending amount.
		double balance = (Double) AppHelpers.computeCardSummaryForContext(this.host.host, card).first;
		double pending = (Double) AppHelpers.computeCardSummaryForContext(this.host.host, card).second;
		double absBalance = Math.abs(balance);
		double absPending = Math.abs(pending);
		// Ratios use absolute amounts over the limit; a limit of 0 makes them Infinity, or NaN
		// when the amount is also 0.
		float balRatio = (float) (absBalance / limit);
		float pendRatio = (float) (absPending / limit);
		String balanceStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, balance);
		SpannableString spannableString;

		// When both amounts are equal, one value is shown, coloured by its sign.
		if (balance == pending) {
			usedLimitView.setText(balanceStr);
			usedLimitView.setTextColor(CurrencyFormatter.amountColor(this.host.host, pending));
		} else {
			String pendingStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, pending);
			String fmt;
			// Tablets use one line, as do non-compact phones when both strings together are under
			// 18 characters; for example, 9 + 7 = 16 characters stays on one line, and 10 + 9 = 19
			// wraps.
			if (!AppContext.isTablet(this.host.host)) {
				if (!compactLayout) {
					int sum = balanceStr.length() + pendingStr.length();
					if (sum < 18) {
						fmt = "%s (%s)";
					} else {
						fmt = "%s\n(%s)";
					}
				} else {
					fmt = "%s\n(%s)";
				}
			} else {
				fmt = "%s (%s)";
			}
			spannableString = new SpannableString(String.format(fmt, balanceStr, pendingStr));
			// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; this first span colours only the
			// balance text.
			spannableString.setSpan(new ForegroundColorSpan(CurrencyFormatter.amountColor(this.host.host, balance)), 0, balanceStr.length(), 33);
			// Skips the space or newline after the balance, so the second colour covers
			// "(pending)" through the end.
			int btStartPos = balanceStr.length() + 1;
			int btEndPos = spannableString.length();
			spannableString.setSpan(new ForegroundColorSpan(CurrencyFormatter.amountColor(this.host.host, pending)), btStartPos, btEndPos, 33);
			usedLimitView.setText(spannableString);
		}

		if (type == 0 && viewHolder instanceof CreditCardViewHolder) {
			// Only monthly cards bound with the monthly holder show the current period, with
			// range[0] as the start date and range[1] as the end date.
			long[] range = card.periodBounds(0);
			CreditCardViewHolder viewHolder2 = (CreditCardViewHolder) viewHolder;
			viewHolder2.dateFrom.setText(DateFormatHelper.formatDate(this.host.host, range[0]));
			viewHolder2.dateTo.setText(DateFormatHelper.formatDate(this.host.host, range[1]));
		}

		String limitText;
		// A three-line summary with the amount due, negated for display, is shown only for monthly
		// cards where the amount due is below the balance and neither value is positive; all other
		// cases show two lines.
		if (type == 0 && !(amountDue >= balance) && !(amountDue > 0.0) && !(balance > 0.0)) {
			String limitLabel = this.host.host.getString(R.string.limit);
			String limitStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, limit);
			String residLabel = this.host.host.getString(R.string.residual_amount);
			// The residual is limit + pending; for example, a limit of 1000 and a pending amount
			// of -250 show 750.
			String residStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, limit + pending);
			String dueLabel = this.host.host.getString(R.string.amount_due);
			String dueStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, -amountDue);
			StringBuilder sb = new StringBuilder(String.join("", limitLabel, " ", limitStr, "\n", residLabel));
			StringUtils.appendParts(sb, " ", residStr, "\n", dueLabel);
			limitText = StringUtils.appendAll(" ", dueStr, sb);
		} else {
			String limitLabel = this.host.host.getString(R.string.limit);
			String limitStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, limit);
			String residLabel = this.host.host.getString(R.string.residual_amount);
			String residStr = CurrencyFormatter.formatForCurrency(this.host.host, currency, limit + pending);
			StringBuilder sb = new StringBuilder(String.join("", limitLabel, " ", limitStr, "\n", residLabel));
			limitText = StringUtils.appendAll(" ", residStr, sb);
		}

		viewHolder.limitView.setText(limitText);
		// Shows "balance% (pending%)" when the ratios differ; for example, 0.3 and 0.5 become "30%
		// (50%)".
		if (pendRatio != balRatio) {
			String balancePercent = percentFormat.format(balRatio);
			String pendingPercent = percentFormat.format(pendRatio);
			percentageView.setText(String.join("", balancePercent, " (", pendingPercent, ")"));
		} else {
			percentageView.setText(percentFormat.format(balRatio));
		}

		// Colour bands use the pending ratio: below 0.7 green, 0.9 or more red, and orange between
		// them, so 0.85 is orange.
		if (pendRatio < 0.7) {
			belowProgress.setIndicatorColor(this.host.host.getColor(R.color.green_primary_color_200));
			aboveProgress.setIndicatorColor(this.host.host.getColor(R.color.green_primary_color));
			percentageView.setTextColor(ThemeHelper.getPrimaryTextColor(this.host.host));
		} else if (pendRatio >= 0.9) {
			belowProgress.setIndicatorColor(this.host.host.getColor(R.color.red_primary_color_200));
			aboveProgress.setIndicatorColor(this.host.host.getColor(R.color.red_primary_color));
			percentageView.setTextColor(this.host.host.getColor(R.color.red_text_color));
		} else {
			belowProgress.setIndicatorColor(this.host.host.getColor(R.color.orange_primary_color_200));
			aboveProgress.setIndicatorColor(this.host.host.getColor(R.color.orange_primary_color));
			percentageView.setTextColor(this.host.host.getColor(R.color.orange_primary_color_700));
		}

		// Returns the two bar animators for a 900 duration; they are started only after every
		// listener has been attached.
		DateRange animation = SyncHelpers.animateProgress(viewHolder.belowProgress, viewHolder.aboveProgress, limit,
				Math.abs(balance), Math.abs(pending), 900);

		// The layout listener is attached to the add button's parent on every device except
		// 10-inch tablets.
		if (!AppContext.isTablet10Inches(this.host.host)) {
			ViewGroup parentViewGroup = (ViewGroup) addButton.getParent();
			parentViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(
					new CreditCardLayoutListener(this, parentViewGroup, viewHolder, 0)
			);
		}

		// Action codes 0 to 3 map to the add, manual payment, details and options buttons of an
		// active card.
		addButton.setOnClickListener(new CreditCardActionListener(this, card, 0));
		viewHolder.manualPaymentButton.setOnClickListener(new CreditCardActionListener(this, card, 1));
		viewHolder.detailsButton.setOnClickListener(new CreditCardActionListener(this, card, 2));
		viewHolder.optionsButton.setOnClickListener(new CreditCardActionListener(this, card, 3));
		// The tag stores the list index, not the adapter position, for use by the mode-2 click
		// listener.
		cardView.setTag(index - 1);
		cardView.setOnClickListener(new CreditCardClickListener(this, 2));
		((ObjectAnimator) animation.first).start();
		((ObjectAnimator) animation.second).start();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
		if (viewHolder instanceof CreditCardViewHolder) {
			bindRevolvingCard((CreditCardViewHolder) viewHolder, index);
		} else if (viewHolder instanceof RevolvingCreditCardViewHolder) {
			bindRevolvingCard((RevolvingCreditCardViewHolder) viewHolder, index);
		} else if (viewHolder instanceof ArchivedCreditCardViewHolder) {
			ArchivedCreditCardViewHolder archivedViewHolder = (ArchivedCreditCardViewHolder) viewHolder;
			TextView titleView = archivedViewHolder.nameText;
			CreditCard card = (CreditCard) this.items.get(index - 1);
			titleView.setText(card.name);
			titleView.setTag(card.id);
			CardView cardView = archivedViewHolder.cardView;
			CreditCardsFragment fragment = this.host;
			// Archived cards get a light grey background in light mode and a dark grey one in dark
			// mode.
			cardView.setCardBackgroundColor(
					fragment.host.getColor(
							!ThemeHelper.isDarkMode(fragment.host)
									? R.color.grey_primary_color_300
									: R.color.grey_primary_color_700
					)
			);
			// Archived cards use action codes 4 and 5, and their card click uses mode 0.
			archivedViewHolder.detailsButton.setOnClickListener(new CreditCardActionListener(this, card, 4));
			archivedViewHolder.optionsButton.setOnClickListener(new CreditCardActionListener(this, card, 5));
			cardView.setTag(index - 1);
			cardView.setOnClickListener(new CreditCardClickListener(this, 0));
		} else if (viewHolder instanceof TextViewHolder) {
			TextView infoTextView = ((TextViewHolder) viewHolder).textView;
			// The header row gets the fragment's viewId and an empty text, then a runner with code
			// 16 is posted 200 ms later.
			infoTextView.setId(CreditCardsFragment.viewId);
			infoTextView.setText("");
			infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			infoTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			infoTextView.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountK);
			infoTextView.setTextIsSelectable(true);
			infoTextView.postDelayed(new ActionRunner(this, 16), 200L);
		} else if (viewHolder instanceof ArchivedCountViewHolder) {
			TextView countTextView = ((ArchivedCountViewHolder) viewHolder).textView;
			// Shows "label: count" using the default locale's digits.
			countTextView.setText(String.format(
					Locale.getDefault(),
					"%s: %d",
					this.host.host.getString(R.string.archived_credit_card),
					this.archivedCount
			));
			countTextView.setTextColor(this.host.host.getColor(R.color.blue_primary_color));
			countTextView.setBackground(null);
			countTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			countTextView.setMinHeight(AppUtils.dpToPx(42, this.host.host.getResources().getDisplayMetrics()));
			countTextView.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountK, AppUtils.adsConsentCountM, AppUtils.adsConsentCountK);
			// Mode 1 identifies a tap on the archived-count row.
			countTextView.setOnClickListener(new CreditCardClickListener(this, 1));
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = this.inflater;
		int layoutId;
		View itemView;

		if (viewType == 0) {
			layoutId = R.layout.item_credit_card_monthly;
			itemView = inflater.inflate(layoutId, parent, false);
			return new CreditCardViewHolder(itemView);
		} else if (viewType == 1) {
			layoutId = R.layout.item_credit_card_revolving;
			itemView = inflater.inflate(layoutId, parent, false);
			return new RevolvingCreditCardViewHolder(itemView);
		} else if (viewType == 4) {
			layoutId = R.layout.item_materialcardview_text;
			itemView = inflater.inflate(layoutId, parent, false);
			return new TextViewHolder(itemView);
		} else if (viewType == 2) {
			layoutId = R.layout.item_credit_card_archived;
			itemView = inflater.inflate(layoutId, parent, false);
			return new ArchivedCreditCardViewHolder(itemView);
		} else {
			// Type 3 and any type not matched above use the plain text row for the archived count.
			layoutId = R.layout.item_textview;
			itemView = inflater.inflate(layoutId, parent, false);
			return new ArchivedCountViewHolder(itemView);
		}
	}
}
