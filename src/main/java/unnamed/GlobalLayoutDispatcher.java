package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.valrotor.easybudget.MainActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * One global-layout listener shared by several views. kind chooses the branch, and target must be
 * the type that branch casts to, or onGlobalLayout throws ClassCastException.
 */
public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public GlobalLayoutDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // kind 0 is SpinnerView, 1 PopupWindowHelper, 2 MenuPopupController, 3 MainActivity, 4
        // NavigationView; any other value is handled as DropDownPopup.
        switch (this.kind) {
            /* Left out: appcompat spinner/menu/drop-down popup and material NavigationView inset internals (the served libraries do these themselves); no app path reaches them.
            case 0:
                SpinnerView spinnerView = (SpinnerView) this.target;
                // The popup is shown at most once here, and the listener then removes itself so
                // later layout passes do not reopen it.
                if (!spinnerView.getInternalPopup().isShowing()) {
                    spinnerView.popup.show(spinnerView.getTextDirection(), spinnerView.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = spinnerView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 1:
                PopupWindowHelper popupWindowHelper = (PopupWindowHelper) this.target;
                View anchor = popupWindowHelper.anchorView;
                // getGlobalVisibleRect fills visibleRect and returns false when no part of the
                // anchor is on screen. A detached or fully hidden anchor dismisses the popup
                // instead of repositioning it.
                if (anchor.isAttachedToWindow() && anchor.getGlobalVisibleRect(popupWindowHelper.visibleRect)) {
                    popupWindowHelper.updateLayout();
                    popupWindowHelper.show();
                    return;
                } else {
                    popupWindowHelper.dismiss();
                    return;
                }
            case 2:
                MenuPopupController menuPopupController = (MenuPopupController) this.target;
                ArrayList items = menuPopupController.showingItems;
                // Nothing is done while the menu is closed, has no windows, or its first window is
                // modal.
                if (!menuPopupController.isShowing() || items.size() <= 0 || ((MenuPopupItem) items.get(0)).window.modal) {
                    return;
                }
                View menuAnchor = menuPopupController.anchorView;
                // Once the anchor is gone or hidden, the whole menu closes. Otherwise every window
                // is shown again so it follows the anchor's new layout.
                if (menuAnchor == null || !menuAnchor.isShown()) {
                    menuPopupController.dismiss();
                    return;
                }
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ((MenuPopupItem) items.get(i)).window.show();
                }
                return;
            */
            // Kind 3 stays out: the content view with updateState that it serves is not in this tree, and nothing creates this kind.
            /*
            case 3:
                MainActivity mainActivity = (MainActivity) this.target;
                // One-shot: the listener unregisters itself before updating, so this runs on the
                // first layout only.
                mainActivity.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainActivity.contentLayout.updateState(false);
                return;
            */
            /* Left out: appcompat spinner/menu/drop-down popup and material NavigationView inset internals (the served libraries do these themselves); no app path reaches them.
            case 4:
                NavigationView navigationView = (NavigationView) this.target;
                int[] location = navigationView.k;
                navigationView.getLocationOnScreen(location);
                // location is reused across layouts. A y of 0 means the view's top edge is at the
                // top of the screen.
                boolean atTop = location[1] == 0;
                NavigationInsetHelper navigationInsetHelper = navigationView.i;
                // Padding is touched only when the top state changes. The default top padding
                // applies only with no header children and the view behind the status bar.
                if (navigationInsetHelper.behindStatusBar != atTop) {
                    navigationInsetHelper.behindStatusBar = atTop;
                    navigationInsetHelper.menuView.setPadding(0, (navigationInsetHelper.headerLayout.getChildCount() > 0 || !navigationInsetHelper.behindStatusBar) ? 0 : navigationInsetHelper.defaultTopPadding, 0, navigationInsetHelper.menuView.getPaddingBottom());
                }
                navigationView.setDrawTopInsetForeground(atTop && navigationView.n);
                boolean isRtl = navigationView.getLayoutDirection() == 1;
                int left = location[0];
                // The left edge counts as on the screen edge when x is 0, or when width plus x is
                // 0 (for example width 300 at x -300). Layout direction picks between the p and q
                // flags.
                navigationView.setDrawLeftInsetForeground((left == 0 || navigationView.getWidth() + left == 0) && (isRtl ? navigationView.q : navigationView.p));
                Context context = navigationView.getContext();
                // Walks the ContextWrapper chain to the hosting Activity. If there is none, the
                // bottom and right foregrounds are left unchanged.
                while (!(context instanceof Activity)) {
                    if (!(context instanceof ContextWrapper)) {
                        context = null;
                        break;
                    } else {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                Activity activity = (Activity) context;
                if (activity != null) {
                    Rect bounds = ErrorReporter.getWindowBounds(activity);
                    // For example, bounds 2400 high and a view 2000 high at y 400 puts the view at
                    // the bottom.
                    boolean atBottom = bounds.height() - navigationView.getHeight() == location[1];
                    Window window = activity.getWindow();
                    // From SDK 35 the colour is taken as 0, so its alpha is 0 and the bottom
                    // foreground is never drawn.
                    boolean hasNavigationBarColor = Color.alpha(Build.VERSION.SDK_INT < 35 ? window.getNavigationBarColor() : 0) != 0;
                    navigationView.setDrawBottomInsetForeground(atBottom && hasNavigationBarColor && navigationView.o);
                    int width = bounds.width();
                    // The right edge counts as on the screen edge when the view starts at the
                    // bounds width or ends exactly at it.
                    navigationView.setDrawRightInsetForeground((width == location[0] || bounds.width() - navigationView.getWidth() == location[0]) && (isRtl ? navigationView.p : navigationView.q));
                    return;
                }
                return;
            default:
                DropDownPopup dropDownPopup = (DropDownPopup) this.target;
                DropDownListWindow popupWindow = dropDownPopup.popupWindow;
                // Same rules as kind 2, applied to a single list window.
                if (!dropDownPopup.isShowing() || popupWindow.modal) {
                    return;
                }
                View popupAnchor = dropDownPopup.anchorView;
                if (popupAnchor == null || !popupAnchor.isShown()) {
                    dropDownPopup.dismiss();
                    return;
                } else {
                    popupWindow.show();
                    return;
                }
            */
        }
    }
}
