/*
 * Paged RecyclerView adapter for the ScheduledTransactionsFragment list. getItemViewType maps each
 * position to its ListItem type: 10 for a null item, 11 for a position out of range.
 * onCreateViewHolder builds a transaction holder for type 0, with one of three layouts picked by
 * "pref_transaction_item_view", and a plain text holder for every other type. onBindViewHolder
 * fills blank, error, advert or transaction rows; a transaction row gets colour by kind, a signed
 * and formatted amount, a date, an account and notes. Preferences and theme contexts are read only
 * once, in the constructor.
 */
package com.valrotor.easybudget;

import androidx.paging.PagedListAdapter;
import unnamed.DebtRecord;
import unnamed.BudgetDbHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppUserContext;
import unnamed.AppUtils;
import unnamed.BudgetDatabase;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import unnamed.ListItem;
import unnamed.StringUtils;
import unnamed.TextFormatter;
import unnamed.TextItemViewHolder;
import unnamed.ThemeHelper;
import unnamed.ScheduledTransactionClickListener;
import unnamed.ScheduledTransactionData;
import unnamed.TransactionViewHolder;

public final class TransactionListAdapter extends PagedListAdapter<ListItem, RecyclerView.ViewHolder> {

    /**
     * Activity context used for strings, colours, drawables, the database helper and error
     * reports.
     */
    public final Context context;
    /**
     * Supplies categoryFilter for the filtered amounts and themeColor for the inflater.
     */
    public final ScheduledTransactionsFragment owner;
    /**
     * Backgrounds for the tablet options button: green for income and debt type 1, red for
     * expenses and other debts, and the accounts page theme for any other kind.
     */
    public final ContextThemeWrapper greenThemeContext, redThemeContext, neutralThemeContext;
    public final LayoutInflater inflater;
    /**
     * transactionItemView is the layout variant, 0 when unset. neutralColor is the accounts
     * theme's color300, used for the colour line of other kinds on phones.
     */
    public final int transactionItemView, neutralColor;
    /**
     * Adds the time after the date, but only on tablets.
     */
    public final boolean useTransactionHour;
    /**
     * Binds category icons for each row and returns the per-category amounts used for filtering.
     */
    public final AppUserContext lookup;

    public TransactionListAdapter(@NonNull final ScheduledTransactionsFragment owner, @NonNull final AppCompatActivity activity) {
        // ScheduledTransactionsFragment.lock is handed to the PagedListAdapter superclass, which
        // uses it to compare items when the list changes.
        super(ScheduledTransactionsFragment.lock);

        this.owner = owner;
        this.context = activity;

        //prefs
        final SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        transactionItemView = prefs.getInt("pref_transaction_item_view", 0);
        useTransactionHour = prefs.getBoolean("pref_use_transaction_hour", false);
        lookup = AppContext.getTrialPrefs(activity);

        //inflater
        inflater = ThemeHelper.cloneInflater(activity, LayoutInflater.from(activity), owner.themeColor);
        final int primaryTextColor = ThemeHelper.getPrimaryTextColor(activity);

        // Both theme colours default to 3 when the preference is unset.
        final int accountsThemeColor = prefs.getInt("accounts_page_theme_color", 3),
                debtsThemeColor = prefs.getInt("debts_page_theme_color", 3);

        //income and expense theme contexts
        greenThemeContext = ThemeHelper.createThemedContext(activity, 4);
        redThemeContext = ThemeHelper.createThemedContext(activity, 0);

        //colors
        final ContextThemeWrapper accountsThemeContext = ThemeHelper.createThemedContext(activity, accountsThemeColor);
        neutralThemeContext = accountsThemeContext;
        final TypedValue typedValue = new TypedValue();
        // resolveRefs true follows attribute references, so data holds the final colour value.
        accountsThemeContext.getTheme().resolveAttribute(R.attr.color300, typedValue, true);
        neutralColor = typedValue.data;

        final ContextThemeWrapper debtsThemeContext = ThemeHelper.createThemedContext(activity, debtsThemeColor);
        debtsThemeContext.getTheme().resolveAttribute(R.attr.color300, typedValue, true);

    }

