/*
 * Feeds a RecyclerView of account cards framed by a header row at position 0 and, when some
 * accounts are archived, a count row after the last card. getItemCount and getItemViewType share
 * one position layout, so the account at position p is items.get(p - 1), and onCreateViewHolder
 * picks a layout for each view type. Binding reads the activity and theme colors from the host
 * fragment and wires clicks to listener objects that receive this adapter and the account. For
 * bank-synced accounts it also starts a connection refresh whose callback holds the card's holder
 * and sync icon.
 */
package com.valrotor.easybudget;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AccountData;
import unnamed.AccountVisibilityListener;
import unnamed.TextViewHolder;
import unnamed.ArchivedCountViewHolder;
import unnamed.AccountViewHolder;
import unnamed.ActionRunner;
import com.google.firebase.auth.FirebaseUser;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.ClickDispatcher3;
import unnamed.CurrencyFormatter;
import unnamed.DispatchingCallback;
import unnamed.ScreenOpenClickListener;
import unnamed.ThemeHelper;

public final class AccountListAdapter extends RecyclerView.Adapter {
    public final AccountsFragment host;
    public final LayoutInflater inflater;
    /**
     * Account entries, read as AccountData during binding; the list is kept by reference, as
     * passed to the constructor.
     */
    public final ArrayList items;
    /**
     * Count of archived accounts; it is only shown as a number in the trailing row, and a value of
     * 0 or less drops that row entirely.
     */
    public final int archivedCount;
    public final String bankSyncId;

