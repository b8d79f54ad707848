/*
 * Lays out the icon picker's icons as rows of five ImageViews each. getCount turns the size of the
 * picker's iconNames into a row count. getView fills one row's cells from iconNames and the
 * parallel iconValues list, using the position field as a running index that it resets to row × 5
 * on each call. Each filled cell gets its icon index as tag and a FooterClickListener on the
 * picker, and loads its image through an AppUserContext created once in the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

public final class IconGridAdapter extends BaseAdapter {
    /**
     * Scratch index shared by all getView calls; its value only means something during a single
     * call.
     */
    public int position;
    public final AppUserContext iconLoader;
    public final IconPicker picker;

    public IconGridAdapter(IconPicker iconPicker) {
        this.position = 0;
        this.picker = iconPicker;
        this.iconLoader = new AppUserContext(this.picker.context, false);
    }

    @Override
    public final int getCount() {
        ArrayList icons = this.picker.iconNames;
        // The row count is the icon count divided by five, rounded up: 12 icons give 2 remainder
        // 2, so 3 rows, while 10 icons give exactly 2 rows.
        if (icons.size() % 5 == 0) {
            return icons.size() / 5;
        }
        return (icons.size() / 5) + 1;
    }

    @Override
    public final Object getItem(int position) {
        return this.picker.iconNames.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public final View getView(int row, View view, ViewGroup viewGroup) {
        final IconPicker iconPicker = this.picker;
        final ArrayList counts = iconPicker.iconValues;
        final ArrayList icons = iconPicker.iconNames;
        // A recycled row view is reused as it is, so each cell below sets its own image, tag and
        // visibility again.
        if (view == null) {
            view = LayoutInflater.from(iconPicker.context).inflate(R.layout.item_new_category_icons_row, null);
        }
        int size = icons.size();
        // Example: row 2 starts at icon 10. With 12 icons, cells 10 and 11 are filled and cells 12
        // to 14 are hidden.
        this.position = row * 5;
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview_item_icons_row_1);
        // The first cell is filled without a bounds check, because getCount rounds up and so every
        // row starts before the end of the list. An icon is passed true when its iconValues entry
        // is above 0.
        this.iconLoader.loadIconImage(imageView, ((Integer) counts.get(this.position)).intValue() > 0, (String) icons.get(this.position));
        imageView.setTag(Integer.valueOf(this.position));
        imageView.setOnClickListener(new FooterClickListener(iconPicker, 1));
        this.position++;
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageview_item_icons_row_2);
        // Cells past the end are set INVISIBLE, not GONE, so the row keeps its five-cell
        // layout.
        if (this.position < size) {
            this.iconLoader.loadIconImage(imageView2, ((Integer) counts.get(this.position)).intValue() > 0, (String) icons.get(this.position));
            imageView2.setTag(Integer.valueOf(this.position));
            imageView2.setOnClickListener(new FooterClickListener(iconPicker, 1));
            // VISIBLE is set again because a recycled row may have had this cell hidden.
            imageView2.setVisibility(View.VISIBLE);
        } else {
            imageView2.setVisibility(View.INVISIBLE);
        }
        this.position++;
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imageview_item_icons_row_3);
        if (this.position < size) {
            this.iconLoader.loadIconImage(imageView3, ((Integer) counts.get(this.position)).intValue() > 0, (String) icons.get(this.position));
            imageView3.setTag(Integer.valueOf(this.position));
            imageView3.setOnClickListener(new FooterClickListener(iconPicker, 1));
            imageView3.setVisibility(View.VISIBLE);
        } else {
            imageView3.setVisibility(View.INVISIBLE);
        }
        this.position++;
        ImageView imageView4 = (ImageView) view.findViewById(R.id.imageview_item_icons_row_4);
        if (this.position < size) {
            this.iconLoader.loadIconImage(imageView4, ((Integer) counts.get(this.position)).intValue() > 0, (String) icons.get(this.position));
            imageView4.setTag(Integer.valueOf(this.position));
            imageView4.setOnClickListener(new FooterClickListener(iconPicker, 1));
            imageView4.setVisibility(View.VISIBLE);
        } else {
            imageView4.setVisibility(View.INVISIBLE);
        }
        this.position++;
        ImageView imageView5 = (ImageView) view.findViewById(R.id.imageview_item_icons_row_5);
        if (this.position < size) {
            this.iconLoader.loadIconImage(imageView5, ((Integer) counts.get(this.position)).intValue() > 0, (String) icons.get(this.position));
            imageView5.setTag(Integer.valueOf(this.position));
            imageView5.setOnClickListener(new FooterClickListener(iconPicker, 1));
            imageView5.setVisibility(View.VISIBLE);
        } else {
            imageView5.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
