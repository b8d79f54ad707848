/*
 * Animation update callback with two behaviours picked by kind: kind 0 pushes the animated float
 * into an app bar's background shape drawable and, when present, its foreground one, while any
 * other kind asks an animated drawable to redraw when its state allows. target and argument are
 * cast per kind, so they must match the kind given at construction.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Iterator;

public final class AppBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public AppBarAnimationListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0: {
                AppBarLayout layout = (AppBarLayout)this.target;
                MaterialShapeDrawable background = (MaterialShapeDrawable)this.argument;
                int layoutFlag = AppBarLayout.B;
                // The animated value is unboxed as a Float, so the animator must run float values;
                // an int animator would fail here with ClassCastException.
                float animatedValue = (Float)animator.getAnimatedValue();
                background.s(animatedValue);
                Drawable foreground = layout.x;
                // The foreground is only updated when it is a MaterialShapeDrawable; any other
                // drawable, or null, is left alone.
                if (foreground instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable)foreground).s(animatedValue);
                }

                Iterator listeners = layout.r.iterator();
                if (listeners.hasNext()) {
                    throw ComputeUtils.newClassCastError(listeners);
                }

                Iterator otherListeners = layout.s.iterator();
                if (otherListeners.hasNext()) {
                    throw ComputeUtils.newClassCastError(otherListeners);
                }
                break;
            }
            default: {
                AnimatedDrawable drawable = (AnimatedDrawable)this.target;
                AnimationState state = (AnimationState)this.argument;
                // Redraws only when all three hold: isActive(true), a nonzero mode and a visible
                // drawable; otherwise the frame causes no invalidation.
                if (state.isActive(true) && state.mode != 0 && drawable.isVisible()) {
                    drawable.invalidateSelf();
                }
            }
        }

    }
}
