/*
 * Holds the shareable drawing state of a shape drawable: the pc3 shape model, an optional shadow
 * model, fill and stroke tints, tint mode, padding, alpha, scale, elevation and shadow values.
 * newDrawable builds an md2 around this state, and the copy constructor gives a second state that
 * starts with the same values.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeDrawableState extends Drawable.ConstantState {
    public pc3 shapeModel;
    public ShadowModel shadowModel;
    public ColorStateList fillTint = null;
    public ColorStateList strokeTint = null;
    public ColorStateList strokeTintList = null;
    public ColorStateList tintList = null;
    /**
     * Defaults are SRC_IN tinting, scale 1 on both axes and FILL_AND_STROKE paint, with no tints
     * or padding.
     */
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;
    public float interpolation;
    public int alpha;
    public float scaleX = 1.0f;
    public int shadowAlpha;
    public int shadowCompatMode;
    public float scaleY = 1.0f;
    public float elevation = 0.0f;
    public float translationZ = 0.0f;
    public int shadowRadius = 0;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    public ShapeDrawableState(pc3 shapeAppearanceModel) {
        // Alpha starts at 255, the top of the 0–255 alpha range.
        this.alpha = 255;
        this.shapeModel = shapeAppearanceModel;
        // No shadow model is set at first; the copy constructor takes the source's, null included.
        this.shadowModel = null;
    }

    public ShapeDrawableState(ShapeDrawableState shapeDrawableState) {
        this.alpha = 255;
        this.shapeModel = shapeDrawableState.shapeModel;
        this.shadowModel = shapeDrawableState.shadowModel;
        this.interpolation = shapeDrawableState.interpolation;
        this.fillTint = shapeDrawableState.fillTint;
        this.strokeTint = shapeDrawableState.strokeTint;
        this.tintMode = shapeDrawableState.tintMode;
        this.tintList = shapeDrawableState.tintList;
        this.alpha = shapeDrawableState.alpha;
        this.scaleX = shapeDrawableState.scaleX;
        this.shadowAlpha = shapeDrawableState.shadowAlpha;
        this.shadowCompatMode = shapeDrawableState.shadowCompatMode;
        this.scaleY = shapeDrawableState.scaleY;
        this.elevation = shapeDrawableState.elevation;
        this.translationZ = shapeDrawableState.translationZ;
        this.shadowRadius = shapeDrawableState.shadowRadius;
        this.strokeTintList = shapeDrawableState.strokeTintList;
        this.paintStyle = shapeDrawableState.paintStyle;
        // Padding is the only field copied deeply, into a new Rect, so editing one state's padding
        // leaves the other's intact; tints and models stay shared references, and a null source
        // padding keeps the default null.
        if (shapeDrawableState.padding != null) {
            this.padding = new Rect(shapeDrawableState.padding);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // A constant 0 reports no configuration-change bits.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        // Passes this state itself to md2 and sets md2's f and g fields to true before returning
        // it.
        md2 materialShapeDrawable = new md2(this);
        materialShapeDrawable.f = true;
        materialShapeDrawable.g = true;
        return materialShapeDrawable;
    }
}