    @Override
    public final int getItemViewType(final int position) {

        try {
            final ListItem uListItem = (ListItem) getItem(position);
            return uListItem.type;
        } catch (NullPointerException e) {
            //empty space
            return 10;
        } catch (IndexOutOfBoundsException e) {

            // An out-of-range position (the list changed under the layout) is shown as an error
            // row (type 11): a text holder is created for it, and the error is reported.

            //report the error
            final ErrorReport errorReport = ErrorReporter.create(context, null);
            errorReport.putString("transactionsShown", "Scheduled transactions");
            errorReport.putString("error", "getItemViewType");
            errorReport.putString("type", "getItemViewType() - " + e.getMessage());
            errorReport.record(new Exception("Scheduled transaction list"));

            return 11;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        final ListItem item = (ListItem) getItem(position);

        ListItem uItem = item;
        if (item == null) {
            // A null item is bound as type 10, matching getItemViewType, so its holder is blanked.
            uItem = new ListItem(10);
        }

        switch (uItem.type) {

            case 10:

                //empty space
                final TextItemViewHolder emptySpaceHolder = (TextItemViewHolder)viewHolder;
                final TextView emptySpaceView = emptySpaceHolder.text;

                //empty space
                emptySpaceView.setText("");
                // Clearing the text and setting height 0 collapse the row, including a recycled
                // holder that showed something else before.
                emptySpaceView.setHeight(0);

                break;

            case 11:

                //workaround for a crash
                final TextItemViewHolder errorHolder = (TextItemViewHolder)viewHolder;
                // New layout params on every bind, so a recycled text holder is full width and
                // wraps its content.
                final AbsListView.LayoutParams errorLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView errorView = errorHolder.text;

                //error message
                errorView.setLayoutParams(errorLayoutParams);
                errorView.setGravity(Gravity.CENTER);
                errorView.setText(context.getString(R.string.error));

                break;

            case 4:

                //advertising layout
                final TextItemViewHolder adHolder = (TextItemViewHolder)viewHolder;
                final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView adView = adHolder.text;

                //advert
                adView.setLayoutParams(layoutParams);
                final String advert = context.getString(R.string.advertisement);
                // Example: if the advertisement string is "Ad", the row reads "-- Ad --".
                adView.setText("-- " + advert + " --");
                // The advert row is five 10 dp units tall.
                adView.setHeight(AppUtils.adsConsentCountM * 5);
                break;

            case 0:

                //transaction
                final TransactionViewHolder transactionViewHolder = (TransactionViewHolder)viewHolder;
                final ScheduledTransactionData transaction = uItem.transaction;

                if (transaction != null) {

                    final View coloredLine = transactionViewHolder.coloredLine;
                    final View thirdRowLayout = transactionViewHolder.thirdRowLayout;
                    final TextView valueText = transactionViewHolder.valueText;
                    final TextView dateText = transactionViewHolder.dateText;
                    final ImageView iconPhotoView = transactionViewHolder.iconPhotoView;
                    final View itemLayout = transactionViewHolder.itemLayout;
                    final TextView fromToText = transactionViewHolder.fromToText;
                    final View dividerView = transactionViewHolder.dividerView;
                    final TextView notesText = transactionViewHolder.notesText;
                    final MaterialButton optionsButton = transactionViewHolder.optionsButton;

                    //type
                    coloredLine.setTag(transaction.kind);

                    //category icons
                    final String note = transaction.note;
                    final String symbol = transaction.symbol;
                    // The returned map pairs category names with amounts, or is null. Below it is
                    // used only when a category filter is set.
                    final HashMap<String, Double> hashMap = lookup.bindCategoryIcons(note, symbol, transactionViewHolder.iconView, transactionViewHolder.iconsContainer, transactionViewHolder.categoryText);

                    //image
                    final String photoUuid = transaction.reference;
                    if (!TextUtils.isEmpty(photoUuid)) {
                        // Only the suffix decides the icon: a reference ending in "pdf" gets the
                        // file icon, and any other non-empty reference gets the photo icon.
                        final boolean isPdf = photoUuid.endsWith("pdf");
                        iconPhotoView.setImageDrawable(context.getDrawable(isPdf ? R.drawable.ic_file_present : R.drawable.ic_photo_present));
                        iconPhotoView.setVisibility(View.VISIBLE);
                    } else {
                        iconPhotoView.setVisibility(View.GONE);
                    }

                    //date and hour
                    if (AppContext.isTablet(context) && useTransactionHour) {

                        //date-time
                        final long date = transaction.date;
                        final String formattedDate = DateFormatHelper.formatDate(context, date);
                        final String formattedTime = DateFormatHelper.formatTime(date);
                        TextFormatter.setFormattedText(formattedDate, " - ", formattedTime, dateText);

                    //date only
                    } else {
                        dateText.setText(DateFormatHelper.formatDate(context, transaction.date));
                    }

                    //account text
                    final TextView accountText = transactionViewHolder.accountText;
                    final int transactionItemView = this.transactionItemView;
                    // Variant 1 shows transaction.icon in the account field; every other variant
                    // shows transaction.label.
                    if (transactionItemView != 1) {
                        final String label = transaction.label;
                        accountText.setText(label);
                    } else {
                        accountText.setText(transaction.icon);
                    }

                    //value
                    double valueDouble;
                    // Reset to the primary colour on each bind, because a recycled holder may
                    // still have the secondary colour from a filtered row.
                    valueText.setTextColor(ThemeHelper.getPrimaryTextColor(context));
                    if (hashMap != null && !TextUtils.isEmpty(owner.categoryFilter)) {

                        // Example: filter "Food, Rent", map {Food: 20.0, Fuel: 5.0}, amount 25.0.
                        // Only Food is in the map, so the value is 20.0. Because 20.0 differs from
                        // 25.0, the text turns secondary.
                        final String[] split = owner.categoryFilter.split(", ");
                        valueDouble = 0.0;

                        for (final String s : split) {
                            if (hashMap.containsKey(s)) {
                                valueDouble += hashMap.get(s);
                            }
                        }

                        //filtered value differs from the total
                        if (valueDouble != transaction.amount) {
                            final int secondaryTextColor = ThemeHelper.getSecondaryTextColor(context);
                            valueText.setTextColor(secondaryTextColor);
                        }

                    } else {
                        valueDouble = transaction.amount;
                    }

                    //transaction type
                    final int kind = transaction.kind;

                    //expense
                    if (kind == 0) {

                        // Phones colour the left line. Tablets hide the line and show the options
                        // button instead; mutate() gives the button its own drawable state, so
                        // other users of that drawable keep theirs.
                        if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                            coloredLine.setBackgroundColor(context.getColor(R.color.red_primary_color_300));
                        } else {
                            coloredLine.setVisibility(View.GONE);
                            optionsButton.setBackground(redThemeContext.getDrawable(R.drawable.background_rounded_clickable_light).mutate());
                            optionsButton.setVisibility(View.VISIBLE);
                        }

                        // Expenses are negated before formatting, so 12.5 is shown as -12.5.
                        valueDouble = -valueDouble;

                    //income
                    } else if (kind == 1) {

                        if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                            coloredLine.setBackgroundColor(context.getColor(R.color.green_primary_color_300));
                        } else {
                            coloredLine.setVisibility(View.GONE);
                            optionsButton.setBackground(greenThemeContext.getDrawable(R.drawable.background_rounded_clickable_light).mutate());
                            optionsButton.setVisibility(View.VISIBLE);
                        }

                    //debt installment
                    } else if (kind == 3) {

                        // Stays 0 unless a matching debt row is found. Debt type 1 is coloured
                        // green and any other type red.
                        int debtType = 0;
                        if (kind == 3) {

                            // The helper gets the application context, so it is not tied to the
                            // activity.
                            final Context appContext = !(context instanceof Application) ? context.getApplicationContext() : context;
                            SQLiteDatabase database = null;

                            // Trial mode always opens the fixed trial database file; otherwise the
                            // file name comes from the app preferences.
                            if (!AppContext.isTrialMode) {
                                final String databaseName = AppContext.appPrefs.getDatabaseName(context);
                                database = new BudgetDbHelper(appContext, databaseName).getWritableDatabase();
                            } else {
                                database = new BudgetDbHelper(appContext, "fast_budget_trial_database.db").getWritableDatabase();
                            }

                            // The where clause is built from the installment value and the "_id =
                            // " prefix, and the query passes no selection arguments.
                            final String concatWhere = StringUtils.appendInt(transaction.installment, "_id = ");
                            Cursor query = database.query("debts", null, concatWhere, null, null, null, null);
                            // Only the first debt read from the cursor is used; an empty result
                            // leaves model null.
                            final ArrayList debt = BudgetDatabase.readDebts(query);

                            DebtRecord model = null;
                            if (!debt.isEmpty()) {
                                model = (DebtRecord)debt.get(0);
                            }

                            // The database is opened and closed within each bind of a debt row.
                            if (database != null && database.isOpen()) {
                                database.close();
                            }

                            if (model != null) {
                                final int usedDebtType = model.type;
                                // Example: amount 50.0 with debt type 0 becomes -50.0; any other
                                // type keeps 50.0.
                                final int multiplier = usedDebtType == 0 ? -1 : 1;
                                debtType = usedDebtType;
                                valueDouble *= multiplier;
                            }

                        }

                        if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                            coloredLine.setBackgroundColor(context.getColor(debtType == 1 ? R.color.green_primary_color_300 : R.color.red_primary_color_300));
                        } else {
                            coloredLine.setVisibility(View.GONE);
                            ContextThemeWrapper backgroundHostContext = debtType == 1 ? greenThemeContext : redThemeContext;
                            optionsButton.setBackground(backgroundHostContext.getDrawable(R.drawable.background_rounded_clickable_light).mutate());
                            optionsButton.setVisibility(View.VISIBLE);
                        }

                    //other
                    } else {

                        if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                            coloredLine.setBackgroundColor(neutralColor);
                        } else {
                            coloredLine.setVisibility(View.GONE);
                            optionsButton.setBackground(neutralThemeContext.getDrawable(R.drawable.background_rounded_clickable_light).mutate());
                            optionsButton.setVisibility(View.VISIBLE);
                        }

                    }

