package unnamed;

import android.view.View;

/**
 * One entry of a floating action button menu: the row view, its button, label, icon and tint, and
 * the button's click listener. Rows start hidden; visible marks the rows that show when the menu
 * opens.
 */
public final class FabMenuEntry {
    public final int viewId;
    public final int buttonId;
    public final String text;
    public final boolean visible;
    public final int iconRes;
    public final int tintRes;
    public final View.OnClickListener clickListener;

    public FabMenuEntry(int viewId, int buttonId, String text, boolean visible, int iconRes, int tintRes, View.OnClickListener clickListener) {
        this.viewId = viewId;
        this.buttonId = buttonId;
        this.text = text;
        this.visible = visible;
        this.iconRes = iconRes;
        this.tintRes = tintRes;
        this.clickListener = clickListener;
    }
}
