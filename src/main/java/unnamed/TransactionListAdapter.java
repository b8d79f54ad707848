/*
 * Binds a paged list of TransactionListItem rows to RecyclerView holders: onCreateViewHolder picks
 * a layout and holder class from the row kind, and onBindViewHolder fills it from the item's
 * number, secondNumber, text, timestamp and objectValue fields. The constructor reads display
 * preferences once and resolves the currency label used for every amount, opening the budget
 * database itself when the list shows a debt. Summary rows go through setAccountSummary, which
 * hands type 2 lists to setCreditCardSummary. While loaded is false, both summary methods only
 * queue a background TransactionTotalsCallable with a SummaryTextUpdater for the same TextView;
 * once it is true, they build HTML text from the shared total, amountDue and startBalance fields.
 * Native ad rows take ads in turn from NativeAdPreloader's shared list and retry a few times when
 * none is ready.
 */
package unnamed;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Adapter for the transaction list. Each row's kind comes from TransactionListItem.kind: 0 transaction, 1
 * title, 2 summary text, 3 balance at period start, 4 spacer, 5 total divider, 6 extended total, 8
 * chart, 9 native ad, 10 collapsed empty row, 11 error row. The holder classes made in
 * onCreateViewHolder must match the casts in onBindViewHolder.
 */
public final class TransactionListAdapter extends PagedListAdapter<TransactionListItem, RecyclerView.ViewHolder> {
    /**
     * Read on every bind and summary for search text, period bounds, scroll state and the
     * isLoading, isDetached and isAccountScreen flags, so the rows always reflect the fragment's
     * current state.
     */
    public final TransactionsFragment fragment;
    public final Context context;
    /**
     * Themed context built with colour index 4. On tablets, its rounded background is used for the
     * action button of transactions whose type is positive; redTheme covers all other types.
     */
    public final ContextThemeWrapper greenTheme;
    /**
     * A clone of the activity's inflater themed with the fragment's themeColor, so every row
     * layout inflated in onCreateViewHolder takes that theme.
     */
    public final LayoutInflater inflater;
    /**
     * Gate for both summary methods. While false they only queue the background totals task and
     * leave the TextView unchanged; when true they format total, amountDue and startBalance.
     * Nothing in this class sets it to true.
     */
    public boolean loaded;
    /**
     * Period total shown in every summary variant. It starts at 0 and is only read in this class.
     */
    public double total;
    /**
     * Its role depends on the list type: the amount due on a credit card statement, the balance on
     * a credit card account screen, the future part of a debt (taken as an absolute value), and
     * the second total for type 6 lists.
     */
    public double amountDue;
    /**
     * Shown as the balance dated today on a credit card account screen, and then only when it
     * differs from amountDue during a running period.
     */
    public double startBalance;
    /**
     * Currency argument passed to CurrencyFormatter for every summary and total amount. It is null
     * when the fragment's accountId is empty or contains ":-:", so those amounts use whatever
     * CurrencyFormatter does with a null currency.
     */
    public final String accountName;
    public final SharedPreferences prefs;
    /**
     * Row style preference, default 0. Style 2 inflates item_transaction_3, styles 3 and 4 inflate
     * item_transaction_2, and every other value inflates item_transaction_1. Style 1 also shows
     * the description instead of the account as the title.
     */
    public final int transactionItemView;
    /**
     * Decides whether transaction rows may carry the offer message. Its shouldShow and
     * lastShownMillis fields enforce the 12-hour spacing between messages.
     */
    public final OfferPrompt offerPrompt;
    /**
     * Only has an effect on tablets, and only for transactions with no bankSyncId. There the time
     * follows the date as "date - time".
     */
    public final boolean showHour;
    /**
     * True for pref_tr_def_status values below 2. When false, the status indicator's visibility is
     * never touched on bind.
     */
    public final boolean showStatus;
    /**
     * Used on every transaction bind to draw the category icons. It returns the per-category
     * amount map that the search matching reads.
     */
    public final AppUserContext attachmentHelper;
    /**
     * Colour resolved from the backgroundColorDark attribute of the fragment-themed context and
     * painted on every spacer row.
     */
    public final int dividerColor;
    /**
     * Generated once per adapter, so every spacer row gets this same id.
     */
    public final int viewId;
    public boolean showSummary;
    public final ContextThemeWrapper redTheme;
    /**
     * Base size of the title text in pixels, captured from the first title row bound (0 until
     * then). The shrink factors are always applied to this base value and never to a size that has
     * already been reduced.
     */
    private float titleTextSize;

    /**
     * Reads all preferences and theme values up front so that binding does no preference lookups.
     * The only database access here happens when the list shows a debt (type 10), and that
     * connection is closed before the constructor returns.
     */
    public TransactionListAdapter(TransactionsFragment transactionsFragment, AppCompatActivity activity) {
        super(TransactionsFragment.emptyPageConfig);
        viewId = View.generateViewId();
        showSummary = true;
        loaded = false;
        total = 0;
        amountDue = 0;
        startBalance = 0;
        fragment = transactionsFragment;
        context = activity;
        // These preferences are read only here, so a change to the row style, hour display or
        // status default takes effect only when a new adapter is created.
        prefs = AppContext.appPrefs.getSharedPreferences(activity);
        transactionItemView = prefs.getInt("pref_transaction_item_view", 0);
        showHour = prefs.getBoolean("pref_use_transaction_hour", false);
        showStatus = prefs.getInt("pref_tr_def_status", 0) < 2;
        attachmentHelper = AppContext.getTrialPrefs(activity);
        inflater = ThemeHelper.cloneInflater(activity, LayoutInflater.from(activity), transactionsFragment.themeColor);
        // The currency label is resolved three ways: type 6 uses a cached key, type 10 uses the
        // account of the debt whose id is in the fragment arguments, and all other types use the
        // fragment's accountId when it names a single account.
        int transactionType = TransactionsFragment.transactionType;
        if (transactionType == 6) {
            accountName = AppUtils2.getCachedKey(activity);
        } else {
            DebtRecord debt = null;
            if (transactionType == 10) {
                // Debt id from the fragment arguments, defaulting to 0 when the key is absent.
                int entityId = transactionsFragment.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                Context applicationContext = activity.getApplicationContext();
                // Trial mode always opens the fixed trial database file; otherwise the file name
                // comes from the app preferences.
                SQLiteDatabase database = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                // Selects the debt row by its _id. Only the first record returned is used.
                ArrayList items = BudgetDatabase.readDebts(database.query("debts", null, StringUtils.appendInt(entityId, "_id = "), null, null, null, null));
                if (!items.isEmpty()) {
                    debt = (DebtRecord) items.get(0);
                }
                // The connection is closed once the record has been read, before the debt's
                // account is used.
                if (database != null && database.isOpen()) {
                    database.close();
                }
                accountName = AppContext.getCurrency(activity, debt.account);
            } else if (TextUtils.isEmpty(transactionsFragment.accountId) || transactionsFragment.accountId.contains(":-:")) {
                accountName = null;
            } else {
                accountName = AppContext.getCurrency(activity, transactionsFragment.accountId);
            }
        }
        TypedValue typedValue = new TypedValue();
        // Resolves the attribute with the third argument true, so references are followed and
        // typedValue.data holds the final colour value.
        ThemeHelper.createThemedContext(activity, transactionsFragment.themeColor).getTheme().resolveAttribute(R.attr.backgroundColorDark, typedValue, true);
        dividerColor = typedValue.data;
        greenTheme = ThemeHelper.createThemedContext(activity, 4);
        redTheme = ThemeHelper.createThemedContext(activity, 0);
        offerPrompt = new OfferPrompt(activity);
    }

