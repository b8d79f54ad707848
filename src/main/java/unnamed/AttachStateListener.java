/*
 * Routes view attach and detach events to several kinds of owner, with kind deciding the behaviour
 * and how target is cast. Kinds 1, 3 and 4 keep an accessibility touch-exploration listener
 * registered only while the view is attached. Kind 1 adds its listener again on each attach, while
 * 3 and 4 drop their stored listener once it is removed. Kind 0, and every kind other than 0 to 4,
 * unregisters a popup's global layout listener on detach. Kind 2 requests insets on its first
 * attach. Kinds 0, 2 and the default case all remove this listener from the view after handling
 * one event.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Selects the branch in both callbacks. It must agree with target's real type, because each
     * branch casts target without checking, and a mismatch throws ClassCastException when the
     * event arrives.
     */
    public final int kind;
    public final Object target;

    public AttachStateListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 0:
                break;
            case 1: {
                TouchExplorationView explorationView = (TouchExplorationView) this.target;
                AccessibilityManager accessibilityManager = explorationView.accessibilityManager;
                // If the listener or the manager is missing, or the view is no longer attached,
                // the call ends and nothing is registered.
                if (explorationView.touchExplorationListener == null || accessibilityManager == null || !explorationView.isAttachedToWindow()) {
                    return;
                }
                accessibilityManager.addTouchExplorationStateChangeListener(explorationView.touchExplorationListener);
                return;
            }
            case 2: {
                View targetView = (View) this.target;
                // Removing itself first makes this a one-shot hook, so later attaches of the same
                // view do not request insets again.
                targetView.removeOnAttachStateChangeListener(this);
                WeakHashMap weakHashMap = ViewSupport.registry;
                targetView.requestApplyInsets();
                return;
            }
            default:
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0: {
                ViewTreeObserver viewTreeObserver = ((MenuPopupController) this.target).treeObserver;
                if (viewTreeObserver != null) {
                    // A ViewTreeObserver that is no longer alive throws IllegalStateException when
                    // a listener is removed from it. A dead one is therefore swapped for the
                    // view's current observer before the layout listener is removed.
                    if (!viewTreeObserver.isAlive()) {
                        ((MenuPopupController) this.target).treeObserver = view.getViewTreeObserver();
                    }
                    ((MenuPopupController) this.target).treeObserver.removeGlobalOnLayoutListener(((MenuPopupController) this.target).layoutListener);
                }
                // This runs even when treeObserver is null, so the listener always leaves the view
                // after its first detach event.
                view.removeOnAttachStateChangeListener(this);
                return;
            }
            case 1: {
                TouchExplorationView explorationView = (TouchExplorationView) this.target;
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener = explorationView.touchExplorationListener;
                if (touchExplorationStateChangeListener != null) {
                    AccessibilityManager accessibilityManager = explorationView.accessibilityManager;
                    if (accessibilityManager != null) {
                        // Kind 1 keeps its listener field after removal, which lets the next
                        // attach register the same listener again.
                        accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                    }
                }
                return;
            }
            case 2:
                break;
            case 3: {
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) this.target;
                ScrollBehaviorTouchListener listener = hideBottomViewOnScrollBehavior.h;
                if (listener != null) {
                    AccessibilityManager accessibilityManager = hideBottomViewOnScrollBehavior.g;
                    if (accessibilityManager != null) {
                        accessibilityManager.removeTouchExplorationStateChangeListener(listener);
                        // The field is cleared only when a manager existed and removal happened.
                        // With a null manager the stored listener stays.
                        hideBottomViewOnScrollBehavior.h = null;
                    }
                }
                break;
            }
            case 4: {
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) this.target;
                ScrollBehaviorTouchListener listener = hideViewOnScrollBehavior.c;
                if (listener != null) {
                    AccessibilityManager accessibilityManager = hideViewOnScrollBehavior.b;
                    if (accessibilityManager != null) {
                        accessibilityManager.removeTouchExplorationStateChangeListener(listener);
                        hideViewOnScrollBehavior.c = null;
                    }
                }
                return;
            }
            // Any kind outside 0 to 4 lands here and treats target as a DropDownPopup, using the
            // same dead-observer handling as kind 0.
            default: {
                ViewTreeObserver viewTreeObserver2 = ((DropDownPopup) this.target).treeObserver;
                if (viewTreeObserver2 != null) {
                    if (!viewTreeObserver2.isAlive()) {
                        ((DropDownPopup) this.target).treeObserver = view.getViewTreeObserver();
                    }
                    ((DropDownPopup) this.target).treeObserver.removeGlobalOnLayoutListener(((DropDownPopup) this.target).layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }

    private final void onViewRecycledLegacy(View view) {
    }

    private final void onViewAttachedLegacy(View view) {
    }

    private final void onViewDetachedLegacy(View view) {
    }

    private final void onViewDisposedLegacy(View view) {
    }

    private final void onViewReleasedLegacy(View view) {
    }
}
