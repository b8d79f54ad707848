/*
 * Lists transaction templates in a RecyclerView, followed by an optional info row and, unless
 * shown from a widget, a row for adding a new template. getItemViewType decides each row's kind.
 * Templates show their category icons, name and amount in their account's currency. The info row
 * shows free-version quota text, and the new-template row's label, colour and action depend on the
 * host's list type, 7 or 8. Clicks go to listener objects that receive this adapter.
 */
package com.valrotor.easybudget;

import unnamed.Template;
import unnamed.StringUtils;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppUserContext;
import unnamed.AppUtils;
import unnamed.ClickDispatcher2;
import unnamed.CurrencyFormatter;
import unnamed.TextViewHolder;
import unnamed.ItemListFragment;
import unnamed.ItemTemplateViewHolder;
import unnamed.SwitchingClickListener;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;

public final class TemplateListAdapter extends RecyclerView.Adapter {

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


  /**
   * Rows are the templates, plus one info row when hasFooter, plus one new-template row unless
   * fromWidget. For example, 3 templates with hasFooter outside a widget give 5 rows: 0 to 2
   * templates, 3 info, 4 new template.
   */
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
    // The info row, when present, sits right after the data; any later position is the
    // new-template row.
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
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if(viewType==0) {
      View v = inflater.inflate(R.layout.item_tr_template_list, parent, false);
      return new ItemTemplateViewHolder(v);
    } else {
      View v = inflater.inflate(R.layout.item_textview, parent, false);
      if(viewType==1) {
        // Info Item
        TextViewHolder infoHolder = new TextViewHolder(v);
        // The info text is 5 px smaller than the layout's size, applied once when the holder is
        // created.
        infoHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            infoHolder.textView.getTextSize() - 5f);
        return infoHolder;
      } else {
        // new template item
        return new TextViewHolder(v);
      }
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if(holder instanceof ItemTemplateViewHolder) {
      ItemTemplateViewHolder templateHolder = (ItemTemplateViewHolder) holder;
      Template template = (Template) items.get(position);
      rowBinder.bindCategoryIcons(template.category, null,
          templateHolder.iconView, templateHolder.iconsContainer, templateHolder.nameView);
      templateHolder.nameView.setText(template.name);
      // Each template's amount is formatted in the currency of its own account.
      String currency = AppContext.getCurrency(host.hostActivity, template.account);
      templateHolder.valueView.setText(CurrencyFormatter.
          formatForCurrency(host.hostActivity, currency, template.value));
      // The click dispatcher gets code 23, this adapter and the holder.
      templateHolder.rootLayout.setOnClickListener(new ClickDispatcher2(23, this,
          templateHolder));

    } else if(getItemViewType(position) == 1) {
      TextView tv = ((TextViewHolder) holder).textView;
      tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

      tv.setPadding(AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountK,
          AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountM);
      tv.setTextColor(ThemeHelper.getSecondaryTextColor(host.hostActivity));
      tv.setText(StringUtils.join5(host.hostActivity.getString(R.string.free_version),
          "\n", host.hostActivity.getString(R.string.over_free_quota),
          "\n", host.hostActivity.getString(R.string.valid_plan_refresh_purchases)));

    } else if(holder instanceof TextViewHolder) {
      TextView tv = ((TextViewHolder) holder).textView;
      tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      tv.setMinHeight(AppUtils.dpToPx(48, host.hostActivity.getResources().getDisplayMetrics()));
      tv.setPadding(AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountM,
          AppUtils.adsConsentCountM * 2, AppUtils.adsConsentCountM);
      // List type 7 gets the red expense label with action 0 and type 8 the green income label
      // with action 1; any other type leaves the row's text unset.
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
