/*
 * Animation callbacks for an animated popup, with kind choosing the target and behaviour. Kinds 0
 * and 1 belong to show animations: they make the content visible at start and restore full alpha
 * at the end. Any other kind ends a hide animation and tears the popup down. Every end path
 * removes this listener from the popup's animator and clears the animator field.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public final class ViewAnimationListener extends AnimationListenerBase
{
    /**
     * 0: target is a PopupShowTask; 1: target is the AnimatedPopupView; any other value: target is
     * an AnimationHolder whose popup field is the AnimatedPopupView.
     */
    public final int kind;
    public final Object target;

    public ViewAnimationListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd() {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            default: {
                final AnimatedPopupView animatedPopupView = (AnimatedPopupView)((AnimationHolder)target).popup;
                animatedPopupView.contentView.setVisibility(View.GONE);
                final PopupWindow popupWindow = animatedPopupView.popupWindow;
                // A popup shown in its own window is dismissed; an inline one instead asks its
                // parent to reapply insets once hidden.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                else if (animatedPopupView.contentView.getParent() instanceof View) {
                    final View parent = (View)animatedPopupView.contentView.getParent();
                    final WeakHashMap viewMap = ViewUtils.viewMap;
                    parent.requestApplyInsets();
                }
                // After hiding, the content is cleared, the animator released and the anchor view
                // asked to reapply insets.
                animatedPopupView.contentView.clear();
                animatedPopupView.animator.setListener(null);
                animatedPopupView.animator = null;
                final View anchorView = animatedPopupView.anchorView;
                final WeakHashMap viewMap = ViewUtils.viewMap;
                anchorView.requestApplyInsets();
                return;
            }
            case 0: {
                final AnimatedPopupView popup = ((PopupShowTask)target).popup;
                // Forces full opacity when the show animation ends.
                popup.contentView.setAlpha(1.0f);
                popup.animator.setListener(null);
                popup.animator = null;
                return;
            }
            case 1: {
                final AnimatedPopupView animatedPopupView2 = (AnimatedPopupView)target;
                animatedPopupView2.contentView.setAlpha(1.0f);
                animatedPopupView2.animator.setListener(null);
                animatedPopupView2.animator = null;
                return;
            }
        }
    }

    @Override
    public void onAnimationStart() {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                ((PopupShowTask)target).popup.contentView.setVisibility(0);
                return;
            }
            // Kind 1 content may sit inline, so its parent is asked to reapply insets once it
            // becomes visible; kind 0 only changes visibility.
            case 1: {
                final AnimatedPopupView animatedPopupView = (AnimatedPopupView)target;
                animatedPopupView.contentView.setVisibility(View.VISIBLE);
                if (animatedPopupView.contentView.getParent() instanceof View) {
                    final View parent = (View)animatedPopupView.contentView.getParent();
                    final WeakHashMap viewMap = ViewUtils.viewMap;
                    parent.requestApplyInsets();
                }
                return;
            }
            // Hide animations need nothing at start.
            default: {
                return;
            }
        }
    }
}