    public AccountListAdapter(AccountsFragment host, ArrayList items, int archivedCount) {
        super();

        this.host = host;
        this.items = items;
        this.archivedCount = archivedCount;


        // Every row layout is inflated through this inflater, which ThemeHelper builds from the
        // activity's inflater and host.accountsThemeColor.
        inflater = ThemeHelper.cloneInflater(host.activity, LayoutInflater.from(host.activity), host.accountsThemeColor);
        new ThemeHelper(host.activity, 1);

        // Cache the Bank Sync ID owned by the authenticated user.
        FirebaseUser au = AppContext.appPrefs.getFirebaseUser(host.activity);
        // Stays null when no user is signed in; binding then skips the bank-sync refresh, because
        // TextUtils.isEmpty treats null as empty.
        bankSyncId = au != null ? au.getUid() : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the header at position 0, type 1 the archived row right after the last
        // account, and every other position is an account card (type 0). With 3 accounts: 0 → 2, 1
        // to 3 → 0, 4 → 1. Position 4 is only requested when getItemCount counts the archived row.
        int viewType = 0;
        if (position == 0) {
            viewType = 2;
        } else if (position == items.size() + 1) {
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 gets the detailed account card, type 2 the header card, and any other type (in
        // practice 1) the archived count row.
        if (viewType == 0) {
            View viewItem = inflater.inflate(R.layout.item_account_detailed, parent, false);
            holder = new AccountViewHolder(viewItem);
        } else if (viewType == 2) {
            View viewItem = inflater.inflate(R.layout.item_materialcardview_text, parent, false);
            holder = new TextViewHolder(viewItem);
        } else {
            View viewItem = inflater.inflate(R.layout.item_textview, parent, false);
            holder = new ArchivedCountViewHolder(viewItem);
        }

        return holder;
    }

    // Binds the account cards, the header row and the archived-accounts row.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder accountViewHolder) {
            TextView taccountName = accountViewHolder.nameText;
            TextView taccountBalance = accountViewHolder.balanceText;
            View accountView = accountViewHolder.contentView;
            ImageView syncStatus = accountViewHolder.syncIcon;
            View tdelete = accountViewHolder.deleteButton;
            CardView cv = accountViewHolder.cardView;

            // Shift by one to skip the header row: position 1 binds items.get(0).
            AccountData ad = ((AccountData) items.get(position - 1));

            taccountName.setText(ad.name);
            taccountName.setTag(ad.id);

            taccountBalance.setText(CurrencyFormatter.formatForCurrency(host.activity, ad.currency, ad.value));
            taccountBalance.setTextColor(CurrencyFormatter.amountColor(host.activity, ad.value));

            accountViewHolder.visibilitySwitch.setTag(position - 1);
            // Detach the old listener before setChecked, since a recycled holder still carries the
            // previous account's listener and would otherwise react to this programmatic change as
            // if the user had toggled it.
            accountViewHolder.visibilitySwitch.setOnCheckedChangeListener(null);
            accountViewHolder.visibilitySwitch.setTag(ad.useAccount);
            // A positive useAccount shows the switch off with the normal label; zero or negative
            // shows it on with the hidden label.
            if (ad.useAccount > 0) {
                accountViewHolder.visibilitySwitch.setChecked(false);
                accountViewHolder.visibilitySwitch.setText(host.activity.getString(R.string.normal));
            } else {
                accountViewHolder.visibilitySwitch.setChecked(true);
                accountViewHolder.visibilitySwitch.setText(host.activity.getString(R.string.hidden));
            }
            accountViewHolder.visibilitySwitch.setOnCheckedChangeListener(new AccountVisibilityListener(this, accountViewHolder, ad));

            // Delete is offered only when more than one account is listed and useAccount is 0 or
            // 1, so with a single account the button stays gone.
            if (items.size() > 1) {
                if (ad.useAccount == 0 || ad.useAccount == 1) {
                    tdelete.setOnClickListener(new ScreenOpenClickListener(this, ad, 0));
                    tdelete.setVisibility(View.VISIBLE);
                } else {
                    tdelete.setVisibility(View.GONE);
                }
            } else {
                tdelete.setVisibility(View.GONE);
            }

            // Each ScreenOpenClickListener gets the account plus a distinct number: 0 on the
            // delete button, 1 on details, 2 on the content view and 3 on the card itself.
            accountViewHolder.detailsButton.setOnClickListener(new ScreenOpenClickListener(this, ad, 1));

            accountView.setOnClickListener(new ScreenOpenClickListener(this, ad, 2));
            accountViewHolder.extraInfoView.setVisibility(View.GONE);

            // Sync status
            if (AppFlags.bankSyncEnabled) {
                accountView.setBackgroundTintList(null);

                if (ad.isBankSynced()) {
                    syncStatus.setVisibility(View.VISIBLE);

                    // Tint the sync icon with the secondary text color; SRC_IN keeps the icon's
                    // alpha shape and replaces its color.
                    Drawable syncIcon = host.activity.getDrawable(R.drawable.baseline_sync_black_36);
                    syncIcon.setColorFilter(new PorterDuffColorFilter(ThemeHelper.getSecondaryTextColor(host.activity), PorterDuff.Mode.SRC_IN));
                    syncStatus.setImageDrawable(syncIcon);

                    // The refresh runs only with a signed-in user id, for this account's
                    // connection id, and hands its result to a callback that holds this holder and
                    // this icon.
                    if (!TextUtils.isEmpty(bankSyncId)) {
                        DispatchingCallback cb = new DispatchingCallback(this, accountViewHolder, syncIcon, 9);
                        BankSyncApi.refreshConnection(host.activity, bankSyncId, ad.bankSyncConnectionId, 0, 0, cb);
                    }
                } else {
                    syncStatus.setVisibility(View.GONE);
                }
            } else {
                syncStatus.setVisibility(View.GONE);
            }

            // Background color
            cv.setTag(position - 1);
            // Accounts with useAccount 0 or 1 get the fragment's theme background; any other value
            // greys the card, darker in dark mode.
            if (ad.useAccount == 0 || ad.useAccount == 1) {
                cv.setCardBackgroundColor(host.themeBackgroundColor);
            } else {
                cv.setCardBackgroundColor(host.activity.getColor(ThemeHelper.isDarkMode(host.activity) ? R.color.grey_primary_color_700 : R.color.grey_primary_color_300));
            }
            cv.setOnClickListener(new ScreenOpenClickListener(this, ad, 3));
        } else if (holder instanceof TextViewHolder) {
            TextView tvSpace = ((TextViewHolder) holder).textView;
            // Header row: an empty, selectable, end-aligned 20sp text view that takes the
            // fragment's generated id, then posts an ActionRunner for this adapter with a 200 ms
            // delay.
            tvSpace.setId(AccountsFragment.generatedViewId);
            tvSpace.setText("");
            tvSpace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tvSpace.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tvSpace.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountK);
            tvSpace.setTextIsSelectable(true);

            tvSpace.postDelayed(new ActionRunner(this, 16), 200);
        } else if (holder instanceof ArchivedCountViewHolder) {
            TextView tArchived = ((ArchivedCountViewHolder) holder).textView;
            // Formatted as label, colon and count, for example "<label>: 2" when archivedCount is
            // 2.
            tArchived.setText(String.format(Locale.getDefault(), "%s: %d", host.activity.getString(R.string.archived_accounts), archivedCount));
            tArchived.setTextColor(host.activity.getColor(R.color.blue_primary_color));
            tArchived.setBackground(null);

            tArchived.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // 42 dp is converted to pixels with the display density, so the row keeps the same
            // minimum height on every screen.
            tArchived.setMinHeight(AppUtils.dpToPx(42, host.activity.getResources().getDisplayMetrics()));

            tArchived.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountK, AppUtils.adsConsentCountM, AppUtils.adsConsentCountK);

            tArchived.setOnClickListener(new ClickDispatcher3(this, 3));
        }
    }

    @Override
    public int getItemCount() {
        // One slot for the header plus one per account, and one more for the archived row only
        // when archivedCount is positive: 3 accounts with 2 archived give 5, with none archived 4.
        int size = items.size() + 1;
        if (archivedCount > 0) {
            size += 1;
        }
        return size;
    }
}
