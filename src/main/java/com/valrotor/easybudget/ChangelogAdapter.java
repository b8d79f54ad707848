/*
 * Each getView call reuses a recycled row or inflates an item_changelog row. The row's two text
 * views are cached in a ChangelogViewHolder stored as its tag, then filled from the entry at the
 * given position.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import unnamed.DateFormatHelper;
import unnamed.ChangelogEntry;

/**
 * Lists changelog entries, one row per ChangelogEntry: the version label and date as the title, and
 * the payload as the text.
 */
public final class ChangelogAdapter extends ArrayAdapter<ChangelogEntry> {
    public final Context context;
    /**
     * Holds the same list that was handed to the superclass, and getView reads entries from it by
     * position.
     */
    public final ArrayList<ChangelogEntry> items;

    public ChangelogAdapter(Context context, ArrayList<ChangelogEntry> objects) {
        super(context, R.layout.item_changelog, objects);
        this.context = context;
        items = objects;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder reduces the number of findViewById calls
        ChangelogViewHolder holder;
        View result = convertView;

        if (convertView == null) {
            // Inflating with the parent and false takes the parent's layout params without
            // attaching the row, since the list attaches it itself.
            result = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changelog, parent, false);
            holder = new ChangelogViewHolder();
            holder.titleView = result.findViewById(R.id.textview_item_changelog_title);
            holder.infoView = result.findViewById(R.id.textview_item_changelog_info);
            result.setTag(holder);
        }
        else
            holder = (ChangelogViewHolder) result.getTag();

        final ChangelogEntry item = items.get(position);
        // For label L, the title is the version string, then ": L", two spaces, a dash, two spaces
        // and the date from DateFormatHelper.
        final String title = context.getString(R.string.version) +": "+ item.label +"  -  "+ DateFormatHelper.formatDate(context, item.timestampMs);

        holder.titleView.setText(title);
        holder.infoView.setText(item.payload);

        return result;
    }
}
