/*
 * Lazily builds and caches one menu popup for an anchor view and shows it. getPopup picks a
 * cascading controller or a drop-down list by comparing the display's smallest dimension with a
 * resource threshold. It copies the adapter, click listener, anchor, callback, icon flag and
 * gravity into the new popup. Callers must therefore set callback, forceShowIcon and gravity
 * before the first getPopup or showAt, since later changes don't reach a cached popup.
 * dismissPopup drops the cached instance so the next show builds a new one, and notifies
 * dismissListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valrotor.easybudget.R;

public class PopupMenuHelper {
    public final Context context;
    public final int defStyleAttr;
    public final int defStyleRes;
    public final SelectableItem adapter;
    public final boolean modal;
    public final PopupDismissListener itemClickListener;
    public SelectionListener callback;
    public View anchorView;
    public PopupWindow.OnDismissListener dismissListener;
    public BaseMenuPopup popup;
    /**
     * 8388611 is the value of Gravity.START, resolved against the anchor's layout direction in
     * showAt.
     */
    public int gravity = 8388611;
    public boolean forceShowIcon;

    public PopupMenuHelper(int defStyleAttr, int defStyleRes, SelectableItem adapter, Context context, View anchorView, boolean modal) {
        this.itemClickListener = new PopupDismissListener(this);
        this.context = context;
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.modal = modal;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public final BaseMenuPopup getPopup() {
        BaseMenuPopup popup = this.popup;
        if (popup == null) {
            Context context = this.context;
            // getRealSize measures the whole display, and the smaller side is used so the choice
            // is the same in portrait and landscape; for example, a 1080x2340 display compares
            // 1080 with the dimension in pixels.
            Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // Cascading menus only on screens wide enough for them
            if (Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                popup = new MenuPopupController(this.context, this.anchorView, this.defStyleAttr, this.defStyleRes, this.modal);
            } else {
                popup = new DropDownPopup(this.defStyleAttr, this.defStyleRes, this.adapter, this.context, this.anchorView, this.modal);
            }

            // Settings are copied only here, at creation, which is why later field changes need a
            // fresh popup.
            popup.setAdapter(this.adapter);
            popup.setOnItemClickListener(this.itemClickListener);
            popup.setAnchorView(this.anchorView);
            popup.setCallback(this.callback);
            popup.setForceShowIcon(this.forceShowIcon);
            popup.setGravity(this.gravity);
            this.popup = popup;
        }

        return popup;
    }

    public final boolean isShowing() {
        BaseMenuPopup popup = this.popup;
        boolean showing;
        if (popup != null) {
            // Before the first getPopup no popup exists, so this reports false.
            showing = popup.isShowing();
        } else {
            showing = false;
        }

        return showing;
    }

    public void dismissPopup() {
        // Clearing the cache makes the next getPopup rebuild the popup, picking up any changed
        // settings.
        this.popup = null;
        PopupWindow.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }

    }

    public final void showAt(int xOffset, int yOffset, boolean renderedOnly, boolean modal) {
        BaseMenuPopup popup = this.getPopup();
        popup.setModal(modal);
        // When renderedOnly is false the offsets are ignored and the popup uses its default
        // placement. With right-resolved gravity the anchor width is subtracted so the menu's
        // right edge lines up with the offset.
        if (renderedOnly) {
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                xOffset -= this.anchorView.getWidth();
            }

            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            Context context = this.context;
            float density = context.getResources().getDisplayMetrics().density;
            // Half of a 48dp touch area around the offset point
            int halfSize = (int) (density * 48.0F / (float) 2);
            // For example, density 2.0 gives halfSize 48, so an offset of (100, 200) yields bounds
            // (52, 152, 148, 248).
            popup.anchorBounds = new Rect(xOffset - halfSize, yOffset - halfSize, xOffset + halfSize, yOffset + halfSize);
        }

        popup.show();
    }
}
