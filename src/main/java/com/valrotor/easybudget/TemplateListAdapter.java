package com.valrotor.easybudget;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AddTemplateViewHolder;
import unnamed.AppUserContext;
import unnamed.AppUtils;
import unnamed.ClickDispatcher2;
import unnamed.CurrencyFormatter;
import unnamed.InfoViewHolder;
import unnamed.ItemListFragment;
import unnamed.ItemTemplateViewHolder;
import unnamed.RecurrentTransaction;
import unnamed.RecyclerAdapterBase;
import unnamed.SwitchingClickListener;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.x03;

public final class TemplateListAdapter extends RecyclerAdapterBase {

  public final ItemListFragment host;
  public final ArrayList items;
  public final LayoutInflater inflater;
  public final boolean hasFooter;
  public final AppUserContext rowBinder;

  public TemplateListAdapter(ItemListFragment host, ArrayList items, boolean hasFooter) {
    this.host = host;
    LayoutInflater inflaterCandidate = LayoutInflater.from(host.hostActivity);
    inflaterCandidate = ThemeHelper.cloneInflater(host.hostActivity, inflaterCandidate,
        ItemListFragment.toolbarColor);
    inflater = inflaterCandidate;
    this.items = items;
    this.hasFooter = hasFooter;
    rowBinder = AppContext.getTrialPrefs(host.hostActivity);
  }


  @Override
  public int getItemCount() {
    int listSize = items.size();
    if(hasFooter) {
      listSize++;
    }
    if(host.fromWidget) {
      return listSize;
    }
    return listSize + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if(hasFooter && position==items.size()) {
      return 1; // Info item
    }
    if(position < items.size()) {
      return 0; // standard item
    } else {
      // new template item
      return 2;
    }
  }

  @Override
  public x03 onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = this.inflater;
    if(viewType==0) {
      View v = inflater.inflate(R.layout.item_tr_template_list, parent, false);
      return new ItemTemplateViewHolder(v);
    } else {
      View v = inflater.inflate(R.layout.item_textview, parent, false);
      if(viewType==1) {
        // Info Item
        return new InfoViewHolder(v);
      } else {
        // new template item
        return new AddTemplateViewHolder(v);
      }
    }
  }

  @Override
  public void onBindViewHolder(x03 holder, int position) {
    if(holder instanceof ItemTemplateViewHolder) {
      ItemTemplateViewHolder templateHolder = (ItemTemplateViewHolder) holder;
      RecurrentTransaction template = (RecurrentTransaction) items.get(position);
      rowBinder.bindCategoryIcons(template.categoryName, template.categoryIcon,
          templateHolder.iconView, templateHolder.iconsContainer, templateHolder.nameView);
      templateHolder.nameView.setText(template.title);
      String currency = AppContext.getCurrency(host.hostActivity, template.currency);
      templateHolder.valueView.setText(CurrencyFormatter.
          formatForCurrency(host.hostActivity, currency, template.amount));
      templateHolder.rootLayout.setOnClickListener(new ClickDispatcher2(23, this,
          templateHolder));

    } else if(holder instanceof InfoViewHolder) {
      TextView tv = ((InfoViewHolder) holder).textView;
      tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

      tv.setPadding(AppUtils.horizontalPadding * 2, AppUtils.verticalPaddingSmall,
          AppUtils.horizontalPadding * 2, AppUtils.horizontalPadding);
      tv.setTextColor(ThemeHelper.getSecondaryTextColor(host.hostActivity));
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() - 5f);
      tv.setText(TextFormatter.concat(host.hostActivity.getString(R.string.free_version),
          "\n", host.hostActivity.getString(R.string.over_free_quota),
          "\n", host.hostActivity.getString(R.string.valid_plan_refresh_purchases)));

    } else if(holder instanceof AddTemplateViewHolder) {
      TextView tv = ((AddTemplateViewHolder) holder).textView;
      tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      tv.setMinHeight(AppUtils.dipToPx(host.hostActivity, 48));
      tv.setPadding(AppUtils.horizontalPadding * 2, AppUtils.verticalPadding,
          AppUtils.horizontalPadding * 2, AppUtils.verticalPadding);
      if(host.listType == 7) {
        tv.setText(host.hostActivity.getString(R.string.new_expense_template));
        tv.setTextColor(host.hostActivity.getColor(R.color.red_text_color));
        tv.setBackground(host.hostActivity.getDrawable(R.drawable.background_transparent_clickable));
        tv.setOnClickListener(new SwitchingClickListener(this, 0));
      } else if(host.listType == 8) {
        tv.setText(host.hostActivity.getString(R.string.new_income_template));
        tv.setTextColor(host.hostActivity.getColor(R.color.green_text_color));
        tv.setBackground(host.hostActivity.getDrawable(R.drawable.background_transparent_clickable));
        tv.setOnClickListener(new SwitchingClickListener(this, 1));
      }
    }
  }
}
