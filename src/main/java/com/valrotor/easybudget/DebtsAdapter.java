/*
 * Fills a RecyclerView with debt and credit cards, followed by an archived-count row when archived
 * records exist and a blank space row while the host's detail pane is open. getItemCount and
 * getItemViewType agree on that layout: positions below items.size() are debt cards read straight
 * from items, and later positions are the extra rows. Each card bind looks up the record's account
 * or credit card by name in the database to get its currency and bank-sync state, formats amounts
 * and dates, colours the progress bar and starts its animation. Clicks go to ActionClickListener
 * and ClickDispatcher3 objects that receive this adapter.
 */
package com.valrotor.easybudget;

import androidx.recyclerview.widget.RecyclerView;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppUserContext;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.AccountData;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.DebtRecord;
import unnamed.ClickDispatcher3;
import unnamed.CreditCard;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DebtViewHolder;
import unnamed.ErrorReporter;
import unnamed.SyncHelpers;
import unnamed.TextFormatter;
import unnamed.ArchivedCountViewHolder;
import unnamed.ThemeHelper;
import unnamed.ActionClickListener;

// Binds debt and credit records to the debts list cards.
public final class DebtsAdapter extends RecyclerView.Adapter {
    public final DebtsFragment host;
    /**
     * Formats the repaid ratio as a percentage in the default locale, for example 0.25 as 25%.
     */
    public final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    /**
     * True only on a tablet in landscape orientation; there card margins and the archived-row
     * background are left untouched.
     */
    public final boolean landscape;
    public final ArrayList items;
    public final int archivedCount;
    /**
     * Used only to set each card's debt or credit icon from a drawable id and its name.
     */
    public final AppUserContext iconHelper;