                    //value
                    final String accountName = transaction.symbol;
                    // The value already carries the sign chosen above; the currency comes from the
                    // transaction's symbol field.
                    final String formattedCurrency = CurrencyFormatter.formatForCurrency(context, accountName, valueDouble);
                    valueText.setText(formattedCurrency);

                    //item view
                    if (transactionItemView != 2) {
                        if (transactionItemView != 3) {
                            if (transactionItemView == 4) {
                                final String notes = transaction.color;
                                if (!TextUtils.isEmpty(notes)) {
                                    notesText.setVisibility(View.VISIBLE);
                                    dividerView.setVisibility(View.GONE);
                                    notesText.setText(notes);
                                } else {
                                    notesText.setVisibility(View.GONE);
                                    dividerView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            final String icon = transaction.icon;
                            if (!TextUtils.isEmpty(icon)) {
                                notesText.setVisibility(View.VISIBLE);
                                dividerView.setVisibility(View.GONE);
                                notesText.setText(icon);
                            } else {
                                notesText.setVisibility(View.GONE);
                                dividerView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {

                        // If the icon text is set, the notes are shown, plus the from/to text when
                        // color is set. If it is empty, the third row shows only the from/to text,
                        // or is hidden when that is empty too.
                        final String icon = transaction.icon;
                        if (!TextUtils.isEmpty(icon)) {

                            thirdRowLayout.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.GONE);

                            notesText.setVisibility(View.VISIBLE);
                            notesText.setText(icon);

                            final String secondAccount = transaction.color;
                            if (!TextUtils.isEmpty(secondAccount)) {
                                fromToText.setVisibility(View.VISIBLE);
                                fromToText.setText(secondAccount);
                            } else {
                                fromToText.setVisibility(View.GONE);
                            }

                        } else {

                            final String secondAccount = transaction.color;
                            if (TextUtils.isEmpty(secondAccount)) {
                                thirdRowLayout.setVisibility(View.GONE);
                                dividerView.setVisibility(View.VISIBLE);
                            } else {
                                thirdRowLayout.setVisibility(View.VISIBLE);
                                dividerView.setVisibility(View.GONE);

                                notesText.setVisibility(View.GONE);

                                fromToText.setVisibility(View.VISIBLE);
                                fromToText.setText(secondAccount);
                            }

                        }
                    }

                    //transaction details click callback
                    final ScheduledTransactionClickListener clickListener = new ScheduledTransactionClickListener(this, viewHolder, transaction, 0);
                    itemLayout.setOnClickListener(clickListener);

                    //layout params
                    final ViewGroup.LayoutParams layoutParams1 = itemLayout.getLayoutParams();
                    final ViewGroup.MarginLayoutParams linearLayoutParams1 = (ViewGroup.MarginLayoutParams)layoutParams1;
                    // Only the first row gets half of the 10 dp unit as top margin. Others are set
                    // back to 0 because holders are recycled.
                    final int topMargin = position == 0 ? AppUtils.adsConsentCountM / 2 : 0;
                    linearLayoutParams1.topMargin = topMargin;
                    itemLayout.setLayoutParams(linearLayoutParams1);

                    //options menu listener
                    if (context.getResources().getBoolean(R.bool.is_tablet)) {
                        final ScheduledTransactionClickListener optionsClickListener = new ScheduledTransactionClickListener(this, viewHolder, transaction, 1);
                        optionsButton.setOnClickListener(optionsClickListener);
                    }

                }

            // Types other than 0, 4, 10 and 11 bind nothing.
            default:
                break;

        }

    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        // Only type 0 gets a TransactionViewHolder. Types 4, 10, 11 and any others get a
        // TextItemViewHolder, which is what the casts in onBindViewHolder expect.
        if (viewType == 0) {

            //choose view
            final int transactionItemView = this.transactionItemView;
            int viewId;

            if (transactionItemView != 2) {

                // Example: variants 0 and 1, and any value not listed, use item_transaction_1;
                // variants 3 and 4 use item_transaction_2; variant 2 uses item_transaction_3.
                if (transactionItemView != 3 && transactionItemView != 4) {
                    viewId = R.layout.item_transaction_1;

                } else {
                    viewId = R.layout.item_transaction_2;
                }

            } else {
                viewId = R.layout.item_transaction_3;
            }

            //inflate view
            final View view = inflater.inflate(viewId, parent, false);
            return new TransactionViewHolder(view);

        } else {

            //text view as the default
            final View view = inflater.inflate(R.layout.item_textview, parent, false);
            return new TextItemViewHolder(view);

        }

    }
}
