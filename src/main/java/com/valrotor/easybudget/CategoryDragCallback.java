/*
 * Lets the user reorder categories in the preferences list by dragging rows up or down; swiping is
 * turned off. When ItemTouchHelper asks for a row's drag directions, the row is tinted for the
 * current theme and shaken. Each move onto a row with the same parent id swaps the two rows'
 * stored positions, both in categories_table and in their position tags, and then moves the rows
 * in the adapter. A move onto a different parent is refused. When the drag ends, the row's
 * background is restored and a CategoryOpenAllTask is queued on AppContext.executor.
 */
package com.valrotor.easybudget;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.AppUtils;
import unnamed.BudgetDbHelper;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.StringUtils;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;
import unnamed.ViewUpdateDispatcher;

public final class CategoryDragCallback extends ItemTouchHelper.SimpleCallback
{
    /**
     * Supplies the activity used for theme and database access, the expandedIds set, and the
     * background colour that is restored after a drag.
     */
    public final PreferencesFragments.PreferencesCategoriesFragment fragment;

    public CategoryDragCallback (PreferencesFragments.PreferencesCategoriesFragment fragment)
    {
        // Drag und Drop nach oben und unten
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
              // kein Swipe
              0);
        this.fragment = fragment;
    }

    /**
     * Holders that are not category rows get 0, so they cannot be dragged. Category rows are
     * highlighted and shaken, then get the UP|DOWN directions set in the constructor.
     */
    @Override
    public final int getDragDirs (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        if (!(viewHolder instanceof CategoryViewHolder))
            return 0;

        CategoryViewHolder cvh = (CategoryViewHolder)viewHolder;

        cvh.itemLayout.setBackgroundColor (
            ThemeHelper.isDarkMode(this.fragment.activity)

            ? this.fragment.activity.getColor(R.color.grey_primary_color_900)
            : this.fragment.activity.getColor(R.color.grey_primary_color_100)
                                          );

        // Element kurz hin und her schütteln
        float d = AppUtils.adsConsentCountN / 2;
        // Along the x axis the row slides to d, then to -d, then to d, and back to 0, taking 200
        // ms in all.
        ObjectAnimator.ofFloat(cvh.itemLayout, "translationX",
                               0, d, (-d), d,  0)
                               .setDuration(200)
                               .start();
        return super.getDragDirs(recyclerView, viewHolder);
    }

    /**
     * Returns true only when both rows are category rows with the same parent id; only then is the
     * database written and the adapter notified.
     */
    @Override
    public final boolean onMove (RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        if (!(source instanceof CategoryViewHolder))
            return false;
        if (!(target instanceof CategoryViewHolder))
            return false;

        // These tags are unboxed to int, so every category row must carry Integer tags for parent
        // id, id and position; a missing tag throws.
        int parentIdOld = (int)((CategoryViewHolder)source).itemLayout.getTag(R.id.category_parent_id_int);
        int parentIdNew = (int)((CategoryViewHolder)target).itemLayout.getTag(R.id.category_parent_id_int);

        // Verschieben nur innerhalb derselben Elternkategorie
        if (parentIdOld != parentIdNew)
        {
            // A move across parents is always refused. Only when the dragged row's parent id is 0
            // are the expanded ids cleared and a CategoryOpenAllTask queued first.
            if (parentIdOld == 0)
            {
               this.fragment.expandedIds.clear();
               CategoryOpenAllTask expandedCategsTask = new
               CategoryOpenAllTask(this.fragment, false);
               AppContext.executor.execute(new TaskRunnable2(expandedCategsTask, new
                                                             ViewUpdateDispatcher(
                                                             expandedCategsTask,
                                                             12),
                                                             null, 28));
                return false;
            }
            return false;
        }
        int idOld = (int)((CategoryViewHolder)source).itemLayout.getTag(R.id.id_int);
        int idNew = (int)((CategoryViewHolder)target).itemLayout.getTag(R.id.id_int);

        // The rows' stored sort positions (among their siblings), not their list-wide adapter positions.
        int positionOld = (int)((CategoryViewHolder)source).itemLayout.getTag(R.id.position);
        int positionNew = (int)((CategoryViewHolder)target).itemLayout.getTag(R.id.position);

        // bei der Verschiebung nun aber auch DIE Daten aus der Datenbank mit verschieben
        Context appContext = this.fragment.activity.getApplicationContext();
        // Each move step opens a writable database and closes it after both updates. In trial mode
        // it opens the fixed trial file; otherwise it uses the name from the app preferences.
        SQLiteDatabase sqlReadWrite = (!AppContext.isTrialMode
                                      ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(this.fragment.activity))
                                      : new BudgetDbHelper(appContext, "fast_budget_trial_database.db")).
                                                           getWritableDatabase();

        // Example: dragging a row at position 2 onto one at 5 gives the dragged row 5 and the
        // other row 2; both rows also get syncState 0.
        ContentValues updateCategoryOldNow = new ContentValues();
        updateCategoryOldNow.put  ("position", positionNew);
        updateCategoryOldNow.put  ("syncState", 0);
        sqlReadWrite.update("categories_table", updateCategoryOldNow,
                            StringUtils.appendInt(idOld, "_id="),
                            null);

        ContentValues updateCategoryNewNow = new ContentValues();
        updateCategoryNewNow.put("position", positionOld);
        updateCategoryNewNow.put("syncState", 0);
        sqlReadWrite.update("categories_table", updateCategoryNewNow,
                            StringUtils.appendInt(idNew, "_id="),
                            null);

        if (sqlReadWrite.isOpen())
            sqlReadWrite.close();

        // The rows keep their new stored positions for the next step of the drag.
        ((CategoryViewHolder)source).itemLayout.setTag(R.id.position, positionNew);
        ((CategoryViewHolder)target).itemLayout.setTag(R.id.position, positionOld);

        // Adapter über die geänderten Positionen informieren
        recyclerView.getAdapter().notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // The adapter has already moved the rows by their list-wide positions, so returning true
        // tells ItemTouchHelper the move took place.
        return true;
    }

    @Override
    public final void onSwiped (RecyclerView.ViewHolder viewHolder, int direction)
    {
    }

    /**
     * Runs when the drag ends. The cast assumes a category row, since getDragDirs gives every
     * other holder no drag directions.
     */
    @Override
    public final void clearView (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView (recyclerView, viewHolder);
        ((CategoryViewHolder)viewHolder).itemLayout.setBackgroundColor(this.fragment.backgroundColor);
        // Queues the same task, with the same dispatcher and arguments, as a refused move from a
        // row whose parent id is 0.
        CategoryOpenAllTask openAllTask = new CategoryOpenAllTask(this.fragment, false);
        AppContext.executor.execute(new TaskRunnable2(openAllTask, new
                                                      ViewUpdateDispatcher(openAllTask,
                                                      12),
                                                      null, 28));
    }
}
