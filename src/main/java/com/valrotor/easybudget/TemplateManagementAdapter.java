/*
 * Feeds a RecyclerView of templates for the template management screen. Each template row shows
 * its name, a one-based position number and category icons bound by iconLoader, and a row click
 * goes to a ClickDispatcher2 built with the template. Outside tablet landscape mode one extra row
 * of view type 1 is appended and sized and coloured as blank space; getItemCount, getItemViewType
 * and onCreateViewHolder must agree on that extra position.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppUserContext;
import unnamed.ClickDispatcher2;
import unnamed.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.Template;
import unnamed.ThemeHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class TemplateManagementAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final AppUserContext iconLoader;
    public final ArrayList items;
    public final PreferencesFragments.TemplatesManagementFragment fragment;
    /**
     * True only on a tablet in landscape orientation; it is read once in the constructor, so a
     * later rotation does not change it for this adapter.
     */
    public final boolean landscape;

    public TemplateManagementAdapter(final PreferencesFragments.TemplatesManagementFragment fragment, ArrayList items, int themeColor) {
        super();
        this.fragment = fragment;
        this.iconLoader = AppContext.getTrialPrefs(this.fragment.activity);
        this.items = items;
        // Rows are inflated through an inflater cloned for themeColor, so both row layouts take
        // that theme.
        inflater = ThemeHelper.cloneInflater(this.fragment.activity,
                LayoutInflater.from(this.fragment.activity), themeColor);
        landscape = AppContext.isTablet(this.fragment.activity) &&
                this.fragment.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public final int getItemCount() {
        // On a tablet in landscape the count equals the template count, e.g. 5 templates give 5
        // rows; otherwise 6, the sixth being the blank space.
        if (landscape) return items.size();
        return items.size() + 1; // for empty space at bottom of this list
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the last position outside landscape is type 1, e.g. position 5 of 6;
        // onCreateViewHolder turns any type other than 0 into an EmptySpaceViewHolder.
        if (!landscape && position == getItemCount() - 1)
            return 1; // not landscape mode, last position
        return 0; // normal item
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptySpaceViewHolder) {
            // at bottom of this list, after the last item,
            // there is an empty space
            EmptySpaceViewHolder emptySpaceHolder = (EmptySpaceViewHolder)holder;
            View emptyView = emptySpaceHolder.emptySpaceView;
            final ViewGroup.LayoutParams params = emptyView.getLayoutParams();
            // The blank row's height is read from ErrorReporter.spaceHeight each time it is bound.
            params.height = ErrorReporter.spaceHeight;
            emptyView.setLayoutParams(params);

            // This TypedValue will hold the attribute
            final TypedValue themeValue = new TypedValue();
            // Create a wrapper around the context with the selected theme
            final Context themedContext = ThemeHelper.createThemedContext(fragment.activity,
                    fragment.themeColor);
            // get attribute... from theme
            themedContext.getTheme().resolveAttribute(R.attr.backgroundColorDark, themeValue, true);
            // With references resolved, themeValue.data holds the colour of backgroundColorDark in
            // the theme for fragment.themeColor.
            emptyView.setBackgroundColor(themeValue.data);
            return;
        }

        ItemTemplateViewHolder itemHolder = (ItemTemplateViewHolder)holder;
        final TextView nameView = itemHolder.nameView;

        // Positions before the blank row map directly to items, which must hold Template objects.
        final Template template = (Template)items.get(position);
        nameView.setTag(template.id);

        final String categoryIconName = template.category;
        final String categoryIconColor = template.multiCategory;
        iconLoader.bindCategoryIcons(categoryIconName, categoryIconColor,
                itemHolder.iconView, itemHolder.iconsContainer, itemHolder.nameView);
        nameView.setText(template.name);
        // Position 0 shows "1", formatted in the default locale.
        String info = String.format(Locale.getDefault(), "%d", position + 1);
        itemHolder.positionView.setText(info);

        // Each bind sets a fresh listener carrying this adapter and the row's template, so a
        // recycled row clicks the template it now shows.
        itemHolder.itemLayout.setOnClickListener(new ClickDispatcher2(29, this, template));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            final View view = inflater.inflate(R.layout.item_tr_template_management, parent, false);
            return new ItemTemplateViewHolder(view);
        }

        // at the end of this list we will add a blank space
        // for better experience
        final View view = inflater.inflate(R.layout.item_space, parent, false);
        return new EmptySpaceViewHolder(view);
    }
}