    /**
     * Returns the row kind that onCreateViewHolder switches on. Both failure cases map to kinds
     * that onCreateViewHolder turns into a TextViewHolder, so a bad position never produces a
     * holder that onBindViewHolder would cast wrongly.
     */
    @Override
    public final int getItemViewType(int position) {
        try {
            // getItem returns null for a position whose page is not loaded yet, and reading kind
            // from it throws.
            return ((TransactionListItem) getItem(position)).kind;
        } catch (NullPointerException e) {
            // Kind 10 is the collapsed row, which is also what onBindViewHolder substitutes for a
            // null item.
            return 10;
        } catch (IndexOutOfBoundsException ile) {
            // A position past the end of the list (it changed under the layout) is shown as an
            // error row (kind 11), and the report records the list type and firstDayOfMonth.
            ErrorReport report = ErrorReporter.create(context, null);
            report.putInt(TransactionsFragment.transactionType, "transactionsShown");
            report.putInt(AppUtils2.firstDayOfMonth, "firstDayOfMonth");
            report.putString("error", "getItemViewType");
            report.putString("type", "getItemViewType() - " + ile.getMessage());
            report.record(new Exception("Transaction list"));
            return 11;
        }
    }

    /**
     * Dispatches on the item's kind and casts the holder to the class that onCreateViewHolder made
     * for that kind. Every branch rewrites the views it uses, because holders are recycled between
     * rows of the same kind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionListItem item = (TransactionListItem) getItem(position);
        // A placeholder position is bound as a collapsed row, matching the 10 that getItemViewType
        // returns for it.
        if (item == null) {
            item = new TransactionListItem(10);
        }
        // secondNumber is read only by kind 6, number only by kinds 5 and 6, and text only by
        // kinds 1, 5 and 6.
        double amountGbp = item.secondNumber;
        double amount = item.number;
        String label = item.text;
        // Sum of the category amounts that match the current search terms. It stays 0 unless a
        // transaction row is bound while searching.
        double matchedAmount = 0.0;
        TransactionsFragment fragment = this.fragment;
        String accountName = this.accountName;
        Context context = this.context;
        switch (item.kind) {
            case 0 -> {
                TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
                View rowContainer = viewHolder.thirdRowLayout;
                TransactionData transaction = item.objectValue;
                // A transaction row with no data returns early, so the recycled holder keeps its
                // previous contents.
                if (transaction == null) {
                    return;
                }
                // bsState values below 9 get the darker strip on phones and a visible, clickable
                // action button on tablets.
                int creditCardPosition = transaction.bsState;
                boolean secondRow = transaction.type == 0;
                // A transaction with no bankSyncId always shows its own date, and is the only kind
                // that can show the time.
                boolean emptySource = TextUtils.isEmpty(transaction.bankSyncId);
                int primaryColor = ThemeHelper.getPrimaryTextColor(context);
                int secondaryColor = ThemeHelper.getSecondaryTextColor(context);
                View colorStrip = viewHolder.coloredLine;
                ImageView attachmentIcon = viewHolder.iconPhotoView;
                TextView titleView = viewHolder.accountText;
                TextView categoryView = viewHolder.categoryText;
                TextView offerView = viewHolder.offerView;
                MaterialButton actionButton = viewHolder.optionsButton;
                TextView dateView = viewHolder.dateText;
                TextView detailView = viewHolder.notesText;
                TextView amountView = viewHolder.valueText;
                View placeholderView = viewHolder.dividerView;
                TextView subtitleView = viewHolder.fromToText;
                // The id and type tags are rewritten on every bind, so a recycled row never
                // carries the tags of the transaction it showed before.
                colorStrip.setTag(R.id.id_int, Integer.valueOf(transaction.id));
                colorStrip.setTag(R.id.type, Integer.valueOf(transaction.type));
                ImageView categoryIcon = viewHolder.iconView;
                FrameLayout categoryContainer = viewHolder.iconsContainer;
                // The returned map has category-name keys and Double amounts, as the search
                // matching below reads them. A null map is treated as a transaction without a
                // per-category split.
                HashMap hash = attachmentHelper.bindCategoryIcons(transaction.category, transaction.multiCategory, categoryIcon, categoryContainer, viewHolder.categoryText);
                if (showStatus) {
                    viewHolder.statusIndicator.setVisibility(transaction.checked ? View.GONE : View.VISIBLE);
                }
                if (!TextUtils.isEmpty(transaction.photo)) {
                    // An attachment ending in "pdf" gets the file icon; any other attachment gets
                    // the photo icon.
                    attachmentIcon.setImageDrawable(context.getDrawable(transaction.photo.endsWith("pdf") ? R.drawable.ic_file_present : R.drawable.ic_photo_present));
                    attachmentIcon.setVisibility(View.VISIBLE);
                } else {
                    attachmentIcon.setVisibility(View.GONE);
                }
                // Colours are only adjusted on credit card lists (type 2) that are not the account
                // screen. There, bill-payment rows of type 1 with a card-bill category and no
                // category map are greyed. Any other row whose category text is still grey,
                // because the holder was recycled from a greyed row, is restored to the primary
                // colour.
                if ((TransactionsFragment.transactionType) != 2 || (fragment.isAccountScreen)) {
                } else if (transaction.type == 1 && hash == null && (Objects.equals(transaction.category, "CCARD_Monthly_Bill") || Objects.equals(transaction.category, "CCARD_Manual_Bill"))) {
                    amountView.setTextColor(secondaryColor);
                    categoryView.setTextColor(secondaryColor);
                    titleView.setTextColor(secondaryColor);
                    dateView.setTextColor(secondaryColor);
                    amountView.setTextColor(secondaryColor);
                    if (detailView != null) {
                        detailView.setTextColor(secondaryColor);
                    }
                    if (subtitleView != null) {
                        subtitleView.setTextColor(secondaryColor);
                    }
                } else if (categoryView.getCurrentTextColor() == secondaryColor) {
                    amountView.setTextColor(primaryColor);
                    categoryView.setTextColor(primaryColor);
                    titleView.setTextColor(primaryColor);
                    dateView.setTextColor(primaryColor);
                    amountView.setTextColor(primaryColor);
                    if (detailView != null) {
                        detailView.setTextColor(primaryColor);
                    }
                    if (subtitleView != null) {
                        subtitleView.setTextColor(primaryColor);
                    }
                }
                // The transaction date is used when there is no bankSyncId or when the display
                // preference asks for it; otherwise the value date is used.
                if (emptySource || DisplayPrefs.useTransactionDate(context)) {
                    if (context.getResources().getBoolean(R.bool.is_tablet) && showHour && emptySource) {
                        long date = transaction.date;
                        TextFormatter.setFormattedText(DateFormatHelper.formatDate(context, date), " - ", DateFormatHelper.formatTime(date), dateView);
                    } else {
                        dateView.setText(DateFormatHelper.formatDate(context, transaction.date));
                    }
                } else {
                    dateView.setText(DateFormatHelper.formatDate(context, transaction.valueDate));
                }
                int itemViewStyle = transactionItemView;
                // Style 1 titles the row with the description; every other style titles it with
                // the account.
                switch (itemViewStyle) {
                    case 1 -> titleView.setText(transaction.description);
                    default -> titleView.setText(transaction.account);
                }
                // While searching with search text and a category map, the search text is split on
                // ", " and the amounts of the matching categories are added up. For example,
                // search "Food, Fuel" with map {Food: 12.0, Rent: 30.0} on a 42.0 transaction
                // shows 12.0 greyed, because only part of the value matched.
                if (fragment.isLoading && hash != null && !TextUtils.isEmpty(fragment.searchText)) {
                    String[] array = fragment.searchText.split(", ");
                    for (int i = 0; i < array.length; ++i) {
                        if (hash.containsKey(array[i])) {
                            matchedAmount = (Double) hash.get(array[i]) + matchedAmount;
                        }
                    }
                    if (matchedAmount != transaction.value) {
                        amountView.setTextColor(secondaryColor);
                    }
                } else {
                    matchedAmount = transaction.value;
                }
                // Types 0 and below are shown negative, so a 25.0 expense displays as -25.0;
                // positive types keep the sign.
                double signedAmount = transaction.type <= 0 ? -matchedAmount : matchedAmount;
                amountView.setText(CurrencyFormatter.formatForCurrency(context, transaction.currency, signedAmount));
                // Positive types use the green palette and the rest use red. On phones the colour
                // goes on the strip; on tablets the strip is hidden and the colour goes on the
                // action button instead.
                if (transaction.type > 0) {
                    if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                        colorStrip.setBackgroundColor(context.getColor(secondRow && creditCardPosition < 9 ? R.color.green_primary_color_700 : R.color.green_primary_color_300));
                    } else {
                        colorStrip.setVisibility(View.GONE);
                        // The drawable is mutated so that setting it on one row's button does not
                        // share its state with other rows that use the same resource.
                        actionButton.setBackground(greenTheme.getDrawable(R.drawable.background_rounded_clickable_300).mutate());
                        // INVISIBLE rather than GONE keeps the button's space, so rows stay
                        // aligned when bsState is 9 or more.
                        actionButton.setVisibility(creditCardPosition < 9 ? View.VISIBLE : View.INVISIBLE);
                    }
                } else {
                    if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                        colorStrip.setBackgroundColor(context.getColor(secondRow && creditCardPosition < 9 ? R.color.red_primary_color_700 : R.color.red_primary_color_300));
                    } else {
                        colorStrip.setVisibility(View.GONE);
                        actionButton.setBackground(redTheme.getDrawable(R.drawable.background_rounded_clickable_300).mutate());
                        actionButton.setVisibility(creditCardPosition < 9 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                // Fills the secondary lines by style. Style 2 shows the description and notes in
                // the third row and shows the placeholder only when both are empty. Style 3 shows
                // only the description, and style 4 only the notes. Other styles leave these views
                // as inflated.
                switch (itemViewStyle) {
                    case 2 -> {
                        if (TextUtils.isEmpty(transaction.description)) {
                            if (TextUtils.isEmpty(transaction.notes)) {
                                rowContainer.setVisibility(View.GONE);
                                placeholderView.setVisibility(View.VISIBLE);
                            } else {
                                rowContainer.setVisibility(View.VISIBLE);
                                placeholderView.setVisibility(View.GONE);
                                subtitleView.setVisibility(View.GONE);
                                detailView.setVisibility(View.VISIBLE);
                                detailView.setText(transaction.notes);
                            }
                        } else {
                            rowContainer.setVisibility(View.VISIBLE);
                            placeholderView.setVisibility(View.GONE);
                            subtitleView.setVisibility(View.VISIBLE);
                            subtitleView.setText(transaction.description);
                            if (!TextUtils.isEmpty(transaction.notes)) {
                                detailView.setVisibility(View.VISIBLE);
                                detailView.setText(transaction.notes);
                            } else {
                                detailView.setVisibility(View.GONE);
                            }
                        }
                    }
                    case 3 -> {
                        if (!TextUtils.isEmpty(transaction.description)) {
                            subtitleView.setVisibility(View.VISIBLE);
                            placeholderView.setVisibility(View.GONE);
                            subtitleView.setText(transaction.description);
                        } else {
                            subtitleView.setVisibility(View.GONE);
                            placeholderView.setVisibility(View.VISIBLE);
                        }
                    }
                    case 4 -> {
                        if (!TextUtils.isEmpty(transaction.notes)) {
                            subtitleView.setVisibility(View.VISIBLE);
                            placeholderView.setVisibility(View.GONE);
                            subtitleView.setText(transaction.notes);
                        } else {
                            subtitleView.setVisibility(View.GONE);
                            placeholderView.setVisibility(View.VISIBLE);
                        }
                    }
                    default -> {
                    }
                }
                // A new listener is made on every bind so that a click always refers to the
                // transaction currently shown. Mode 0 is used for the whole row and mode 1 for the
                // tablet action button.
                viewHolder.itemLayout.setOnClickListener(new TransactionDetailsClickListener(this, holder, transaction, 0));
                if (context.getResources().getBoolean(R.bool.is_tablet) && creditCardPosition < 9) {
                    actionButton.setOnClickListener(new TransactionDetailsClickListener(this, holder, transaction, 1));
                }
                // Some row layouts have no offer view.
                if (offerView != null) {
                    if (!this.offerPrompt.shouldShow) {
                        offerView.setVisibility(View.GONE);
                    } else {
                        OfferPrompt offerPrompt = this.offerPrompt;
                        String category = transaction.category;
                        String mex = null;
                        // Suggest a better offer at most once every 12 hours
                        if (offerPrompt.shouldShow && offerPrompt.lastShownMillis <= System.currentTimeMillis() - 43200000L) {
                            // The time is saved to preferences as well as in memory, so the
                            // 12-hour spacing also holds across new adapters. It is saved before
                            // the category check, so a row whose category matches no keyword still
                            // starts a new 12-hour wait.
                            SharedPreferences.Editor editor = BundleUtils.editPreferences(AppContext.appPrefs, offerPrompt.context, "com.valrotor.easybudget.prefs_common", 0).putLong("switcho_last_mex_in_tr_list", System.currentTimeMillis());
                            editor.apply();
                            offerPrompt.lastShownMillis = System.currentTimeMillis();
                            // The category is matched case-insensitively against a fixed keyword
                            // list. Rows bound during the wait, or with no matching keyword, get
                            // the offer view hidden.
                            String lowerCase = category.toLowerCase();
                            boolean t = lowerCase.contains("energetica");
                            if (t || (lowerCase.contains("luce")) || (lowerCase.contains("gas")) || (lowerCase.contains("riscaldamento")) || (lowerCase.contains("internet")) || (lowerCase.contains("telefono")) || (lowerCase.contains("fibra"))) {
                                mex = "Trova una offerta migliore";
                            }
                        }
                        if (!TextUtils.isEmpty(mex)) {
                            offerView.setText(mex);
                            // The grey shade for the offer background is chosen by dark mode, so
                            // the message stands out in either theme.
                            int color = ThemeHelper.isDarkMode(context) ? R.color.grey_primary_color_800 : R.color.grey_primary_color_100;
                            offerView.setBackgroundColor(context.getColor(color));
                            offerView.setVisibility(View.VISIBLE);
                        } else {
                            offerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            case 1 -> {
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                TextView titleView = viewHolder.accountText;
                // On phones, labels over 50 characters shrink to 85% and those over 25 to 90%. The
                // unit is pixels, matching getTextSize, so 20 px becomes 17 px or 18 px.
                titleView.setTypeface(null, Typeface.BOLD);
                // Title rows are limited to two lines, with padding taken from AppUtils constants:
                // the M value on three sides and the K value at the bottom.
                titleView.setMaxLines(2);
                int paddingEdge = AppUtils.adsConsentCountM;
                titleView.setPadding(paddingEdge, paddingEdge, paddingEdge, AppUtils.adsConsentCountK);
                titleView.setText(label);
                if (titleTextSize == 0f) {
                    titleTextSize = titleView.getTextSize();
                }
                // The size is reset to the base value before any shrinking, so a recycled title
                // holder that last showed a long label does not keep its smaller size.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                // Tablets always keep the base size, whatever the label's length.
                if (!AppContext.isTablet(context)) {
                    if (label.length() > 50) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) (titleTextSize * 0.85)));
                    } else if (label.length() > 25) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) (titleTextSize * 0.9)));
                    }
                }
            }
            case 2 -> {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // Kind 2 is the summary row. It is right-aligned, up to four lines, and not
                // clickable or focusable.
                AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                TextView textView = textViewHolder.textView;
                textView.setLayoutParams(listLayoutParams);
                textView.setGravity(Gravity.END);
                textView.setMaxLines(4);
                textView.setClickable(false);
                textView.setFocusable(false);
                // Padding is derived from one unit: 4 units left and right, 2 on top and 1 at the
                // bottom. With a unit of 8 px that gives 32, 16, 32 and 8.
                int unit = AppUtils.adsConsentCountK;
                int doubleUnit = unit + unit;
                int quadUnit = doubleUnit + doubleUnit;
                // While the fragment is loading or detached, a search icon is placed at the start
                // of the text, tinted with the primary text colour in dark mode.
                if (!fragment.isLoading && !fragment.isDetached) {
                    textView.setPadding(quadUnit, doubleUnit, quadUnit, unit);
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.outline_search_24).mutate();
                    if (ThemeHelper.isDarkMode(context)) {
                        drawable.setTint(ThemeHelper.getPrimaryTextColor(context));
                    }
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    textView.setPadding(quadUnit, doubleUnit, quadUnit, AppUtils.adsConsentCountK);
                }
                // The summary text is filled from the adapter totals, or queued for a background
                // computation if they are not loaded yet.
                setAccountSummary(textView);
            }
            // Kind 3 shows the balance at the start of the period. It is computed only with the
            // default filter (type 2, special entries shown), at scroll state 0 and with all three
            // search fields empty; otherwise the recycled text is left as it was.
            case 3 -> {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                int unit = AppUtils.adsConsentCountK;
                int doubleUnit = unit + unit;
                int quadUnit = doubleUnit + doubleUnit;
                AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                TextView textView = textViewHolder.textView;
                textView.setLayoutParams(listLayoutParams);
                textView.setPadding(quadUnit, doubleUnit, quadUnit, AppUtils.adsConsentCountM);
                textView.setGravity(Gravity.END);
                textView.setClickable(false);
                textView.setFocusable(false);
                SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
                int type = prefs.getInt("account_tr_filter_by_type", 2);
                boolean showAll = prefs.getBoolean("account_tr_filter_type_show_special", true);
                if (type == 2 && showAll && fragment.scrollState == 0 && TextUtils.isEmpty(fragment.searchText) && TextUtils.isEmpty(fragment.searchFromTo) && TextUtils.isEmpty(fragment.searchNotes)) {
                    BudgetDatabase dao = BundleUtils.openDatabase(context);
                    // The account is looked up by the fragment's accountId used as a name. If none
                    // is found, the connection is closed and the row keeps its old text.
                    AccountData aData = dao.getAccountByName(fragment.accountId);
                    if (aData == null) {
                        dao.close();
                        return;
                    }
                    long start = fragment.periodStart;
                    long end = fragment.periodEnd;
                    // Only the first value of the balances computed for the period bounds is
                    // shown.
                    double balance = BudgetAppUtils.computeAccountBalances(this.context, aData, start, end)[0];
                    int colorBalance = CurrencyFormatter.amountColor(context, balance);
                    String oText = context.getString(R.string.balance).replace(":", "");
                    String startDate = DateFormatHelper.formatDate(context, fragment.periodStart);
                    String newBalance = CurrencyFormatter.formatForCurrency(context, aData.currency, balance);
                    // The colour int is appended in decimal inside a font tag, and the string is
                    // parsed as HTML at the end.
                    String text = new StringBuilder().append(oText).append(" (").append(startDate)
                            .append("): <font color='").append(colorBalance).append("'>").append(newBalance).append("</font>").toString();
                    double initialAmount = aData.initialFunds;
                    // The initial funds line is added only when they are nonzero and the account
                    // has no transactions from time 0 up to one millisecond before periodStart, so
                    // it appears only when no earlier activity exists. For example, an account
                    // opened with 100.0 and no prior transactions shows "Initial amount 100.0"
                    // under the balance.
                    if (initialAmount != 0.0 && BudgetDatabase.readTransactionList(dao.queryTransactionsFull(2, aData.name, true, 0L, fragment.periodStart - 1, null, true, null, null, false, 0.0, 0.0, 0, 0)).isEmpty()) {
                        int initialColor = CurrencyFormatter.amountColor(context, initialAmount);
                        String res = context.getString(R.string.initial_amount);
                        String rn = CurrencyFormatter.formatForCurrency(context, aData.currency, initialAmount);
                        text = text.concat(StringUtils.builderWithInt(initialColor, "<br>", res, " <font color='", "'>").append(rn)
                                .append("</font>").toString());
                    }
                    // The connection is closed before the text is set, on every path that reaches
                    // the query.
                    dao.close();
                    textView.setText(Html.fromHtml(text, 0));
                }
            }
            case 4 -> {
                EmptySpaceViewHolder space = (EmptySpaceViewHolder) holder;
                View emptySpace = space.emptySpace;
                // Every spacer gets the same generated id.
                emptySpace.setId(viewId);
                emptySpace.setBackgroundColor(dividerColor);
                // For the first twelve positions, a DispatchRunnable is posted with a 1 ms delay
                // instead of setting the height here. Later positions get
                // ErrorReporter.spaceHeight directly.
                if (position < 12) {
                    emptySpace.postDelayed(new DispatchRunnable(space, 0), 1L);
                } else {
                    ViewGroup.LayoutParams layoutParams = emptySpace.getLayoutParams();
                    layoutParams.height = ErrorReporter.spaceHeight;
                    emptySpace.setLayoutParams(layoutParams);
                }
            }
            case 5 -> {
                TotalViewHolder viewHolder = (TotalViewHolder) holder;
                TextView amountView = viewHolder.valueText;
                viewHolder.labelView.setText(label);
                TextView totalLabelView = viewHolder.totalLabelView;
                TextFormatter.setFormattedText(context.getString(R.string.total), ":", totalLabelView);
                // Only credit card lists (type 2) format the total in the list's currency; every
                // other list uses the default formatting.
                amountView.setText(TransactionsFragment.transactionType == 2 ? CurrencyFormatter.formatForCurrency(context, accountName, amount) : CurrencyFormatter.formatDefault(context, amount));
                // The amount's colour follows its sign through CurrencyFormatter.amountColor.
                amountView.setTextColor(CurrencyFormatter.amountColor(context, amount));
            }
            case 6 -> {
                ExtendedTotalViewHolder totalViewHolder = (ExtendedTotalViewHolder) holder;
                TextView secondaryAmountView = totalViewHolder.secondaryAmountView;
                TextView labelView = totalViewHolder.labelView;
                TextView amountView = totalViewHolder.amountView;
                labelView.setText(label);
                TextView totalLabelView = totalViewHolder.totalLabelView;
                TextFormatter.setFormattedText(context.getString(R.string.total), ":", totalLabelView);
                TextView balanceLabelView = totalViewHolder.balanceLabelView;
                // Both the ASCII colon and the full-width colon are removed from the balance label
                // before " (date):" is appended, so it never shows two colons.
                String balanceText = context.getString(R.string.balance).replace(":", "").replace("\uff1a", "");
                // The balance label is dated with the item's own timestamp, not with the
                // fragment's period.
                TextFormatter.setFormattedText(balanceText, " (", DateFormatHelper.formatDate(context, item.timestamp), "):", balanceLabelView);
                amountView.setText(CurrencyFormatter.formatForCurrency(context, accountName, amount));
                amountView.setTextColor(CurrencyFormatter.amountColor(context, amount));
                // The second amount comes from secondNumber and is coloured by its own sign, in
                // the same currency as the first.
                secondaryAmountView.setText(CurrencyFormatter.formatForCurrency(context, accountName, amountGbp));
                secondaryAmountView.setTextColor(CurrencyFormatter.amountColor(context, amountGbp));
            }
            case 8 -> {
                ChartViewHolder chartViewHolder = (ChartViewHolder) holder;
                // The chart is disabled before the background task is queued, so it stays inert
                // until that task has run.
                chartViewHolder.setChartEnabled(false);
                AppContext.executor.execute(new MainThreadRunnable(4, this, chartViewHolder));
            }
            // Attempt 0 allows three retries before the ad row gives up.
            case 9 -> bindNativeAd(holder, 0);
            case 10 -> {
                TextView textView = ((TextViewHolder) holder).textView;
                // The collapsed row clears its text and has zero height, so it takes no space in
                // the list.
                textView.setText("");
                textView.setHeight(0);
            }
            case 11 -> {
                TextViewHolder errorViewHolder = (TextViewHolder) holder;
                AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                TextView textView = errorViewHolder.textView;
                textView.setLayoutParams(listLayoutParams);
                // Error rows show the localised error string, centred and full-width.
                textView.setGravity(Gravity.CENTER);
                textView.setText(context.getString(R.string.error));
            }
            default -> {
            }
        }
    }

    /**
     * The holder classes made here must match the casts in onBindViewHolder. Kinds 0, 1, 4, 5, 6,
     * 8 and 9 each get their own layout. Every other kind, including 2, 3, 10 and 11 and any
     * future kind, falls through to a TextViewHolder on item_textview.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        View root;
        LayoutInflater layoutInflater = inflater;
        if (itemViewType == 0) {
            // The transaction layout follows the style preference read in the constructor, so all
            // transaction rows of one adapter share one layout.
            switch (transactionItemView) {
                case 2 -> root = layoutInflater.inflate(R.layout.item_transaction_3, parent, false);
                case 3, 4 -> root = layoutInflater.inflate(R.layout.item_transaction_2, parent, false);
                default -> root = layoutInflater.inflate(R.layout.item_transaction_1, parent, false);
            }
            return new TransactionViewHolder(root);
        }
        if (itemViewType == 5) {
            root = layoutInflater.inflate(R.layout.item_transaction_list_divider, parent, false);
            return new TotalViewHolder(root);
        }
        if (itemViewType == 6) {
            root = layoutInflater.inflate(R.layout.item_transaction_list_divider_extended, parent, false);
            return new ExtendedTotalViewHolder(root);
        }
        if (itemViewType == 9) {
            root = layoutInflater.inflate(R.layout.item_native_big_ad, parent, false);
            return new NativeAdViewHolder(root);
        }
        if (itemViewType == 1) {
            root = layoutInflater.inflate(R.layout.item_textview_title, parent, false);
            return new TitleViewHolder(root);
        }
        if (itemViewType == 8) {
            root = layoutInflater.inflate(R.layout.item_chart_view, parent, false);
            return new ChartViewHolder(root);
        }
        if (itemViewType == 4) {
            root = layoutInflater.inflate(R.layout.item_space, parent, false);
            return new EmptySpaceViewHolder(root);
        }
        root = layoutInflater.inflate(R.layout.item_textview, parent, false);
        return new TextViewHolder(root);
    }

    /**
     * Builds the summary for credit card lists (type 2). The detailed two-line text is shown only
     * when the fragment is not loading, transactionKind is 2, it is the first load, scroll state
     * is 0 and dateRangeMode is 0. In every other case a single total line is shown.
     */
    public final void setCreditCardSummary(TextView textView) {
        if (textView == null) {
            return;
        }
        // Without loaded totals, the background task is queued with mode 1 and the method returns,
        // leaving the view's current text. The updater is given this same TextView.
        if (!loaded) {
            TransactionTotalsCallable callable = new TransactionTotalsCallable(this, 1);
            ThreadPoolExecutor executor = AppContext.executor;
            SummaryTextUpdater updater = new SummaryTextUpdater(this, textView, 1);
            executor.execute(new TaskRunnable2(callable, updater, null, 28));
            return;
        }
        TransactionsFragment fragment = this.fragment;
        boolean isLoading = fragment.isLoading;
        CharSequence emptyText = "";
        String accountName = this.accountName;
        Context context = this.context;
        String text;
        // The detailed form shows either the card's statement (amount due plus period total) or,
        // on the account screen, the balance plus period total.
        if (!isLoading && fragment.transactionKind == 2 && fragment.isFirstLoad && fragment.scrollState == 0 && fragment.dateRangeMode == 0) {
            boolean isAccountScreen = fragment.isAccountScreen;
            double ttl = this.total;
            double bal = this.amountDue;
            // On the statement view, the card is looked up case-insensitively by the fragment's
            // accountId. The card only decides how the period label is written; the amounts come
            // from total and amountDue.
            if (!isAccountScreen) {
                Context appContext;
                if (context instanceof Application) {
                    appContext = context;
                } else {
                    appContext = context.getApplicationContext();
                }
                SQLiteOpenHelper helper;
                if (!AppContext.isTrialMode) {
                    helper = new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(context));
                } else {
                    helper = new BudgetDbHelper(appContext, "fast_budget_trial_database.db");
                }
                // The card list is read before the connection is closed; a missing name or no
                // match leaves card null.
                SQLiteDatabase db = helper.getWritableDatabase();
                String cardName = fragment.accountId;
                ArrayList cards;
                CreditCard card;
                if (!TextUtils.isEmpty(cardName) && !(cards = BudgetDatabase.readCreditCards(db.query("credit_cards", null,
                        "name=? COLLATE NOCASE", new String[]{cardName}, null, null, null))).isEmpty()) {
                    card = (CreditCard) cards.get(0);
                } else {
                    card = null;
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
                String period;
                if (card != null) {
                    String periodLabel = context.getString(R.string.period).replace(":", "");
                    int periodShown = TransactionsFragment.periodShown;
                    // periodShown 0 labels the period with its start date, 1 with a start–end
                    // range, and any other value with the year of periodEnd.
                    if (periodShown != 0) {
                        if (periodShown != 1) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(fragment.periodEnd);
                            period = periodLabel + " (" + instance.get(Calendar.YEAR) + "): ";
                        } else {
                            DateTimeFormatter formatter = DateFormatHelper.getDateFormatter(context, 0);
                            period = StringUtils.builderOf(periodLabel, " (", TextFormatter.formatInstant(Instant.ofEpochMilli(fragment.periodStart), formatter), "-",
                                    TextFormatter.formatInstant(Instant.ofEpochMilli(fragment.periodEnd), formatter)).append("): ").toString();
                        }
                    } else {
                        period = StringUtils.concat(DateFormatHelper.formatDate(context, fragment.periodStart), ": ");
                    }
                } else {
                    // With no card found, the raw period string is used with a trailing space, so
                    // any colon in the resource stays.
                    period = StringUtils.concat(context.getString(R.string.period), " ");
                }
                // The due amount is coloured as its negation. A due of 150.0 gets the colour of
                // -150.0, while the text still shows 150.0.
                int dueColor = CurrencyFormatter.amountColor(context, -bal);
                String dueText = context.getString(R.string.amount_due) + " <font color='" + dueColor + "'>" + CurrencyFormatter.formatForCurrency(context, accountName, bal) + "</font>";
                int totalColor = CurrencyFormatter.amountColor(context, ttl);
                String totalText = CurrencyFormatter.formatForCurrency(context, accountName, ttl);
                // The second line is the period label followed by the period total, coloured by
                // its own sign.
                text = dueText.concat(StringUtils.builderWithInt(totalColor, "<br>", period, "<font color='", "'>").append(totalText).append("</font>").toString());
            } else {
                // On the account screen, amountDue is shown as the balance and startBalance as the
                // balance dated today.
                double currentBalance = this.startBalance;
                int balanceColor = CurrencyFormatter.amountColor(context, bal);
                String balanceText;
                // During a running period (now strictly between periodStart and periodEnd and not
                // detached), when startBalance differs from amountDue, the first balance is dated
                // periodEnd and a second line shows startBalance dated today. For example,
                // amountDue 500.0 and startBalance 420.0 give both lines; if they are equal, one
                // line dated today is shown.
                if (!fragment.isDetached && (System.currentTimeMillis() > fragment.periodStart && System.currentTimeMillis() < fragment.periodEnd)) {
                    boolean differs = currentBalance != bal;
                    String balanceLabel = context.getString(R.string.balance).replace(":", "");
                    String balanceDate = DateFormatHelper.formatDate(context, differs ? fragment.periodEnd : System.currentTimeMillis());
                    String balanceAmount = CurrencyFormatter.formatForCurrency(context, accountName, bal);
                    balanceText = new StringBuilder().append(balanceLabel).append(" (").append(balanceDate).append("): <font color='")
                            .append(balanceColor).append("'>").append(balanceAmount).append("</font>").toString();
                    if (differs) {
                        int currentColor = CurrencyFormatter.amountColor(context, currentBalance);
                        String currentLabel = context.getString(R.string.balance).replace(":", "");
                        String currentDate = DateFormatHelper.formatDate(context, System.currentTimeMillis());
                        String currentAmount = CurrencyFormatter.formatForCurrency(context, accountName, currentBalance);
                        balanceText = balanceText.concat(StringUtils.builderOf("<br>", currentLabel, " (", currentDate, "): <font color='").append(currentColor).append("'>")
                                .append(currentAmount).append("</font>").toString());
                    }
                } else {
                    // Outside a running period, or when detached, a single balance line dated
                    // periodEnd is shown.
                    String balanceLabel = context.getString(R.string.balance).replace(":", "");
                    String balanceDate = DateFormatHelper.formatDate(context, fragment.periodEnd);
                    String balanceAmount = CurrencyFormatter.formatForCurrency(context, accountName, bal);
                    balanceText = new StringBuilder().append(balanceLabel).append(" (").append(balanceDate).append("): <font color='")
                            .append(balanceColor).append("'>").append(balanceAmount).append("</font>").toString();
                }
                String period;
                if (!fragment.isDetached) {
                    int periodShown = TransactionsFragment.periodShown;
                    // periodShown 0 and a detached fragment both give the raw period string. Other
                    // values of periodShown give the year of periodEnd. Value 1 gives the month
                    // and year of periodEnd when months start on day 1, and a start-end date range
                    // otherwise.
                    if (periodShown != 0) {
                        if (periodShown != 1) {
                            Object[] objArr = new Object[2];
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(fragment.periodEnd);
                            Locale locale = Locale.getDefault();
                            objArr[0] = context.getString(R.string.period).replace(":", "");
                            objArr[1] = instance.get(Calendar.YEAR);
                            period = String.format(locale, "%s (%d): ", objArr);
                        } else if (AppUtils2.firstDayOfMonth == 1) {
                            // The month name comes from a pattern formatter in the default locale
                            // and is then capitalised, for example "March 2024".
                            String month = ThemeHelper.capitalize(ZonedDateTime.ofInstant(Instant.ofEpochMilli(fragment.periodEnd), ZoneId.systemDefault())
                                    .format(DateTimeFormatter.ofPattern("MMMM yyyy")));
                            period = StringUtils.concat(context.getString(R.string.period).replace(":", ""), " (", month, "): ");
                        } else {
                            DateTimeFormatter formatter = DateFormatHelper.getDateFormatter(context, 0);
                            Locale.getDefault();
                            period = StringUtils.builderOf(context.getString(R.string.period).replace(":", ""), " (",
                                    TextFormatter.formatInstant(Instant.ofEpochMilli(fragment.periodStart), formatter), "-",
                                    TextFormatter.formatInstant(Instant.ofEpochMilli(fragment.periodEnd), formatter)).append("): ").toString();
                        }
                    } else {
                        period = StringUtils.concat(context.getString(R.string.period), " ");
                    }
                } else {
                    period = StringUtils.concat(context.getString(R.string.period), " ");
                }
                int totalColor = CurrencyFormatter.amountColor(context, ttl);
                String totalText = CurrencyFormatter.formatForCurrency(context, accountName, ttl);
                text = balanceText.concat(StringUtils.builderWithInt(totalColor, "<br>", period, "<font color='", "'>").append(totalText).append("</font>").toString());
            }
        } else {
            // The fallback shows only the total, in the list's currency, coloured by its sign.
            int totalColor = CurrencyFormatter.amountColor(context, this.total);
            text = context.getString(R.string.total) + ": <font color='" + totalColor + "'>" + CurrencyFormatter.formatForCurrency(context, accountName, this.total) + "</font>";
        }
        // An empty result clears the view instead of parsing an empty HTML string.
        textView.setText(!TextUtils.isEmpty(text) ? Html.fromHtml(text, 0) : emptyText);
    }

    /**
     * Summary text for every list type except 2, which is handed to setCreditCardSummary. Debt
     * lists (type 10) show paid amounts, type 6 lists show totals with an optional conversion into
     * the account's own currency, and all other types show a single total.
     */
    public final void setAccountSummary(TextView textView) {
        if (textView == null) {
            return;
        }
        int transactionType = TransactionsFragment.transactionType;
        if (transactionType == 2) {
            setCreditCardSummary(textView);
            return;
        }
        // Mode 0 of the background totals task is the non-card variant of the call in
        // setCreditCardSummary.
        if (!loaded) {
            TransactionTotalsCallable callable = new TransactionTotalsCallable(this, 0);
            ThreadPoolExecutor executor = AppContext.executor;
            SummaryTextUpdater updater = new SummaryTextUpdater(this, textView, 0);
            executor.execute(new TaskRunnable2(callable, updater, null, 28));
            return;
        }
        TransactionsFragment fragment = this.fragment;
        String accountName = this.accountName;
        Context context = this.context;
        String text;
        if (transactionType == 10) {
            // Future payments are taken as an absolute value, so the sign of amountDue does not
            // matter here.
            double future = Math.abs(this.amountDue);
            int debtId = fragment.getArguments().getInt("com.valrotor.easybudget.ID", 0);
            Context appContext;
            if (context instanceof Application) {
                appContext = context;
            } else {
                appContext = context.getApplicationContext();
            }
            // The debt row is read again on each summary build, so a repayment saved since the
            // adapter was made shows up here.
            SQLiteDatabase db = (!AppContext.isTrialMode ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(appContext, "fast_budget_trial_database.db")).getWritableDatabase();
            ArrayList items = BudgetDatabase.readDebts(db.query("debts", null, StringUtils.appendInt(debtId, "_id = "), null, null, null, null));
            DebtRecord debt = !items.isEmpty() ? (DebtRecord) items.get(0) : null;
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Without a debt row, the paid amount is 0.
            double paid = debt != null ? debt.repaidAmount : 0.0;
            String totalText;
            // The total line is shown only when the repaid amount differs from the absolute total.
            // For example, with total -300.0 and 300.0 repaid, only "Paid: 300.0" appears; with
            // amountDue -50.0 it is followed by "Paid + future: 350.0".
            if (paid != Math.abs(this.total)) {
                totalText = context.getString(R.string.total) + ": <font color='" + CurrencyFormatter.amountColor(context, this.total) + "'>"
                        + CurrencyFormatter.formatForCurrency(context, accountName, this.total) + "</font><br>";
            } else {
                totalText = "";
            }
            text = totalText.concat(context.getString(R.string.paid) + ": " + CurrencyFormatter.formatForCurrency(context, accountName, paid));
            if (future != 0.0) {
                String paidLabel = context.getString(R.string.paid) + " + " + context.getString(R.string.future);
                text = text.concat("<br>" + paidLabel + ": " + CurrencyFormatter.formatForCurrency(context, accountName, paid + future));
            }
        } else if (transactionType == 6) {
            double total = this.total;
            double due = this.amountDue;
            String accountCurrency;
            // The account's own currency is used only when accountId names a single account.
            // Otherwise it equals accountName, and no converted amount is appended.
            if (!TextUtils.isEmpty(fragment.accountId) && !fragment.accountId.contains(":-:")) {
                accountCurrency = AppContext.getCurrency(context, fragment.accountId);
            } else {
                accountCurrency = accountName;
            }
            // When the period ends in the future and either has not started yet or the two totals
            // differ, the first line is labelled total plus future and a second total line follows
            // when due is nonzero. Otherwise a single total line is shown.
            if (fragment.periodEnd >= System.currentTimeMillis() && (fragment.periodStart >= System.currentTimeMillis() || due != total)) {
                String futureLabel = context.getString(R.string.total) + " + " + context.getString(R.string.future);
                int totalColor = CurrencyFormatter.amountColor(context, total);
                String totalText = CurrencyFormatter.formatForCurrency(context, accountName, total);
                text = new StringBuilder(futureLabel).append(": <font color='").append(totalColor).append("'>").append(totalText).append("</font>")
                        .toString();
                if (!TextUtils.isEmpty(accountCurrency) && !accountCurrency.equals(accountName)) {
                    // The converted figure divides by the account's exchange rate. A total of
                    // 200.0 with a rate of 1.25 appends 160.0 in the account's currency, in
                    // parentheses.
                    double converted = total / AppContext.getExchangeRate(context, fragment.accountId);
                    int convertedColor = CurrencyFormatter.amountColor(context, converted);
                    String convertedText = CurrencyFormatter.formatForCurrency(context, accountCurrency, converted);
                    text = new StringBuilder(text).append(" (<font color='").append(convertedColor).append("'>").append(convertedText)
                            .append("</font>)").toString();
                }
                if (due != 0.0) {
                    String totalLabel = context.getString(R.string.total);
                    int dueColor = CurrencyFormatter.amountColor(context, due);
                    String dueText = CurrencyFormatter.formatForCurrency(context, accountName, due);
                    text = text.concat(StringUtils.builderWithInt(dueColor, "<br>", totalLabel, ": <font color='", "'>").append(dueText).append("</font>")
                            .toString());
                    if (!TextUtils.isEmpty(accountCurrency) && !accountCurrency.equals(accountName)) {
                        double converted = due / AppContext.getExchangeRate(context, fragment.accountId);
                        int convertedColor = CurrencyFormatter.amountColor(context, converted);
                        String convertedText = CurrencyFormatter.formatForCurrency(context, accountCurrency, converted);
                        text = new StringBuilder(text).append(" (<font color='").append(convertedColor).append("'>").append(convertedText)
                                .append("</font>)").toString();
                    }
                }
            } else {
                text = context.getString(R.string.total) + ": <font color='" + CurrencyFormatter.amountColor(context, total) + "'>" + CurrencyFormatter.formatForCurrency(context, accountName, total) + "</font>";
                if (!TextUtils.isEmpty(accountCurrency) && !accountCurrency.equals(accountName)) {
                    double rate = total / AppContext.getExchangeRate(context, fragment.accountId);
                    int rateColor = CurrencyFormatter.amountColor(context, rate);
                    String rateText = CurrencyFormatter.formatForCurrency(context, accountCurrency, rate);
                    text = new StringBuilder(text).append(" (<font color='").append(rateColor).append("'>").append(rateText)
                            .append("</font>)").toString();
                }
            }
        } else {
            text = context.getString(R.string.total) + ": <font color='" + CurrencyFormatter.amountColor(context, this.total) + "'>" + CurrencyFormatter.formatForCurrency(context, accountName, this.total)
                    + "</font>";
        }
        // Unlike the credit card summary, the text here is always parsed, since every branch
        // builds a non-empty string.
        textView.setText(Html.fromHtml(text, 0));
    }

    /**
     * Fills a native ad holder with the next ad from the shared preloaded list. The caller passes
     * attempt 0; retries raise it by one each time.
     */
    public final void bindNativeAd(RecyclerView.ViewHolder holder, int attempt) {
        NativeAdView adView = ((NativeAdViewHolder) holder).adView;
        ArrayList ads = NativeAdPreloader.activeAds;
        NativeAd mediaAd;
        if (ads.isEmpty()) {
            mediaAd = null;
        } else {
            // The shared counter is advanced on every bind, so consecutive ad rows take ads in
            // turn. With 3 ads and the counter at 7, index 1 is used and the counter becomes 8.
            mediaAd = (NativeAd) ads.get(NativeAdPreloader.loadCount++ % ads.size());
        }
        // With no ad, the content child stays hidden and the bind is retried after 200 ms.
        // Once a call arrives with attempt 3 or more, retrying stops and the fragment's promoState
        // is set to 2.
        if (mediaAd == null) {
            adView.getChildAt(0).setVisibility(View.GONE);
            if (attempt < 3) {
                adView.postDelayed(() -> bindNativeAd(holder, attempt + 1), 200L);
                return;
            }
            fragment.promoState = 2;
            return;
        }
        ((TextView) adView.getHeadlineView()).setText(mediaAd.getHeadline());
        Context context = this.context;
        if (ThemeHelper.isDarkMode(context)) {
            ((TextView) adView.findViewById(R.id.ad_headline)).setTextColor(context.getColor(R.color.white_primary_text));
        }
        ((TextView) adView.getBodyView()).setText(mediaAd.getBody());
        ((Button) adView.getCallToActionView()).setText(mediaAd.getCallToAction());
        NativeAd.Image icon = mediaAd.getIcon();
        // Each optional asset (icon, price, store, star rating, advertiser) is made INVISIBLE
        // rather than GONE when missing, so the ad layout keeps its shape.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (mediaAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(mediaAd.getPrice());
        }
        if (mediaAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(mediaAd.getStore());
        }
        if (mediaAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(mediaAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (mediaAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(mediaAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is registered with its media view only after every asset view is filled, and the
        // content child is shown only after that, so a partly filled ad is never visible.
        adView.registerNativeAd(mediaAd, (MediaView) adView.findViewById(R.id.ad_media));
        adView.getChildAt(0).setVisibility(View.VISIBLE);
    }
}
