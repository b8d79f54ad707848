package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * A row of the icon-pack list: opens the preview of the pack. The index is the pack's slot in the
 * icon picker (0 to 14); the preview numbers the packs 1 to 15 in the order of the list rows.
 */
public final class IconPackClickListener implements View.OnClickListener {
    public final StoreFragment.IconPacksFragment fragment;
    public final int index;

    public IconPackClickListener(StoreFragment.IconPacksFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Rows 1 to 5 hold slots 0, 11, 12, 13, 14; rows 6 to 15 hold slots 1 to 10.
        int row = index == 0 ? 1 : index >= 11 ? index - 9 : index + 5;
        fragment.showIconPack(row, firstText(view));
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (!text.isEmpty()) return text;
            }
        }
        return "";
    }
}
