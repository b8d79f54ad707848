/*
 * Drawable constant state that adds a bounds rectangle to its shape state; newDrawable builds a
 * ColorView that points back to this state.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BoundedDrawableState extends ShapeDrawableState {

    public final RectF bounds;

    public BoundedDrawableState(DimensionResolver shapeAppearanceModel, RectF bounds) {
        super(shapeAppearanceModel);
        this.bounds = bounds;
    }

    public BoundedDrawableState(BoundedDrawableState other) {
        super(other);
        // The copy shares the other state's RectF instance, so changes to one rectangle show in
        // both states.
        bounds = other.bounds;
    }

    @Override
    public final Drawable newDrawable() {
        ColorView drawable = new ColorView(this);
        drawable.boundedState = this;
        drawable.invalidateSelf();
        return drawable;
    }
}
