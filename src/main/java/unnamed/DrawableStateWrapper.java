/*
 * Drawable constant state with two modes set by the constructor used: kind 0 wraps another
 * ConstantState and hands out a new DelegatingDrawable around each drawable it creates, while kind
 * 1 holds one WrappedDrawable and returns it. The kind is fixed per instance, and each method
 * switches on it so delegate is always cast to the matching type.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableStateWrapper extends Drawable.ConstantState {
    public final Object delegate;
    public final int kind;

    public DrawableStateWrapper(Drawable.ConstantState state) {
        super();
        this.kind = 0;
        this.delegate = state;
    }

    @Override
    public boolean canApplyTheme() {
        switch (this.kind) {
            case 0:
                // Kind 1 falls back to the base ConstantState, whose canApplyTheme returns false.
                return ((Drawable.ConstantState)this.delegate).canApplyTheme();
            default:
                return super.canApplyTheme();
        }
    }

    @Override
    public final int getChangingConfigurations() {
        switch (this.kind) {
            case 0:
                return ((Drawable.ConstantState)this.delegate).getChangingConfigurations();
            default:
                return 0;
        }
    }

    @Override
    public final Drawable newDrawable() {
        switch (this.kind) {
            case 0:
                DelegatingDrawable wrapper = new DelegatingDrawable(null);
                Drawable inner = ((Drawable.ConstantState)this.delegate).newDrawable();
                wrapper.inner = inner;
                // The inner drawable's callback is pointed at the wrapper's callback, so
                // invalidate and schedule requests from it reach the wrapper rather than being
                // lost.
                inner.setCallback(wrapper.callback);
                return wrapper;
            default:
                // Returns the held drawable itself, not a copy, so every caller in kind 1 shares
                // one instance; the Resources overloads reach here too through the base class.
                return (WrappedDrawable)this.delegate;
        }
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        switch (this.kind) {
            case 0:
                DelegatingDrawable wrapper = new DelegatingDrawable(null);
                Drawable inner = ((Drawable.ConstantState)this.delegate).newDrawable(resources);
                wrapper.inner = inner;
                inner.setCallback(wrapper.callback);
                return wrapper;
            default:
                return super.newDrawable(resources);
        }
    }

    @Override
    public Drawable newDrawable(Resources resources, Resources.Theme theme) {
        switch (this.kind) {
            case 0:
                DelegatingDrawable wrapper = new DelegatingDrawable(null);
                Drawable inner = ((Drawable.ConstantState)this.delegate).newDrawable(resources, theme);
                wrapper.inner = inner;
                inner.setCallback(wrapper.callback);
                return wrapper;
            default:
                return super.newDrawable(resources, theme);
        }
    }

    public DrawableStateWrapper(WrappedDrawable drawable) {
        super();
        this.kind = 1;
        this.delegate = drawable;
    }
}