    public DebtsAdapter(DebtsFragment host, ArrayList items, int archivedCount) {
        super();

        this.host = host;
        landscape = AppContext.isTablet(host.hostActivity) && host.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.items = items;
        this.archivedCount = archivedCount;
        this.iconHelper = AppContext.getTrialPrefs(host.hostActivity);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 4 debts, an archived row and the detail pane open (count 6): positions 0 to
        // 3 → 0, 4 → 1, 5 → 3. With the pane closed, every position at or past items.size() is
        // type 1.
        int viewType = 0;
        if (position >= items.size()) {
            int size = getItemCount();

            // The trailing space item, when present, is the last one.
            if (host.isDetailPaneOpen && position == size - 1) {
                viewType = 3;
            } else {
                viewType = 1;
            }
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DebtViewHolder debtViewHolder) {
            TextView tName = debtViewHolder.fromToText;
            TextView tBalance = debtViewHolder.residualAmountText;
            TextView tDueDate = debtViewHolder.endDateText;
            ImageView accountIcon = debtViewHolder.iconView;

            ImageView debtPayback = debtViewHolder.paybackView;
            LinearProgressIndicator linearProgress = debtViewHolder.progressBar;
            View accountView = debtViewHolder.layout;
            View topMargin = debtViewHolder.divider;

            // Debt cards map one to one, with no header offset: position p binds items.get(p).
            DebtRecord br = ((DebtRecord) items.get(position));

            // General Data
            tName.setTag(br.id);
            tName.setText(BudgetAppUtils.getDebtTitle(host.hostActivity, br.type, br.fromTo));

            // Total and paid amounts
            double ratio = 0;
            double total;
            double amount;
            double residual;

            // The ratio stays 0 when the total is 0 or negative, which avoids dividing by it; a
            // total of 200 with 50 repaid gives 0.25.
            total = br.value;
            amount = br.repaidAmount;
            if (total > 0) {
                ratio = amount / total;
            }

            // Currency
            boolean online = false;
            // Fallback currency, AppUtils2.appInstallId, used when neither an account nor a credit
            // card matches br.account; online stays false unless a matching account is bank
            // synced.
            String sCurrency = AppUtils2.appInstallId;
            AccountData ad;
            // The database is opened and closed within each card bind.
            BudgetDatabase db = new BudgetDatabase(host.hostActivity);
            db.openWritableDatabase();
            // Accounts are checked first; a credit card is looked up only when no account has that
            // name, and it supplies only the currency.
            if ((ad = db.getAccountByName(br.account)) != null) {
                sCurrency = ad.currency;
                online = ad.isBankSynced();
            } else {
                CreditCard cc = db.getCreditCardByName(br.account);
                if (cc != null) {
                    sCurrency = cc.currency;
                }
            }
            db.close();

            // The progress scale is labelled from 0 to the total, with the repaid amount as the
            // filled value, all in the looked-up currency.
            debtViewHolder.zeroValueText.setText(CurrencyFormatter.formatForCurrency(host.hostActivity, sCurrency, 0));
            debtViewHolder.maxValueText.setText(CurrencyFormatter.formatForCurrency(host.hostActivity, sCurrency, total));
            debtViewHolder.spentValueText.setText(CurrencyFormatter.formatForCurrency(host.hostActivity, sCurrency, amount));

            // Dates
            debtViewHolder.startDateText.setText(DateFormatHelper.formatDate(host.hostActivity, br.date));
            tDueDate.setText(DateFormatHelper.formatDate(host.hostActivity, br.paybackDate));
            // The due date turns red only when it has passed and something is still owed; a fully
            // repaid record keeps the primary text color.
            if (br.paybackDate < System.currentTimeMillis() && total > amount) {
                tDueDate.setTextColor(host.hostActivity.getColor(R.color.red_text_color));
            } else {
                tDueDate.setTextColor(ThemeHelper.getPrimaryTextColor(host.hostActivity));
            }

            // Debts and Credits have different icons
            if (br.type == 0) {
                // Type 0 is drawn as a debt in red, any other type as a credit in green; the
                // lighter 300 shade marks a record whose repaid amount has reached the total.
                iconHelper.setIconDrawable(accountIcon, R.drawable.ic_cash_debt, "ic_cash_debt");
                linearProgress.setIndicatorColor(host.hostActivity.getColor(total > amount ? R.color.red_primary_color : R.color.red_primary_color_300));
            } else {
                iconHelper.setIconDrawable(accountIcon, R.drawable.ic_cash_credit, "ic_cash_credit");
                linearProgress.setIndicatorColor(host.hostActivity.getColor(total > amount ? R.color.green_primary_color : R.color.green_primary_color_300));
            }

            // Calculation Data
            ObjectAnimator oaProgress = SyncHelpers.animateProgress(linearProgress, total, amount);
            // The animator from SyncHelpers is held until the end of the bind and started there
            // only if it is not null, after the layout params are set.
            debtViewHolder.completionPercentageText.setText(percentFormat.format(ratio));

            // Outstanding Amount
            residual = total - amount > 0 ? total - amount : 0;
            // residual is clamped at zero, so overpayment never shows a negative balance: a total
            // of 200 with 250 repaid shows 0 with the paid label.
            if (residual > 0) {
                tBalance.setText(CurrencyFormatter.formatForCurrency(host.hostActivity, sCurrency, residual));
                tBalance.setTextColor(host.hostActivity.getColor(br.type == 0 ? R.color.red_text_color : R.color.green_text_color));
            } else {
                tBalance.setText(String.join("", CurrencyFormatter.formatForCurrency(host.hostActivity, sCurrency, 0.0), " (", host.hostActivity.getString(R.string.paid), ")"));
                tBalance.setTextColor(ThemeHelper.getPrimaryTextColor(host.hostActivity));
            }

            // Background Color
            if (br.position >= 0) {
                // A position of 0 or more uses the fragment's background; a negative position
                // greys the card, darker in dark mode.
                accountView.setBackgroundColor(host.backgroundColor);
            } else {
                accountView.setBackgroundColor(host.hostActivity.getColor(ThemeHelper.isDarkMode(host.hostActivity) ? R.color.grey_primary_color_700 : R.color.grey_primary_color_300));
            }

            // No payback button when nothing is owed or when the record's account is bank synced.
            if (residual == 0 || online) {
                // Hide payback button for online accounts
                debtPayback.setVisibility(View.GONE);
            } else {
                debtPayback.setVisibility(View.VISIBLE);
                debtPayback.setTag(br.id);
                debtPayback.setOnClickListener(new ActionClickListener(this, br, 0));
            }

            debtViewHolder.detailsView.setOnClickListener(new ActionClickListener(this, br, 1));
            debtViewHolder.optionsView.setOnClickListener(new ActionClickListener(this, br, 2));

            // The divider is hidden only under the last debt card.
            topMargin.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

            // Tag
            accountView.setTag(br.position);
            accountView.setOnClickListener(new ActionClickListener(this, br, 3));

            // Outside tablet landscape, the first card gets a top margin and the card just before
            // the trailing rows a bottom margin, and both are reset to 0 elsewhere because
            // recycled views keep their earlier params. With 4 debts, none archived and the pane
            // closed, position 3 (count 4 minus 1) gets the bottom margin.
            if (!landscape) {
                // Extra margins above the first card and below the last one.
                ViewGroup.LayoutParams lp = accountView.getLayoutParams();
                ((RecyclerView.LayoutParams) lp).topMargin = position == 0 ? AppUtils.adsConsentCountK : 0;
                if (archivedCount == 0) {
                    ((RecyclerView.LayoutParams) lp).bottomMargin = position == getItemCount() -1 ? AppUtils.adsConsentCountK : 0;
                } else {
                    ((RecyclerView.LayoutParams) lp).bottomMargin = position == getItemCount() - 2 ? AppUtils.adsConsentCountK : 0;
                }
                accountView.setLayoutParams(lp);
            }

            // Animate the progress bars
            if (oaProgress != null)
                oaProgress.start();
        } else if (holder instanceof ArchivedCountViewHolder) {
            TextView tArchived = ((ArchivedCountViewHolder) holder).textView;
            tArchived.setText(String.format(Locale.getDefault(), "%s: %d", host.hostActivity.getString(R.string.archived_debts), archivedCount));
            tArchived.setTextColor(host.hostActivity.getColor(R.color.blue_primary_color));
            tArchived.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tArchived.setMinHeight(AppUtils.dpToPx(42, host.hostActivity.getResources().getDisplayMetrics()));
            tArchived.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountK, AppUtils.adsConsentCountM, AppUtils.adsConsentCountK);
            // Outside tablet landscape, the archived row takes the backgroundColorDark attribute
            // resolved from a context themed with the fragment's page color.
            if (!landscape) {
                TypedValue typedValue = new TypedValue();
                ThemeHelper.createThemedContext(host.hostActivity, host.pageThemeColor).getTheme().resolveAttribute(R.attr.backgroundColorDark, typedValue, true);
                tArchived.setBackgroundColor(typedValue.data);
            }
            tArchived.setOnClickListener(new ClickDispatcher3(this, 17));
        } else if (holder instanceof EmptySpaceViewHolder) {
            View emptyView = ((EmptySpaceViewHolder) holder).emptySpaceView;

            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            // The blank row's height comes from ErrorReporter.spaceHeight and its color from the
            // same themed backgroundColorDark attribute.
            lp.height = ErrorReporter.spaceHeight;
            emptyView.setLayoutParams(lp);

            TypedValue typedValue = new TypedValue();
            ThemeHelper.createThemedContext(host.hostActivity, host.pageThemeColor).getTheme().resolveAttribute(R.attr.backgroundColorDark, typedValue, true);
            emptyView.setBackgroundColor(typedValue.data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 inflates a debt card and type 1 the archived row; any other type, in practice 3,
        // gets the space layout. Only debt cards are inflated from the parent's context.
        if (viewType == 0) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_debt, parent, false);
            holder = new DebtViewHolder(viewItem);
        } else if (viewType == 1) {
            View viewItem = LayoutInflater.from(host.hostActivity).inflate(R.layout.item_textview, parent, false);
            holder = new ArchivedCountViewHolder(viewItem);
        } else {
            View viewItem = LayoutInflater.from(host.hostActivity).inflate(R.layout.item_space, parent, false);
            holder = new EmptySpaceViewHolder(viewItem);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Example: 4 debts with 2 archived and the pane open give 4 + 1 + 1 = 6; with neither
        // extra row the count is 4.
        int size = items.size();

        if (archivedCount > 0) {
            size++;
        }

        // Add a trailing space item when the fragment asks for it.
        if (host.isDetailPaneOpen) {
            return size + 1;
        } else {
            return size;
        }
    }
}
