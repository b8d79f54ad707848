/*
 * Moves keyboard focus into a navigation drawer and back. Opening or transforming the drawer's
 * page remembers, by weak reference, the activity view that held focus. Opening then focuses the
 * navigation view, and closing hands focus back to the remembered view. Focus moves only when the
 * target is attached and not in touch mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

public final class DrawerFocusListener extends PageTransformerBase {
    public final NavigationView navigationView;
    public WeakReference<View> previousFocus;

    public DrawerFocusListener(NavigationView navigationView) {
        this.navigationView = navigationView;
        previousFocus = null;
    }

    @Override
    public void onDrawerOpened(View drawerView) {

        View view = navigationView;
        if (drawerView != view) {
            return;
        }
        rememberFocus();
        if (!view.isAttachedToWindow() || view.isInTouchMode()) {
            return;
        }
        view.requestFocus();
    }

    @Override
    public void transformPage(View page, float position) {

        View view = navigationView;
        if (page != view) {
            return;
        }
        if (view.getParent() instanceof DrawerLayout) {
            // When DrawerLayout.m returns true for the view, nothing is remembered.
            if (DrawerLayout.m(view)) {
                return;
            }
        }
        rememberFocus();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView == navigationView) {
            WeakReference<View> weakReference = previousFocus;
            if (weakReference != null) {
                View view = weakReference.get();
                // The reference is cleared whether or not focus could be restored, so the next
                // opening records afresh.
                if (view != null && view.isAttachedToWindow() && !view.isInTouchMode()) {
                    view.requestFocus();
                    previousFocus = null;
                    return;
                }
                previousFocus = null;
                return;
            }
        }
    }

    // Stores the view that had focus in the hosting activity before the drawer took it.
    public void rememberFocus() {
        // Only the first call before a close records anything; later calls keep the stored
        // reference.
        if (previousFocus == null) {
            View navigationView2 = navigationView;
            View focused = null;
            // If the navigation view already has focus, a reference to null is stored, so nothing
            // is restored on close.
            if (!navigationView2.hasFocus()) {
                Context context = navigationView2.getContext();
                Activity activity = null;
                while (true) {
                    // Unwraps ContextWrapper layers until an Activity turns up; a context that is
                    // not a wrapper ends the search with no activity.
                    if (!(context instanceof ContextWrapper)) {
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (activity != null) {
                    focused = activity.getCurrentFocus();
                }
            }
            previousFocus = new WeakReference<>(focused);
        }
    }
}
