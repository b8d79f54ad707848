/*
 * Adds tick marks to a seek bar view. It loads the thumb and a tick-mark drawable from style
 * attributes, along with an optional tint, keeps the drawable tinted, and draws one mark per step.
 * Nothing is drawn until loadFromAttributes has set a tick-mark drawable. The two has-flags record
 * whether a tint list or a tint mode was actually given, and applyTickTint leaves the drawable's
 * own tint unchanged when neither was.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valrotor.easybudget.R;

public final class SeekBarHelper extends AnimationHolder {

    public final SeekBarView seekBar;
    public Drawable tickMark;
    public ColorStateList tickTintList = null;

    public PorterDuff.Mode tickTintMode = null;

    public boolean hasTickTintList = false;

    public boolean hasTickTintMode = false;

    public SeekBarHelper(SeekBarView seekBarView) {
        super(seekBarView);
        this.seekBar = seekBarView;
    }

    /**
     * The drawable is mutated before tinting so the tint does not spread to other drawables that
     * share its constant state; the mutated instance replaces the stored one.
     */
    public final void applyTickTint() {
        Drawable tickMarkDrawable = this.tickMark;
        if (tickMarkDrawable != null) {
            if (this.hasTickTintList || this.hasTickTintMode) {
                Drawable mutatedTickMark = tickMarkDrawable.mutate();
                this.tickMark = mutatedTickMark;
                if (this.hasTickTintList) {
                    mutatedTickMark.setTintList(this.tickTintList);
                }
                if (this.hasTickTintMode) {
                    this.tickMark.setTintMode(this.tickTintMode);
                }
                // A stateful drawable is given the view's current drawable state, so its tint
                // matches that state.
                if (this.tickMark.isStateful()) {
                    this.tickMark.setState(this.seekBar.getDrawableState());
                }
            }
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (this.tickMark != null) {
            int maxSteps = seekBar.getMax();
            // With a max of 0 or 1, no marks are drawn.
            if (maxSteps > 1) {
                int intrinsicWidth = this.tickMark.getIntrinsicWidth();
                int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                // Bounds are centred on the origin, so each mark is drawn centred on the current
                // translate point. A negative intrinsic size, meaning the drawable has no fixed
                // size, falls back to a half-extent of 1, which gives a 2 by 2 box.
                int halfWidth = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                int halfHeight = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

                // The spacing is the padded width divided by max. A 500 px bar with 25 px padding
                // on each side and max 10 gives 450 / 10 = 45 px.
                float spacing = ((float) ((this.seekBar.getWidth() - this.seekBar.getPaddingLeft()) - this.seekBar.getPaddingRight())) / ((float) maxSteps);
                int saveCount = canvas.save();
                canvas.translate(this.seekBar.getPaddingLeft(), this.seekBar.getHeight() / 2);

                // The loop runs max + 1 times, so both ends get a mark: max 10 draws 11 marks, the
                // last at the right edge of the padded area. restoreToCount undoes all the
                // translations.
                for (int i = 0; i <= maxSteps; ++i) {
                    this.tickMark.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public final void loadFromAttributes(AttributeSet attributeSet, int defStyle) {
        // Both the superclass and the attribute lookup below use R.attr.seekBarStyle as the
        // default style attribute.
        super.loadFromAttributes(attributeSet, R.attr.seekBarStyle);
        SeekBarView view = this.seekBar;
        Context context = view.getContext();
        int[] attrs = StyleableAttrs2.SEEK_BAR_ATTRS;
        StyleAttributes styleAttrs = StyleAttributes.obtain(R.attr.seekBarStyle, 0, context, attributeSet, attrs);

        TypedArray typedArray = (TypedArray) styleAttrs.typedArray;
        ViewAttributes.saveAttributeData(view, view.getContext(), attrs, attributeSet, (TypedArray) styleAttrs.typedArray, R.attr.seekBarStyle);

        Drawable thumbDrawable = styleAttrs.getDrawable(0);
        if (thumbDrawable != null) {
            view.setThumb(thumbDrawable);
        }

        Drawable tickMarkDrawable = styleAttrs.getTrackDrawable(1);
        Drawable oldTickMark = this.tickMark;
        if (oldTickMark != null) {
            // The old drawable's callback is cleared so it stops invalidating this view once it
            // has been replaced.
            oldTickMark.setCallback(null);
        }

        this.tickMark = tickMarkDrawable;
        if (tickMarkDrawable != null) {
            tickMarkDrawable.setCallback(view);
            tickMarkDrawable.setLayoutDirection(view.getLayoutDirection());
            if (tickMarkDrawable.isStateful()) {
                tickMarkDrawable.setState(view.getDrawableState());
            }

            // This pass uses only the tint state that was set earlier. The attributes read below
            // can change that state, so applyTickTint runs again at the end.
            this.applyTickTint();
        }

        view.invalidate();
        if (typedArray.hasValue(3)) {
            this.tickTintMode = ThumbTintMapper.toTintMode(typedArray.getInt(3, -1), this.tickTintMode);
            this.hasTickTintMode = true;
        }

        if (typedArray.hasValue(2)) {
            this.tickTintList = styleAttrs.getColorStateList(2);
            this.hasTickTintList = true;
        }

        // The typed array is recycled before the final tint pass, which reads only values already
        // copied into fields.
        styleAttrs.recycle();
        this.applyTickTint();
    }
}
