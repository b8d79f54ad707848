package com.valrotor.easybudget;

import android.content.Context;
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
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppUserContext;
import androidx.fragment.app.Fragment;
import unnamed.Category;
import unnamed.CategoryItemClickListener;
import unnamed.DelegatingClickListener;
import unnamed.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.ViewUpdateDispatcher;

/**
 * Lists categories with children placed right after their parent. Outside two-pane mode, one extra
 * spacer row follows the last category.
 */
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
		boolean twoPane = isTwoPane;
		ArrayList<Category> items = this.categories;
		if (!twoPane) {
			// A trailing spacer item is added unless on a tablet in landscape
			return (items.size()) + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		boolean twoPane = this.isTwoPane;
		if (!twoPane) {
			int count = getItemCount();
			int last = count - 1;
			// Only the extra last position is the spacer (type 1). Every category is type 0.
			if (position == last) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			int layoutResId = R.layout.item_category;
			View view = inflater.inflate(layoutResId, parent, false);
			CategoryViewHolder holder = new CategoryViewHolder(view);
			return holder;
		}
		LayoutInflater inflater = LayoutInflater.from(this.categoriesFragment.activity);
		int layoutResId = R.layout.item_space;
		View view = inflater.inflate(layoutResId, parent, false);
		EmptySpaceViewHolder holder = new EmptySpaceViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
		PreferencesFragments.PreferencesCategoriesFragment parent = this.categoriesFragment;
		HashSet<Integer> expandedIds = parent.expandedIds;
		boolean isEmptySpaceHolder = genericHolder instanceof EmptySpaceViewHolder;
		if (isEmptySpaceHolder) {
			EmptySpaceViewHolder holder = (EmptySpaceViewHolder) genericHolder;
			View spacer = holder.emptySpaceView;
			ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
			int statusBarHeight = ErrorReporter.statusBarHeight;
			// The spacer is as tall as ErrorReporter.statusBarHeight and uses the theme's dark
			// background.
			layoutParams.height = statusBarHeight;
			spacer.setLayoutParams(layoutParams);
			TypedValue typedValue = new TypedValue();
			int attr = R.attr.backgroundColorDark;
			ThemeHelper.createThemedContext(parent.activity, parent.themeColor).getTheme().resolveAttribute(attr, typedValue, true);
			int color = typedValue.data;
			spacer.setBackgroundColor(color);
			return;
		}

		CategoryViewHolder holder = (CategoryViewHolder) genericHolder;
		View itemLayout = holder.subLinesContainer;
		View layoutContainer = holder.itemLayout;
		TextView label = holder.nameView;
		ArrayList<Category> items = this.categories;
		Category category = items.get(position);
		// A null entry shows "-" and has no click action and no sub-lines.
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
		layoutContainer.setTag(R.id.id_int, Integer.valueOf(categoryId));
		layoutContainer.setTag(R.id.category_parent_id_int, Integer.valueOf(parentId));
		layoutContainer.setTag(R.id.position, Integer.valueOf(category.position));
		ImageView iconView = holder.iconView;
		AppUserContext imageLoader = this.imageLoader;
		boolean isCustomIcon = category.iconInApk;
		String iconName = category.iconName;
		imageLoader.loadIconImage(iconView, isCustomIcon, iconName);
		String categoryName = category.name;
		label.setText(categoryName);
		// A subcategory draws its bottom line only when the next row is also a child. INVISIBLE
		// keeps the line's space, so the rows stay aligned.
		boolean isSubcategory = parentId > 0;
		if (isSubcategory) {
			itemLayout.setVisibility(View.VISIBLE);
			int size = items.size();
			int nextIndex = position + 1;
			if (size > nextIndex && items.get(nextIndex) != null && items.get(nextIndex).parentId != 0) {
				subcategoryBottomLine.setVisibility(View.VISIBLE);
			} else {
				subcategoryBottomLine.setVisibility(View.INVISIBLE);
			}
			toggleContainer.setVisibility(View.GONE);
			CategoryItemClickListener categoryClickListener = new CategoryItemClickListener(this, category, 0);
			layoutContainer.setOnClickListener(categoryClickListener);
			return;
		}
		itemLayout.setVisibility(View.GONE);
		toggleContainer.setVisibility(View.VISIBLE);
		// The arrow points at -90 degrees when expanded and 90 when collapsed.
		boolean isExpanded = expandedIds.contains(categoryId);
		float rotationDegrees;
		if (isExpanded) {
			rotationDegrees = -90.0f;
		} else {
			rotationDegrees = 90.0f;
		}
		View childView = toggleContainer.getChildAt(0);
		childView.setRotation(rotationDegrees);
		DelegatingClickListener toggleClickListener = new DelegatingClickListener(this, categoryId, 0);
		toggleContainer.setOnClickListener(toggleClickListener);

		// An expanded parent passes row taps to CategoryItemClickListener. A collapsed parent
		// passes them to DelegatingClickListener, like the arrow, but with 1 instead of 0.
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
	 * Out-of-range positions, including the spacer row, return null.
	 */
	public final Category getCategoryAt(int position) {
		if (position >= 0) {
			ArrayList<Category> items = this.categories;
			int count = items.size();
			if (position < count) {
				Category category = items.get(position);
				return category;
			}
		}
		return null;
	}

	public final void openCategory(Category category) {
		// Ignore repeated taps within 300 ms
		long now = SystemClock.elapsedRealtime();
		long last = PreferencesFragments.lastClickTime;
		long delta = now - last;
		// lastClickTime is static on PreferencesFragments, so all its users share one window. Taps
		// inside it are dropped silently.
		if (delta < 300) return;
		PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

		Fragment optionsFragment = new PreferencesFragments.CategTempOptionsFragment();
		Bundle args = new Bundle();

		PreferencesFragments.PreferencesCategoriesFragment parent = this.categoriesFragment;
		int selectedTab = parent.selectedTab;
		args.putInt("com.valrotor.easybudget.EI", selectedTab);
		// VARIABLE_1 is always 0 from this path.
		args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
		int categoryId = category.id;
		args.putInt("com.valrotor.easybudget.VARIABLE_2", categoryId);
		String categoryName = category.name;
		args.putString("com.valrotor.easybudget.VARIABLE_3", categoryName);
		int parentId = category.parentId;
		args.putInt("com.valrotor.easybudget.VARIABLE_4", parentId);
		int periodIndex = this.periodIndex;
		args.putInt("com.valrotor.easybudget.VARIABLE_5", periodIndex);

		optionsFragment.setArguments(args);
		MainActivity.showFragment(parent.activity, 5, optionsFragment, null, true, "keep_back_btn", false);
	}

	/**
	 * Adds or removes the id, then queues CategoryOpenAllTask on AppContext.executor.
	 * pendingPosition holds the newly expanded id, or 0 after a collapse. The set changes on the
	 * calling thread before the task is queued.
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
		CategoryOpenAllTask openAllTask = new CategoryOpenAllTask(parent, false);
		ThreadPoolExecutor executor = AppContext.executor;
		ViewUpdateDispatcher callback = new ViewUpdateDispatcher(openAllTask, 12);
		TaskRunnable2 runnable = new TaskRunnable2(openAllTask, callback, null, 28);
		executor.execute(runnable);
	}

}
