/*
 * Lists categories for the preferences screen, where each parent row has an arrow that expands or
 * collapses it. Outside two-pane layout the list ends with a spacer row whose height is
 * ErrorReporter.statusBarHeight. Expanded state lives in the fragment's expandedIds set. Binding
 * reads that set, and toggleExpanded flips an id in it and then reruns a CategoryOpenAllTask on
 * AppContext.executor. Subcategory rows and expanded parent rows get a CategoryItemClickListener,
 * while collapsed parent rows and every arrow get a DelegatingClickListener keyed by category id.
 * openCategory packs a category into arguments for CategTempOptionsFragment.
 */
package com.valrotor.easybudget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AppUserContext;
import androidx.fragment.app.Fragment;
import unnamed.Category;
import unnamed.CategoryItemClickListener;
import unnamed.DelegatingClickListener;
import unnamed.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;
import unnamed.ViewUpdateDispatcher;

public final class CategoryPreferencesAdapter extends RecyclerView.Adapter {
	public final AppUserContext imageLoader;
	public final ArrayList<Category> categories;
	public final PreferencesFragments.PreferencesCategoriesFragment categoriesFragment;
	public final boolean isTwoPane;
	public final int periodIndex;

	public CategoryPreferencesAdapter(PreferencesFragments.PreferencesCategoriesFragment fragment, ArrayList<Category> categories, int periodIndex) {
		this.categoriesFragment = fragment;
		AppUserContext prefs = AppContext.getTrialPrefs(fragment.activity);
		this.imageLoader = prefs;
		this.categories = categories;

		this.periodIndex = periodIndex;
		boolean tablet = AppContext.isTablet(fragment.activity);
		if (tablet) {
			int orientation = fragment.activity.getResources().getConfiguration().orientation;
			// Two-pane means a tablet in landscape. It is fixed when the adapter is built, so
			// a rotation needs a new adapter.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isTwoPane = true;
				return;
			}
		}
		isTwoPane = false;
	}

	@Override
	public int getItemCount() {
		if (!isTwoPane) {
			// A trailing spacer item is added unless on a tablet in landscape
			return this.categories.size() + 1;
		} else {
			return this.categories.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Outside two-pane, only the final position is the spacer (type 1), and it sits at
		// categories.size(), just past the last category.
		if (!this.isTwoPane) {
			if (position == getItemCount() - 1) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any type other than 0 gets the spacer holder, which is inflated from the fragment's
		// activity rather than from the parent's context.
		if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
			return new CategoryViewHolder(view);
		}
		View view = LayoutInflater.from(this.categoriesFragment.activity).inflate(R.layout.item_space, parent, false);
		return new EmptySpaceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
		PreferencesFragments.PreferencesCategoriesFragment parent = this.categoriesFragment;
		HashSet<Integer> expandedIds = parent.expandedIds;
		// The spacer is resized to the status bar height and filled with backgroundColorDark from
		// a context themed with the fragment's themeColor.
		if (genericHolder instanceof EmptySpaceViewHolder) {
			View spacer = ((EmptySpaceViewHolder) genericHolder).emptySpaceView;
			ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
			layoutParams.height = ErrorReporter.statusBarHeight;
			spacer.setLayoutParams(layoutParams);
			TypedValue typedValue = new TypedValue();
			ThemeHelper.createThemedContext(parent.activity, parent.themeColor).getTheme().resolveAttribute(R.attr.backgroundColorDark, typedValue, true);
			spacer.setBackgroundColor(typedValue.data);
			return;
		}

		CategoryViewHolder holder = (CategoryViewHolder) genericHolder;
		View itemLayout = holder.subLinesContainer;
		View layoutContainer = holder.itemLayout;
		TextView label = holder.nameView;
		ArrayList<Category> items = this.categories;
		Category category = items.get(position);
		// A null entry shows "-", drops any click listener left from a recycled row and hides the
		// sub-lines container.
		if (category == null) {
			label.setText("-");
			layoutContainer.setOnClickListener(null);
			itemLayout.setVisibility(View.GONE);
			return;
		}
		int parentId = category.parentId;
		int categoryId = category.id;
		View subcategoryBottomLine = holder.subcategoryBottomLine;
		LinearLayout toggleContainer = holder.openSubsLayout;
		// Id, parent id and position are stored as tags on the row so that code reading the view
		// can recover the category.
		layoutContainer.setTag(R.id.id_int, Integer.valueOf(categoryId));
		layoutContainer.setTag(R.id.category_parent_id_int, Integer.valueOf(parentId));
		layoutContainer.setTag(R.id.position, Integer.valueOf(category.position));
		ImageView iconView = holder.iconView;
		boolean isCustomIcon = category.iconInApk;
		String iconName = category.iconName;
		imageLoader.loadIconImage(iconView, isCustomIcon, iconName);
		String categoryName = category.name;
		label.setText(categoryName);
		// Any parentId above 0 marks a subcategory, and 0 marks a top-level category.
		boolean isSubcategory = parentId > 0;
		if (isSubcategory) {
			itemLayout.setVisibility(View.VISIBLE);
			int size = items.size();
			int nextIndex = position + 1;
			// The bottom line joins consecutive subcategories: it shows only when the next entry
			// exists, is not null and has a nonzero parentId. INVISIBLE keeps its space on the
			// last row of a group.
			if (size > nextIndex && items.get(nextIndex) != null && items.get(nextIndex).parentId != 0) {
				subcategoryBottomLine.setVisibility(View.VISIBLE);
			} else {
				subcategoryBottomLine.setVisibility(View.INVISIBLE);
			}
			// Subcategory rows have no expand arrow.
			toggleContainer.setVisibility(View.GONE);
			CategoryItemClickListener categoryClickListener = new CategoryItemClickListener(this, category, 0);
			layoutContainer.setOnClickListener(categoryClickListener);
			return;
		}
		itemLayout.setVisibility(View.GONE);
		toggleContainer.setVisibility(View.VISIBLE);
		boolean isExpanded = expandedIds.contains(categoryId);
		float rotationDegrees;
		// The arrow points one way when expanded (-90) and the other when collapsed (90), and it
		// is set on every bind because rows are recycled.
		if (isExpanded) {
			rotationDegrees = -90.0f;
		} else {
			rotationDegrees = 90.0f;
		}
		View childView = toggleContainer.getChildAt(0);
		childView.setRotation(rotationDegrees);
		DelegatingClickListener toggleClickListener = new DelegatingClickListener(this, categoryId, 0);
		toggleContainer.setOnClickListener(toggleClickListener);

		// Expanded parents open like subcategories (mode 1), while collapsed parents use their
		// whole row as an expand toggle.
		boolean wasExpanded = expandedIds.contains(categoryId);
		if (wasExpanded) {
			CategoryItemClickListener categoryClickListener = new CategoryItemClickListener(this, category, 1);
			layoutContainer.setOnClickListener(categoryClickListener);
		} else {
			DelegatingClickListener itemToggleListener = new DelegatingClickListener(this, categoryId, 1);
			layoutContainer.setOnClickListener(itemToggleListener);
		}
	}

	/**
	 * Out-of-range positions, including the trailing spacer, return null, and null entries in the
	 * list come back as null too.
	 */
	public final Category getCategoryAt(int position) {
		if (position >= 0 && position < this.categories.size()) {
			return this.categories.get(position);
		}
		return null;
	}

	public final void openCategory(Category category) {
		// Ignore repeated taps within 300 ms
		// lastClickTime is static on PreferencesFragments, so all its users share one window. Taps
		// inside it are dropped silently.
		if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 300) return;
		PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

		Fragment optionsFragment = new PreferencesFragments.CategTempOptionsFragment();
		Bundle args = new Bundle();

		PreferencesFragments.PreferencesCategoriesFragment parent = this.categoriesFragment;
		// The keys carry the selected tab, a fixed 0, the id, name and parent id of the category,
		// and the adapter's periodIndex.
		args.putInt("com.valrotor.easybudget.EI", parent.selectedTab);
		args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
		args.putInt("com.valrotor.easybudget.VARIABLE_2", category.id);
		args.putString("com.valrotor.easybudget.VARIABLE_3", category.name);
		args.putInt("com.valrotor.easybudget.VARIABLE_4", category.parentId);
		args.putInt("com.valrotor.easybudget.VARIABLE_5", this.periodIndex);

		optionsFragment.setArguments(args);
		MainActivity.showFragment(parent.activity, 5, optionsFragment, null, true, "keep_back_btn", false);
	}

	/**
	 * Adding an id stores it in pendingPosition, and removing one resets pendingPosition to 0.
	 * Either way the fragment's set is changed before the task is built, so the task sees the new
	 * state.
	 */
	public final void toggleExpanded(int categoryId) {
		PreferencesFragments.PreferencesCategoriesFragment parent = this.categoriesFragment;
		HashSet<Integer> expandedIds = parent.expandedIds;
		boolean wasExpanded = expandedIds.contains(categoryId);
		if (!wasExpanded) {
			expandedIds.add(categoryId);
			parent.pendingPosition = categoryId;
		} else {
			expandedIds.remove(categoryId);
			parent.pendingPosition = 0;
		}
		// The task runs on the shared executor and gets false as its flag, together with a
		// ViewUpdateDispatcher wrapping the same task.
		CategoryOpenAllTask openAllTask = new CategoryOpenAllTask(parent, false);
		AppContext.executor.execute(new TaskRunnable2(openAllTask, new ViewUpdateDispatcher(openAllTask, 12), null, 28));
	}

}
