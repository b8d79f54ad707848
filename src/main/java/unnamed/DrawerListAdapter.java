/*
 * Drives the navigation drawer's expandable list. Group rows come from a list held by host, and
 * child rows from a sparse array keyed by each group's id. Both kinds of row are inflated and
 * filled by one shared bind step, which takes its context from host and highlights rows by
 * MainActivity.selectedSection at the time of binding.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * The drawer's list: host.tertiary holds the group rows, host.quaternary their children by group
 * id. The row of the selected section is highlighted.
 */
public final class DrawerListAdapter extends BaseExpandableListAdapter {
    public final MultiTypeHolder host;

    public DrawerListAdapter(MultiTypeHolder host) {
        this.host = host;
    }

    public final ArrayList groups() {
        return (ArrayList) host.tertiary;
    }

    public final ArrayList children(int groupPosition) {
        // Children are looked up by the group's id, not its position. A group with no entry, such
        // as id 7 missing from the array, gets a fresh empty list, so its child count is 0.
        ArrayList list = (ArrayList) ((SparseArray) host.quaternary).get(((DrawerItem) groups().get(groupPosition)).id);
        return list != null ? list : new ArrayList();
    }

    @Override
    public int getGroupCount() {
        return groups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return ((DrawerItem) getGroup(groupPosition)).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((DrawerItem) getChild(groupPosition, childPosition)).id;
    }

    @Override
    public boolean hasStableIds() {
        // The stable ids are the DrawerItem ids returned by getGroupId and getChildId, so each
        // item's id has to be unique and must not change across updates.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DrawerItem item = (DrawerItem) getGroup(groupPosition);
        View row = bind(convertView, parent, R.layout.item_drawer_group, item);
        ImageView indicator = row.findViewById(R.id.imageview_drawer_item_indicator);
        // Only expandable groups show the arrow, and it is turned 180 degrees while the group is
        // open.
        indicator.setVisibility(item.expandable ? View.VISIBLE : View.GONE);
        indicator.setRotation(isExpanded ? 180f : 0f);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(convertView, parent, R.layout.item_drawer_child, (DrawerItem) getChild(groupPosition, childPosition));
    }

    private View bind(View convertView, ViewGroup parent, int layout, DrawerItem item) {
        Context context = (Context) host.primary;
        View row = convertView;
        // Group and child rows use different layouts, so a recycled view is reused only when its
        // tag holds the same layout id. Any other view is replaced by a freshly inflated one,
        // tagged with its layout.
        if (row == null || !Integer.valueOf(layout).equals(row.getTag())) {
            row = LayoutInflater.from(context).inflate(layout, parent, false);
            row.setTag(layout);
        }
        TextView name = row.findViewById(R.id.textview_drawer_item_name);
        name.setText(item.name);
        ((ImageView) row.findViewById(R.id.imageview_drawer_item_icon)).setImageResource(item.icon);
        // The selected section is read only here, so a row's highlight and text colour change only
        // when the row is bound again.
        row.setActivated(item.id == MainActivity.selectedSection);
        name.setTextColor(context.getColor(item.id == MainActivity.selectedSection ? R.color.drawer_item_selected : R.color.drawer_item_text));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
