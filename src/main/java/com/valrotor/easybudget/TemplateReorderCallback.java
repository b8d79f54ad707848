/*
 * Lets the user drag template rows up and down in the templates management list and keeps the
 * stored order in the database in step. When ItemTouchHelper asks for a row's drag directions,
 * getDragDirs tints that row grey and shakes it sideways. Each accepted move in onMove swaps the
 * two rows in the adapter's list and writes both new positions to the recurrent_income_or_expense
 * table. When the drag ends, clearView resets the row background and queues a TemplatesLoadTask,
 * so the list is reloaded from the database.
 */
package com.valrotor.easybudget;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.BudgetDbHelper;
import unnamed.StringUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.TaskRunnable2;
import unnamed.Template;
import unnamed.ThemeHelper;
import unnamed.AppUtils;
import unnamed.ViewUpdateDispatcher;

public final class TemplateReorderCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Fragment that supplies the activity, the background colour used on release and the target
     * for the reload task.
     */
    public final PreferencesFragments.TemplatesManagementFragment fragment;

    public TemplateReorderCallback(PreferencesFragments.TemplatesManagementFragment fragment) {
        // Rows may only be dragged vertically. The 0 swipe flags turn swiping off, which is why
        // onSwiped is empty.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.fragment = fragment;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolderBase) {
        super.clearView(recyclerView, viewHolderBase);
        ItemTemplateViewHolder holder = (ItemTemplateViewHolder) viewHolderBase;
        // Resets the row background to the value held in fragment.position, undoing the grey tint
        // set in getDragDirs.
        holder.itemLayout.setBackgroundColor(fragment.position);
        // The reload is run on the shared executor, so the database read does not happen in this
        // touch callback.
        TemplatesLoadTask task = new TemplatesLoadTask(fragment, false, 0);
        AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 13), null, 28));
    }

    @Override
    public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolderBase) {
        // Any holder that is not a template row gets no drag directions, so it can neither move
        // nor be used as a drop target.
        if (!(viewHolderBase instanceof ItemTemplateViewHolder)) {
            return 0;
        }

        View layout = ((ItemTemplateViewHolder) viewHolderBase).itemLayout;
        // Light theme uses grey 100 and dark theme grey 900 as the highlight.
        int color = fragment.activity
                .getColor(!ThemeHelper.isDarkMode(fragment.activity) ?
                        R.color.grey_primary_color_100
                        : R.color.grey_primary_color_900);
        layout.setBackgroundColor(color);
        int scrollCorrection = AppUtils.adsConsentCountN;
        // Integer division sets the shake amplitude. For example, 16 gives offsets 0, 8, -8, 8, 0,
        // and 15 gives 0, 7, -7, 7, 0, all over 200 ms.
        float translationValue = scrollCorrection / 2;
        ObjectAnimator.ofFloat(layout, "translationX", 0F, translationValue, -scrollCorrection / 2, translationValue, 0F)
                .setDuration(200L).start();
        // Returns the UP and DOWN flags given to the constructor.
        return super.getDragDirs(recyclerView, viewHolderBase);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (!(source instanceof ItemTemplateViewHolder) || !(target instanceof ItemTemplateViewHolder)) {
            return false;
        }

        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // A drop on the row's own position changes nothing and reports no move.
        if (fromPosition != toPosition) {
            TemplateManagementAdapter adapter = (TemplateManagementAdapter) recyclerView.getAdapter();

            if (adapter != null) {
                ArrayList<Template> items = adapter.items;
                Template sourceItem = items.get(fromPosition);
                Template targetItem = items.get(toPosition);
                // Only these two entries change places; the rows between them keep their order.
                Collections.swap(items, fromPosition, toPosition);
                Context context = adapter.fragment.activity;
                // Trial mode always writes to its fixed database file. Otherwise the file name
                // comes from the app preferences.
                BudgetDbHelper helper = !AppContext.isTrialMode ?
                        new BudgetDbHelper(context.getApplicationContext(), AppContext.appPrefs.getDatabaseName(context))
                        : new BudgetDbHelper(context.getApplicationContext(), "fast_budget_trial_database.db");
                SQLiteDatabase db = helper.getWritableDatabase();
                int id = sourceItem.id;
                int secondId = targetItem.id;
                ContentValues contentValues = new ContentValues();
                // Each row stores the other's old position. For example, a move from 2 to 3 stores
                // 3 for the dragged row and 2 for the target row, and syncState is set to 0 on
                // both.
                contentValues.put("position", toPosition);
                contentValues.put("syncState", 0);
                // The where clause is built from each row's id, so each update touches only that
                // template.
                db.update("recurrent_income_or_expense", contentValues, StringUtils.appendInt(id, "_id="), null);
                contentValues = new ContentValues();
                contentValues.put("position", fromPosition);
                contentValues.put("syncState", 0);
                db.update("recurrent_income_or_expense", contentValues, StringUtils.appendInt(secondId, "_id="), null);
                int state = MainActivity.state;

                // The helper's database is closed as soon as both updates are done.
                if (db.isOpen()) {
                    db.close();
                }

                // Redraws every row between the two positions, inclusive. A move from 2 to 3 gives
                // start 2 and count 2.
                adapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolderBase, int direction) {}
}
