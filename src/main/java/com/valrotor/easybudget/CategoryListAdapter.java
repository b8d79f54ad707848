/*
 * Shows a fragment's categories as RecyclerView rows and turns taps on them into expand, select or
 * pick actions. The constructor reads the host fragment's list type once to fix the row style.
 * Binding then reads the host's shared sets of expanded, collapsed and selected entries. Clicks go
 * to listener objects that receive this adapter, the category and an action code. onCategoryClick
 * changes those sets and reloads the list on the app executor, and notifyCategoryTapped closes the
 * fragment and hands the picked category back to the host activity.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppUtils;
import unnamed.BudgetDatabase;
import unnamed.Category;
import unnamed.CategoryActionListener;
import unnamed.CategoryClickListener;
import unnamed.CategoryLoader;
import unnamed.CategoryListViewHolder;
import unnamed.ItemListFragment;
import unnamed.SelectionClickListener;
import unnamed.TaskRunnable2;
import unnamed.CategoryFooterViewHolder;
import unnamed.ThemeHelper;
import unnamed.ViewUpdateDispatcher;
import unnamed.ValueCallback;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.AppUserContext;

public final class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Fragment whose flags, list type and item sets drive every bind; its hostActivity supplies
   * colours, strings and drawables.
   */
  public final ItemListFragment host;
  /**
   * Raw list of Category objects, one per data row; a null entry is drawn as a blank "-" row.
   */
  public final ArrayList items;
  public final LayoutInflater inflater;
  /**
   * When true, no extra footer rows are counted, and subcategory rows hide their connecting lines.
   */
  public final boolean hasFooter;
  public final AppUserContext rowBinder;
  public final boolean isTransferRow;
  public final boolean isIncomeRow;

  public CategoryListAdapter(ItemListFragment host, ArrayList items, boolean hasFooter) {
    this.host = host;
    rowBinder = AppContext.getTrialPrefs(host.hostActivity);
    LayoutInflater inflaterCandidate = LayoutInflater.from(host.hostActivity);
    // The inflater wrapped with the toolbar colour theme is used only for footer rows, while
    // category rows inflate with the parent's own context.
    inflaterCandidate = ThemeHelper.cloneInflater(host.hostActivity, inflaterCandidate,
        ItemListFragment.toolbarColor);
    inflater = inflaterCandidate;
    this.items = items;
    this.hasFooter = hasFooter;
    // Computed once here; list types 9, 10 and 11 draw every row flat, with no sub lines or expand
    // arrow.
    isTransferRow = host.listType==9 || host.listType==10 || host.listType==11;
    // List types 2 and 11 add a coloured side line to each row.
    isIncomeRow = host.listType==2 || host.listType==11;
  }

  @Override
  public int getItemCount() {
    // Two extra footer rows follow the data only when the list is neither shown from a widget nor
    // flagged hasFooter, so 5 categories give 7 rows, or 5 when either flag is set.
    if(host.fromWidget || hasFooter) {
      return items.size();
    } else {
      return items.size() + 2;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Any position past the data is a footer row (type 1); creation and binding both rely on this
    // split.
    if (position >= items.size()) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if(viewType==0) {
      LayoutInflater localeInflater = LayoutInflater.from(parent.getContext());
      View v = localeInflater.inflate(R.layout.item_category, parent, false);
      return new CategoryListViewHolder(v);
    } else {
      View v = inflater.inflate(R.layout.item_textview, parent, false);
      return new CategoryFooterViewHolder(v);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if(holder instanceof CategoryListViewHolder) {
      CategoryListViewHolder h = (CategoryListViewHolder) holder;

      View subLinesContainer = h.subLinesContainer;
      View categoryLayout = h.categoryLayout;
      TextView nameView = h.nameView;
      Category category = (Category) items.get(position);
      // A null entry gets a plain "-" and loses its click listener and sub lines, so a recycled
      // holder keeps no stale action.
      if(category==null) {
        nameView.setText("-");
        categoryLayout.setOnClickListener(null);
        subLinesContainer.setVisibility(View.GONE);
        return;
      }
      String name = category.name;
      int id = category.id;
      // parentId picks the row kind below: above 0 is a subcategory, -1 is an entry with a single
      // action, and anything else is a main category.
      int level = category.parentId;

      boolean showButtons = host.showButtons;
      ImageView iconView = h.iconView;
      View coloredLine = h.coloredLine;
      View topLine = h.topLine;
      View bottomLine = h.bottomLine;
      LinearLayout openSubsLayout = h.openSubsLayout;
      nameView.setText(rowBinder.resolveLabel(name, iconView, category.iconInApk,
          category.iconName));

      // In selection mode the name view carries its position as a tag. Only flat-list rows or
      // subcategories can show as selected, matched by name against the host's selected set, while
      // main categories always show unselected.
      if(!showButtons) {
        nameView.setTag(position);
        if (isTransferRow || level > 0) {
          // selected when its name is in the selected list
          if (host.selectedItems.contains(name)) {
            categoryLayout.setSelected(true);
          } else {
            categoryLayout.setSelected(false);
          }
        } else {
          categoryLayout.setSelected(false);
        }
      }

      // Each branch sets the sub-line container and expand-arrow visibility itself, because
      // holders are recycled between row kinds.
      if(isTransferRow) {
        subLinesContainer.setVisibility(View.GONE);
        openSubsLayout.setVisibility(View.GONE);
        if(showButtons) {
          // Action code 1 applies with buttons; otherwise a selection listener with mode 0 is
          // used.
          categoryLayout.setOnClickListener(new CategoryActionListener(this, category, 1));
        } else {
          categoryLayout.setOnClickListener(new SelectionClickListener(this, h,
              category, 0));
        }

      } else {
        if (level > 0) { // sub category
          subLinesContainer.setVisibility(View.VISIBLE);
          topLine.setVisibility(View.VISIBLE);
          if (!hasFooter) {
            // The connector continues below only when another subcategory follows. With
            // subcategories at positions 3 and 4, row 3 shows its bottom line, while row 4,
            // followed by a main category (parentId 0) or the list end, keeps it invisible. The
            // size check keeps get(position + 1) in range.
            if (items.size() > (position + 1) &&
                ((Category) items.get(position + 1)).parentId != 0) {
              bottomLine.setVisibility(View.VISIBLE);
            } else {
              bottomLine.setVisibility(View.INVISIBLE);
            }
          } else {
            // With hasFooter both lines become INVISIBLE, so they keep their space while the
            // container stays visible.
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
          }
          openSubsLayout.setVisibility(View.GONE);
          // Action code 2 takes precedence over the buttons setting; otherwise code 3 applies with
          // buttons, or a selection listener with mode 1.
          if (host.isRefundOrSelect) {
            categoryLayout.setOnClickListener(new CategoryActionListener(this, category, 2));
          } else {
            if (showButtons) {
              categoryLayout.setOnClickListener(new CategoryActionListener(this, category, 3));
            } else {
              categoryLayout.setOnClickListener(new SelectionClickListener(this, h,
                  category, 1));
            }
          }
        } else {
          if(level==-1) {

            subLinesContainer.setVisibility(View.GONE);
            openSubsLayout.setVisibility(View.GONE);

            // Such a row gets action 4 only and has no expand arrow.
            categoryLayout.setOnClickListener(new CategoryActionListener(this, category, 4));

          } else { // main category

            subLinesContainer.setVisibility(View.GONE);
            openSubsLayout.setVisibility(View.VISIBLE);

            // With buttons, the arrow's first child turns to -90 when the id is in expandedItems
            // and to 90 otherwise. In selection mode an expanded category hides the arrow but
            // keeps its space.
            if (showButtons) {
              if (host.expandedItems.contains(id)) {
                openSubsLayout.getChildAt(0).setRotation(-90);
              } else {
                openSubsLayout.getChildAt(0).setRotation(90);
              }
            } else {
              if (host.expandedItems.contains(id)) {
                openSubsLayout.setVisibility(View.INVISIBLE);
              } else {
                openSubsLayout.getChildAt(0).setRotation(90);
              }
            }
            // The arrow and the row body get separate actions, 5 and 0.
            openSubsLayout.setOnClickListener(new CategoryActionListener(this, category, 5));
            categoryLayout.setOnClickListener(new CategoryActionListener(this, category, 0));
          }
        }
      }
      if(isIncomeRow) {
        coloredLine.setVisibility(View.VISIBLE);
        // Category type 0 gives red and any other type green; the row's padding is then zeroed.
        coloredLine.setBackgroundColor(host.hostActivity.getColor(category.type == 0 ?
            R.color.red_primary_color : R.color.green_primary_color));
        categoryLayout.setPadding(0,0,0,0);
      }
    } else if(holder instanceof CategoryFooterViewHolder) {
      TextView tv = ((CategoryFooterViewHolder) holder).textView;
      // The footer colour follows the first category's type (0 red, otherwise green); with an
      // empty list it stays 0, so red.
      int footerColorType = 0;
      if(!items.isEmpty()) {
        footerColorType = ((Category) items.get(0)).type;
      }
      tv.setMinHeight(AppUtils.dpToPx(46, host.hostActivity.getResources().getDisplayMetrics()));
      // The clickable background is set before the branches, and the empty-list case below removes
      // it again.
      tv.setBackground(host.hostActivity.getDrawable(R.drawable.background_transparent_clickable));
      // The first footer row sits at items.size(); the second, at items.size() + 1, is handled in
      // the else branch.
      if (position==items.size()) {
        // An empty list shows a centred "-" and drops the clickable background.
        if (items.isEmpty()) {
          tv.setTextColor(host.hostActivity.getColor(footerColorType == 0 ?
              R.color.red_text_color : R.color.green_text_color));
          tv.setGravity(Gravity.CENTER);
          tv.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountK * 3, AppUtils.adsConsentCountM,
              AppUtils.adsConsentCountK);
          tv.setText("-");
          tv.setBackground(null);
          return;
        }
        tv.setTextColor(host.hostActivity.getColor(footerColorType == 0 ?
            R.color.red_text_color : R.color.green_text_color));
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setPadding(AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountM,
            AppUtils.adsConsentCountM*2, AppUtils.adsConsentCountM);
        tv.setText(host.hostActivity.getString(R.string.new_subcategory));
        // Footer action 0 goes with the new-subcategory label and receives the colour type.
        tv.setOnClickListener(new CategoryClickListener(this, footerColorType, 0));
      } else {
        Context ctx = host.hostActivity;
        tv.setTextColor(ctx.getColor(footerColorType == 0? R.color.red_text_color : R.color.green_text_color));
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setPadding(AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountM,
            AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountM);
        // Tablets get action 2 with the new-main-category label; other devices get action 1 with
        // the categories-management label.
        if (AppContext.isTablet(ctx)) {
          // tablet
          tv.setText(ctx.getString(R.string.new_main_category));
          tv.setOnClickListener(new CategoryClickListener(this, footerColorType, 2));
        } else {
          tv.setText(ctx.getString(R.string.categories_management));
          tv.setOnClickListener(new CategoryClickListener(this, footerColorType, 1));
        }
      }
    }
  }



  /**
   * Returns null for any position outside the data, such as a footer position, instead of
   * throwing.
   */
  public Category getItem(int position) {
    if(position < items.size() && position >= 0) {
      return (Category) items.get(position);
    }
    return null;
  }

  /**
   * Names "_debt_" and "_credit_" are picked at once. For other categories with buttons, a tap
   * toggles the id in expandedItems, storing the id in pendingCount when expanding and 0 when
   * collapsing. In selection mode the first tap expands; later taps leave the category expanded
   * and toggle its selection instead. Every path except the pick ends with a background reload.
   */
  public void onCategoryClick(Category categoryData) {
    HashSet selectedItems = host.selectedItems;
    HashSet collapsedItems = host.collapsedItems;
    HashSet expandedItems = host.expandedItems;
    int id = categoryData.id;
    String name = categoryData.name;
    if ("_debt_".equals(name) || "_credit_".equals(name)) {
      notifyCategoryTapped(categoryData);
    } else {

      if (host.showButtons) {
        if (!expandedItems.contains(id)) {
          expandedItems.add(id);
          host.pendingCount = id;
        } else {
          expandedItems.remove(id);
          host.pendingCount = 0;
        }
      } else {
        if (!expandedItems.contains(id)) {
          expandedItems.add(id);
          host.pendingCount = id;
        } else {
          // we must change the collapsed state of subcategories
          BudgetDatabase budgetDatabase = new BudgetDatabase(host.hostActivity);
          // The database is opened just for this read and closed before the sets change.
          budgetDatabase.openWritableDatabase();
          ArrayList list = budgetDatabase.getCategories(id);
          budgetDatabase.close();
          // If the id is already in collapsedItems, the returned categories' names are deselected
          // and the id is removed; otherwise all of them are selected and the id is added. Taps
          // therefore alternate between selecting all and selecting none.
          if (collapsedItems.contains(id)) {
            for (Object x : list) {
              selectedItems.remove(((Category) x).name);
            }
            collapsedItems.remove(id);
          } else {
            for (Object x : list) {
              selectedItems.add(((Category) x).name);
            }
            collapsedItems.add(id);
          }
          host.pendingCount = 0;
        }
      }
      CategoryLoader loader = new CategoryLoader(host, false);
      ThreadPoolExecutor executor = AppContext.executor;
      ViewUpdateDispatcher callback = new ViewUpdateDispatcher(loader, 7);
      // The loader runs on AppContext's executor, wrapped with a dispatcher given code 7, and the
      // task is given code 28.
      executor.execute(new TaskRunnable2(loader, callback, null, 28));
    }
  }

  /**
   * Hides the keyboard and pops the fragment back stack before reporting. The host activity must
   * be a FragmentActivity that implements ValueCallback, or the casts throw ClassCastException.
   */
  public void notifyCategoryTapped(Category categoryData) {
    ItemListFragment.hideKeyboard(host.hostActivity);
    ((androidx.fragment.app.FragmentActivity) host.hostActivity).getSupportFragmentManager().popBackStack();
    ValueCallback callback = (ValueCallback) host.hostActivity;
    int launchMode = host.launchMode;
    // Result code 503 carries only the category name, except in launch mode 90, which receives the
    // whole Category.
    if(launchMode != 90) {
      callback.onValueChanged(503, categoryData.name, launchMode);
    } else {
      callback.onValueChanged(503, categoryData, launchMode);
    }
  }
}
