/*
 * Popup menu window whose list views take this window as their hover listener. It passes the two
 * hover callbacks it receives on to menuCallback when one is set. A static block looks up the
 * setTouchModal method of PopupWindow through reflection when the class loads.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class MenuPopupWindow extends v72 implements ef2 {

    private static final String TAG = "MenuPopupWindow";

    public static final Method setTouchModalMethod;

    static {
        Method method = null;
        try {
            // The lookup runs only on API 28 and lower. On newer releases, or when the method is
            // missing, the field stays null, so any use must check for null.
            if (Build.VERSION.SDK_INT <= 28) {
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            }
        } catch (NoSuchMethodException unused) {
            Log.i(TAG, "Could not find method setTouchModal() on PopupWindow. Oh well.");
        }

        setTouchModalMethod = method;
    }

    public DbxFilesClient menuCallback;

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void g(SelectableItem item, MenuItem menuItem) {
        // With no callback set, the hover event is dropped.
        if (menuCallback != null) {
            menuCallback.onItemHoverEnter(item, menuItem);
        }
    }

    @Override
    public final void q(SelectableItem item, HoveredItem hoverItem) {
        if (menuCallback != null) {
            menuCallback.onItemHoverExit(item, hoverItem);
        }
    }

    @Override
    public final fp0 o(Context context, boolean hijackFocus) {
        HoverAwareListView listView = new HoverAwareListView(context, hijackFocus);
        // Each list built here shares this window, and so the one menuCallback.
        listView.setHoverListener(this);
        return listView;
    }
}
