/*
 * Drives drag-to-reorder and swipe gestures for several RecyclerView lists, with every behaviour
 * picked by the mode field. ItemTouchHelper calls the overrides: getDragDirs and getSwipeDirs
 * decide which rows may move, onSelectedChanged greys and shakes a picked row, and onMove swaps
 * two rows in the adapter list and in the database. clearView restores the row colour, onChildDraw
 * paints the swipe background and icon, and onSwiped opens an edit or add screen for a
 * transaction.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AccountListAdapter;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardAdapter;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.DebtsAdapter;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Modes 0-3 reorder accounts, credit cards, debts and rules by dragging;
 * mode 4 swipes transactions to edit or duplicate them.
 */
public final class RecyclerSwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Picks the branch in every override. The first constructor stores it as given and the second
     * fixes it at 4; onSwiped treats any value other than 0-3 as the transaction mode.
     */
    public final int mode;

    /**
     * Supplies colours, contexts and views to the overrides. Modes 0 to 4 cast it to
     * AccountsFragment, CreditCardsFragment, DebtsFragment, UserRulesFragment or
     * TransactionsFragment, so a mode paired with the wrong fragment throws ClassCastException at
     * the first cast.
     */
    public final Fragment host;

    public RecyclerSwipeCallback(int mode, Fragment host) {
        // Drag flags 3 are ItemTouchHelper.UP | DOWN (1 | 2) and swipe flags are 0, so reorder
        // modes allow vertical dragging only; getDragDirs narrows this per row.
        super(3, 0);
        this.mode = mode;
        this.host = host;
    }

    private final void onHighlight(RecyclerView.ViewHolder holder, int position) {
    }

    private final void onRelease(RecyclerView.ViewHolder holder, int position) {
    }

    private final void onSelect(RecyclerView.ViewHolder holder, int position) {
    }

    private final void onSwipe(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerSwipeCallback(TransactionsFragment fragment) {
        // No drag, and swipe flags 48 are START | END (16 | 32), which follow the layout
        // direction; getSwipeDirs narrows them per row.
        super(0, 48);
        this.mode = 4;
        this.host = fragment;
    }

    @Override // ItemTouchHelper.Callback
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Runs when a drag or swipe ends. Each reorder mode lets the superclass reset the view
        // first, then repaints the row with the colour stored on its fragment, undoing the grey
        // set in onSelectedChanged or, for rules, in getDragDirs.
        int mode = this.mode;
        Fragment baseFragment = this.host;
        switch (mode) {
            case 0:
                super.clearView(recyclerView, holder);
                ((AccountViewHolder) holder).cardView.setCardBackgroundColor(((AccountsFragment) baseFragment).themeBackgroundColor);
                return;
            case 1:
                super.clearView(recyclerView, holder);
                ((RevolvingCreditCardViewHolder) holder).cardView.setCardBackgroundColor(((CreditCardsFragment) baseFragment).backgroundColor);
                return;
            case 2:
                super.clearView(recyclerView, holder);
                ((DebtViewHolder) holder).layout.setBackgroundColor(((DebtsFragment) baseFragment).backgroundColor);
                return;
            case 3:
                super.clearView(recyclerView, holder);
                ((RuleViewHolder) holder).rowView.setBackgroundColor(((UserRulesFragment) baseFragment).backgroundColor);
                return;
            default:
                super.clearView(recyclerView, holder);
                return;
        }
    }

    /**
     * Only rows that may be dragged get super.getDragDirs(recyclerView, holder); every other row returns 0 and stays
     * fixed.
     */
    @Override // ItemTouchHelper.Callback
    public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int mode = this.mode;
        int flags = 0;
        Fragment baseFragment = this.host;
        switch (mode) {
            case 0:
                // Only account rows whose visibilitySwitch tag is 0 or 1 can be dragged; other
                // tags and other holder types return 0. The tag must be an Integer, or the
                // unboxing cast throws.
                if (holder instanceof AccountViewHolder) {
                    int type = (Integer) ((AccountViewHolder) holder).visibilitySwitch.getTag();
                    if (type >= 0 && type <= 1) {
                        flags = super.getDragDirs(recyclerView, holder);
                    }
                }
                return flags;
            case 1:
                // Headers, footers and ArchivedCreditCardViewHolder rows never move.
                return !(holder instanceof TextViewHolder) && !(holder instanceof ArchivedCountViewHolder)
                        && !(holder instanceof ArchivedCreditCardViewHolder) ? super.getDragDirs(recyclerView, holder) : flags;
            case 2:
                // Debt rows drag only when their layout tag is zero or more; a negative tag keeps
                // the row fixed, as does any other holder type.
                return holder instanceof DebtViewHolder
                        && ((Integer) ((DebtViewHolder) holder).layout.getTag()).intValue() >= 0 ? super.getDragDirs(recyclerView, holder) : flags;
            case 3:
                // Rule rows are greyed and shaken here, each time ItemTouchHelper asks for their
                // drag directions, because onSelectedChanged does nothing for mode 3; clearView
                // restores the colour afterwards.
                if (holder instanceof RuleViewHolder) {
                    View view = ((RuleViewHolder) holder).rowView;
                    Context context = ((UserRulesFragment) baseFragment).host;
                    view.setBackgroundColor(context.getColor(ThemeHelper.isDarkMode(context) ? R.color.grey_primary_color_900 : R.color.grey_primary_color_100));
                    int shakeDistance = AppUtils.adsConsentCountN;
                    // Integer division halves the distance before conversion: a distance of 7
                    // gives 3.0f, and -7 / 2 gives -3, so the row moves 3 px right, 3 px left, 3
                    // px right and back to 0 over 200 ms.
                    float halfShake = shakeDistance / 2;
                    ObjectAnimator.ofFloat(view, "translationX", 0.0f, halfShake, -shakeDistance / 2, halfShake, 0.0f).setDuration(200L).start();
                    flags = super.getDragDirs(recyclerView, holder);
                }
                return flags;
            default:
                // Other modes keep the constructor's drag flags; for the transaction constructor
                // these are 0, so transactions never drag.
                return super.getDragDirs(recyclerView, holder);
        }
    }

    @Override // ItemTouchHelper.Callback
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Swipe is allowed only in mode 4, and only for a TransactionViewHolder whose coloredLine
        // has an R.id.type tag of 0 and a positive R.id.id_int tag that matches a stored
        // transaction; every other row returns 0.
        switch (this.mode) {
            case 4:
                if (holder instanceof TransactionViewHolder
                        && ((Integer) ((TransactionViewHolder) holder).coloredLine.getTag(R.id.type)).intValue() == 0) {
                    int transactionId;
                    // A missing or non-Integer id tag throws inside the try and is treated like an
                    // id of 0 or less: no swipe.
                    try {
                        transactionId = (Integer) ((TransactionViewHolder) holder).coloredLine.getTag(R.id.id_int);
                        if (transactionId <= 0) {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                    // The database is opened and closed on every call to look the transaction up,
                    // so a query runs each time ItemTouchHelper checks the row.
                    BudgetDatabase databaseManager = new BudgetDatabase(((TransactionsFragment) this.host).hostActivity);
                    databaseManager.openWritableDatabase();
                    TransactionData newTransaction = databaseManager.getTransactionById(transactionId);
                    databaseManager.close();
                    if (newTransaction != null) {
                        // A transaction with a non-empty bankSyncId may swipe only END (32);
                        // others get the constructor's START | END.
                        return !TextUtils.isEmpty(newTransaction.bankSyncId) ? 32 : super.getSwipeDirs(recyclerView, holder);
                    }
                }
                // Reached for rows that fail the type check or whose transaction is not found.
                return 0;
            default:
                // Reorder modes fall back to the first constructor's swipe flags, which are 0.
                return super.getSwipeDirs(recyclerView, holder);
        }
    }

    @Override // ItemTouchHelper.Callback
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ColorDrawable colorDrawable;
        int iconLeft;
        int iconRight;
        switch (this.mode) {
            case 4:
                // Lets the superclass apply the translation first, then paints a coloured strip
                // behind the moving row and an icon over it.
                TransactionsFragment fragment = (TransactionsFragment) this.host;
                super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                View view = holder.itemView;
                // 1 = edit, 2 = delete, 0 = idle; the side depends on the layout direction
                int action = dX > 0.0f ? fragment.isRtl ? 2 : 1 : dX < 0.0f ? fragment.isRtl ? 1 : 2 : 0;
                // The icon is 26 dp converted to pixels; at a density of 2.0 this is 52 px.
                int iconSize = AppUtils.dpToPx(26, fragment.hostActivity.getResources().getDisplayMetrics());
                Drawable drawable = fragment.hostActivity.getDrawable(action == 1 ? R.drawable.outline_edit_36 : R.drawable.outline_delete_36);
                drawable.setTint(fragment.hostActivity.getColor(R.color.black));
                // Centres the icon vertically and uses the same gap as the side inset: a 100 px
                // row with a 52 px icon gives margin 24, with the icon spanning row top + 24 to
                // row top + 76.
                int margin = (view.getHeight() - iconSize) / 2;
                int iconTop = view.getTop() + margin;
                int iconBottom = iconTop + iconSize;
                // Action 1 draws the edit icon on green, inset from the left edge, or from the
                // right edge in RTL. Action 2 draws the delete icon on red on the opposite side.
                if (action == 1) {
                    colorDrawable = new ColorDrawable(fragment.hostActivity.getColor(R.color.green_primary_color_400));
                    if (fragment.isRtl) {
                        iconRight = view.getRight() - margin;
                        iconLeft = iconRight - iconSize;
                    } else {
                        iconLeft = view.getLeft() + margin;
                        iconRight = iconLeft + iconSize;
                    }
                } else if (action != 2) {
                    colorDrawable = new ColorDrawable(fragment.hostActivity.getColor(R.color.black_light_1));
                    iconLeft = 0;
                    iconRight = 0;
                } else {
                    colorDrawable = new ColorDrawable(fragment.hostActivity.getColor(R.color.red_primary_color_400));
                    if (fragment.isRtl) {
                        iconLeft = view.getLeft() + margin;
                        iconRight = iconLeft + iconSize;
                    } else {
                        iconRight = view.getRight() - margin;
                        iconLeft = iconRight - iconSize;
                    }
                }
                // The strip covers the uncovered area plus 20 px: dragging right by 150 px on a
                // row whose left is 0 fills 0 to 170. Dragging left fills from right + dX - 20 to
                // the right edge, and with no offset the strip gets empty bounds.
                if (dX > 0.0f) {
                    colorDrawable.setBounds(view.getLeft(), view.getTop(), view.getLeft() + ((int) dX) + 20, view.getBottom());
                } else if (dX < 0.0f) {
                    colorDrawable.setBounds(view.getRight() + ((int) dX) - 20, view.getTop(), view.getRight(), view.getBottom());
                } else {
                    colorDrawable.setBounds(0, 0, 0, 0);
                }
                colorDrawable.draw(canvas);
                drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                drawable.draw(canvas);
                return;
            default:
                super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                return;
        }
    }

    @Override // ItemTouchHelper.Callback
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int mode = this.mode;
        Fragment baseFragment = this.host;
        switch (mode) {
            case 0:
                // For accounts, a row can move only onto an AccountViewHolder at another position,
                // when the target position's view type is 0 and the target's useAccount is 0 or 1.
                // Otherwise the method returns false and the row stays put.
                if (target instanceof AccountViewHolder) {
                    int fromPosition = holder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    if (fromPosition != toPosition) {
                        AccountListAdapter accountListAdapter = (AccountListAdapter) recyclerView.getAdapter();
                        if (accountListAdapter != null) {
                            ArrayList list = accountListAdapter.items;
                            // list indices are one less than adapter positions
                            int fromIndex = fromPosition - 1;
                            int toIndex = toPosition - 1;
                            if (accountListAdapter.getItemViewType(toPosition) == 0) {
                                AccountData from = (AccountData) list.get(fromIndex);
                                AccountData to = (AccountData) list.get(toIndex);
                                int type = to.useAccount;
                                if (type >= 0 && type <= 1) {
                                    // Keeps the item list, the stored positions and the adapter in
                                    // step; returning true tells ItemTouchHelper the move
                                    // happened, so it keeps dragging from the new spot.
                                    Collections.swap(list, fromIndex, toIndex);
                                    BudgetDatabase databaseManager = new BudgetDatabase(accountListAdapter.host.activity);
                                    databaseManager.openWritableDatabase();
                                    // swapAccountPositions receives adapter positions, not list
                                    // indices; its first argument is 0 for accounts and 1 for
                                    // credit cards.
                                    databaseManager.swapAccountPositions(0, from.id, to.id, fromPosition, toPosition);
                                    databaseManager.close();
                                    accountListAdapter.notifyItemMoved(fromPosition, toPosition);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            case 1:
                if (target instanceof RevolvingCreditCardViewHolder) {
                    int fromPosition = holder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    if (fromPosition != toPosition) {
                        CreditCardAdapter creditCardAdapter = (CreditCardAdapter) recyclerView.getAdapter();
                        if (creditCardAdapter != null) {
                            // Credit cards use the same one-row offset as accounts: dragging from
                            // position 3 to 2 swaps list entries 2 and 1.
                            int fromIndex = fromPosition - 1;
                            int toIndex = toPosition - 1;
                            ArrayList list = creditCardAdapter.items;
                            CreditCard from = (CreditCard) list.get(fromIndex);
                            CreditCard to = (CreditCard) list.get(toIndex);
                            // Only a target whose useAccount is 1 can be swapped with; any other
                            // target returns false.
                            if (to.useAccount == 1) {
                                Collections.swap(list, fromIndex, toIndex);
                                BudgetDatabase databaseManager = new BudgetDatabase(creditCardAdapter.host.host);
                                databaseManager.openWritableDatabase();
                                databaseManager.swapAccountPositions(1, from.id, to.id, fromPosition, toPosition);
                                databaseManager.close();
                                creditCardAdapter.notifyItemMoved(fromPosition, toPosition);
                                // If the two positions now show different view types, both rows
                                // are rebound so that each one is drawn with the layout for its
                                // new place.
                                if (creditCardAdapter.getItemViewType(fromPosition) != creditCardAdapter.getItemViewType(toPosition)) {
                                    creditCardAdapter.notifyItemChanged(fromPosition);
                                    creditCardAdapter.notifyItemChanged(toPosition);
                                }
                                return true;
                            }
                        }
                    }
                }
                return false;
            case 2:
                // Debts index items directly by adapter position, with no offset, and write their
                // own SQL updates instead of going through BudgetDatabase.
                if (holder instanceof DebtViewHolder && target instanceof DebtViewHolder) {
                    int fromPosition = holder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    if (fromPosition != toPosition) {
                        DebtsAdapter debtsAdapter = (DebtsAdapter) recyclerView.getAdapter();
                        if (debtsAdapter != null) {
                            ArrayList list = debtsAdapter.items;
                            DebtRecord from = (DebtRecord) list.get(fromPosition);
                            DebtRecord to = (DebtRecord) list.get(toPosition);
                            // A null target, or one with a negative type, blocks the move.
                            if (to != null && to.type >= 0) {
                                Collections.swap(list, fromPosition, toPosition);
                                Context context = debtsAdapter.host.hostActivity;
                                Context applicationContext = context.getApplicationContext();
                                // In trial mode the rows are written to a fixed trial database
                                // file; otherwise the file name comes from
                                // AppContext.appPrefs.getDatabaseName.
                                SQLiteDatabase writableDatabase = (!AppContext.isTrialMode
                                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                                int fromId = from.id;
                                int toId = to.id;
                                ContentValues contentValues = new ContentValues();
                                // Stored debt positions are one-based: dragging from 2 to 3 saves
                                // 4 for the dragged debt and 3 for the target. Both rows are
                                // marked with syncState 0.
                                contentValues.put("position", Integer.valueOf(toPosition + 1));
                                contentValues.put("syncState", (Integer) 0);
                                writableDatabase.update("debts", contentValues, StringUtils.appendInt(fromId, "_id="), null);
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("position", Integer.valueOf(fromPosition + 1));
                                contentValues2.put("syncState", (Integer) 0);
                                writableDatabase.update("debts", contentValues2, StringUtils.appendInt(toId, "_id="), null);
                                int pendingSyncCount = MainActivity.state;
                                if (writableDatabase.isOpen()) {
                                    writableDatabase.close();
                                }
                                debtsAdapter.notifyItemMoved(fromPosition, toPosition);
                                return true;
                            }
                        }
                    }
                }
                return false;
            case 3: {
                // Rules take both row ids from the rowView tags and do no checks: both holders
                // must be RuleViewHolder rows with Integer tags, or the casts throw. The move is
                // always accepted.
                int fromId = (Integer) ((RuleViewHolder) holder).rowView.getTag();
                int toId = (Integer) ((RuleViewHolder) target).rowView.getTag();
                int fromPosition = holder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Context context = ((UserRulesFragment) baseFragment).host;
                Context applicationContext = context.getApplicationContext();
                SQLiteDatabase writableDatabase = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                // Rule positions are stored as zero-based adapter positions, unlike debts:
                // dragging from 2 to 3 saves 3 for the dragged rule and 2 for the target.
                contentValues.put("rule_position", Integer.valueOf(toPosition));
                contentValues.put("syncState", (Integer) 0);
                writableDatabase.update("rules_table", contentValues, StringUtils.appendInt(fromId, "_id="), null);
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("rule_position", Integer.valueOf(fromPosition));
                contentValues2.put("syncState", (Integer) 0);
                writableDatabase.update("rules_table", contentValues2, StringUtils.appendInt(toId, "_id="), null);
                int pendingSyncCount = MainActivity.state;
                if (writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
                // Assumes the RecyclerView has an adapter; this branch has no null check, unlike
                // the other modes.
                recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            default:
                // Mode 4 and any other value never reorder.
                return false;
        }
    }

    /**
     * On ACTION_STATE_DRAG the picked row is greyed and shaken; bindBackground later restores its
     * colour. Rules and transactions do nothing here.
     */
    @Override // ItemTouchHelper.Callback
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        int mode = this.mode;
        Fragment baseFragment = this.host;
        switch (mode) {
            case 0:
                // Acts only when a drag starts; swipe and idle states, and other holder types, are
                // ignored. The grey chosen depends on dark mode.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder instanceof AccountViewHolder) {
                    CardView cardView = ((AccountViewHolder) holder).cardView;
                    Context context = ((AccountsFragment) baseFragment).activity;
                    cardView.setCardBackgroundColor(context.getColor(ThemeHelper.isDarkMode(context) ? R.color.grey_primary_color_900 : R.color.grey_primary_color_100));
                    int shakeDistance = AppUtils.adsConsentCountN;
                    float halfShake = shakeDistance / 2;
                    ObjectAnimator.ofFloat(cardView, "translationX", 0.0f, halfShake, -shakeDistance / 2, halfShake, 0.0f).setDuration(200L).start();
                }
                return;
            case 1:
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder instanceof RevolvingCreditCardViewHolder) {
                    CardView cardView2 = ((RevolvingCreditCardViewHolder) holder).cardView;
                    Context context2 = ((CreditCardsFragment) baseFragment).host;
                    cardView2.setCardBackgroundColor(context2.getColor(ThemeHelper.isDarkMode(context2) ? R.color.grey_primary_color_900 : R.color.grey_primary_color_100));
                    int shakeDistance2 = AppUtils.adsConsentCountN;
                    float halfShake2 = shakeDistance2 / 2;
                    ObjectAnimator.ofFloat(cardView2, "translationX", 0.0f, halfShake2, -shakeDistance2 / 2, halfShake2, 0.0f).setDuration(200L).start();
                }
                return;
            case 2:
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder instanceof DebtViewHolder) {
                    View view = ((DebtViewHolder) holder).layout;
                    Context context3 = ((DebtsFragment) baseFragment).hostActivity;
                    view.setBackgroundColor(context3.getColor(ThemeHelper.isDarkMode(context3) ? R.color.grey_primary_color_900 : R.color.grey_primary_color_100));
                    int shakeDistance3 = AppUtils.adsConsentCountN;
                    float halfShake3 = shakeDistance3 / 2;
                    ObjectAnimator.ofFloat(view, "translationX", 0.0f, halfShake3, -shakeDistance3 / 2, halfShake3, 0.0f).setDuration(200L).start();
                }
                return;
            default:
                return;
        }
    }

    @Override // ItemTouchHelper.Callback
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Only the transaction branch reacts to a finished swipe; modes 0-3 ignore it.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default: {
                TransactionsFragment fragment = (TransactionsFragment) this.host;
                // Any failure to identify the transaction shows a short red error Snackbar and
                // stops, which also skips the delayed call at the end.
                if (!(holder instanceof TransactionViewHolder)) {
                    Snackbar messageBar = Snackbar.make(fragment.rootView, fragment.hostActivity.getString(R.string.error), Snackbar.LENGTH_SHORT);
                    messageBar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                    messageBar.setTextColor(fragment.hostActivity.getColor(R.color.black)).show();
                    break;
                }
                int transactionId;
                try {
                    transactionId = (Integer) ((TransactionViewHolder) holder).coloredLine.getTag(R.id.id_int);
                    if (transactionId <= 0) {
                        Snackbar messageBar2 = Snackbar.make(fragment.rootView, fragment.hostActivity.getString(R.string.error), Snackbar.LENGTH_SHORT);
                        messageBar2.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                        messageBar2.setTextColor(fragment.hostActivity.getColor(R.color.black));
                        messageBar2.show();
                        break;
                    }
                } catch (Exception e) {
                    Snackbar messageBar3 = Snackbar.make(fragment.rootView, fragment.hostActivity.getString(R.string.error), Snackbar.LENGTH_SHORT);
                    messageBar3.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                    messageBar3.setTextColor(fragment.hostActivity.getColor(R.color.black)).show();
                    break;
                }
                // Reads the transaction again by id before opening a screen; getSwipeDirs did the
                // same lookup.
                BudgetDatabase databaseManager = new BudgetDatabase(fragment.hostActivity);
                databaseManager.openWritableDatabase();
                TransactionData newTransaction = databaseManager.getTransactionById(transactionId);
                databaseManager.close();
                // Direction 16 is START and opens TransactionEditFragment, passing 5 to
                // MainActivity.showFragment. A transaction with a bankSyncId stops here without
                // opening anything and without the delayed call below, though getSwipeDirs already
                // keeps such rows from swiping START.
                if (direction == 16) {
                    if (!TextUtils.isEmpty(newTransaction.bankSyncId)) {
                        break;
                    }
                    // A stored transaction (state 0) is edited by its own id; a scheduled one by
                    // its schedule's id.
                    int editId = newTransaction.state == 1 ? newTransaction.scheduledId : newTransaction.id;
                    Fragment editFragment = new TransactionEditFragment();
                    Bundle bundle = BundleUtils.createBundle(1, "com.valrotor.easybudget.VARIABLE_1");
                    bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", newTransaction.state);
                    bundle.putInt("com.valrotor.easybudget.ID", editId);
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", false);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.themeColor);
                    editFragment.setArguments(bundle);
                    MainActivity.showFragment(fragment.hostActivity, 5, editFragment, null, true, "keep_back_btn", false);
                } else if (direction == 32) {
                    // Direction 32 is END and opens AddTransactionFragment with this transaction's
                    // id and VARIABLE_1 set to 2, tagged fragment_add_transaction. The back-button
                    // tag is passed only when TransactionsFragment.transactionType is not 0.
                    Fragment addFragment = new AddTransactionFragment();
                    Bundle bundle2 = BundleUtils.createBundle(0, "com.valrotor.easybudget.EXTRA_TYPE");
                    bundle2.putInt("com.valrotor.easybudget.ID", newTransaction.id);
                    bundle2.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                    addFragment.setArguments(bundle2);
                    MainActivity.showFragment(fragment.hostActivity, 3, addFragment, "fragment_add_transaction", true,
                            TransactionsFragment.transactionType == 0 ? null : "keep_back_btn", false);
                }
                // Takes the row's layout position now and hands it, with 2, to DispatchRunnable2,
                // which runs on the main thread after 800 ms.
                int position = holder.getLayoutPosition();
                new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable2(this, position, 2), 800L);
                break;
            }
        }
    }
}
