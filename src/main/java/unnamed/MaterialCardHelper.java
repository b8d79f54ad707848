/*
 * Builds and maintains a material card's drawables: a shape background, a plain foreground shape,
 * and a lazily built layer holding the ripple, the foreground shape and the checked icon. The
 * constructor reads styled attributes, applies one shape appearance to every shape drawable and
 * resolves the check animation's easing and timing. Corner padding comes from each corner's
 * treatment and size. It feeds the inset wrappers, the checked-icon layer insets and the content
 * padding, and all of these depend on the card's compat padding and corner-overlap settings.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.focus.FocusRingDrawable;

/**
 * Helper that manages the background, foreground, checked icon and content padding
 * of a MaterialCardView.
 */
public final class MaterialCardHelper
{

    /**
     * Gives the rounded-corner padding factor 1 - cos 45°, about 0.2929.
     */
    public static final double COS_45_DEGREES = Math.cos(Math.toRadians(45));
    /**
     * Non-null only on API level 28 and lower, where setCheckedIcon uses it when given no icon; on
     * newer levels a null icon stays null.
     */
    public static final ColorDrawable COMPAT_EMPTY_DRAWABLE = (Build.VERSION.SDK_INT <= 28) ? new ColorDrawable() : null;

    /**
     * Content padding of the card before the corner padding is added.
     */
    public final Rect contentPaddingRect = new Rect();
    public final MaterialCardView cardView;
    public final MaterialShapeDrawable cardBackground;
    /**
     * Sits on its own as the foreground of non-clickable cards and as the middle layer of the
     * checked layer.
     */
    public final MaterialShapeDrawable foregroundShapeDrawable;
    /**
     * Resolved once in the constructor from theme attributes, with 300 passed as the fallback
     * duration.
     */
    public final int checkedEnterDuration;
    public final int checkedExitDuration;
    public final TimeInterpolator checkedInterpolator;
    public ColorStateList rippleColor;
    /**
     * Holds the last foreground chosen by updateForeground; it is null until the first call.
     */
    public Drawable currentForeground;
    /**
     * Null until getCheckedLayer first runs, and both updateLayerInsets and setCheckedIcon skip
     * layer work while it is null.
     */
    public LayerDrawable checkedLayer;
    public Drawable checkedIcon;
    public ColorStateList checkedIconTint;
    public MaterialShapeDrawable rippleMask;
    public RippleDrawable rippleDrawable;
    public ColorStateList strokeColor;
    /**
     * Stays -1 unless styled attribute index 3 is present.
     */
    public float strokeWidth = -1;

    public ShapeAppearanceModel shapeAppearance;

    public int gravity;
    /**
     * updateLayerInsets reads this as the checked icon's margin from the card edges.
     */
    public int insetStart;
    /**
     * updateLayerInsets reads this as the checked icon's size.
     */
    public int insetEnd;

    public int checkedIconSize;

    public boolean checked = false;
    /**
     * While true, updateBackgroundAndForeground leaves the background alone.
     */
    public boolean dragged = false;
    public ValueAnimator checkAnimator;
    /**
     * A non-animated setChecked snaps this to 0 or 1, and each animation starts from its current
     * value.
     */
    public float checkedAnimationProgress = 0f;

    /**
     * Reads the card's styled attributes and builds the background with its elevation overlay and
     * shadow. It then derives the shape and resolves the check animation's interpolator and
     * durations.
     */
    public MaterialCardHelper(MaterialCardView card, AttributeSet attrs)
    {
        this.cardView = card;

        TypedArray typedArray
            = card.getContext()
                  .obtainStyledAttributes(attrs, Styleables.MATERIAL_CARD_VIEW, R.attr.materialCardViewStyle, R.style.CardView);
        this.cardBackground = new MaterialShapeDrawable(card.getContext(),
                                                        attrs,
                                                        R.attr.materialCardViewStyle,
                                                        R.style.Widget_MaterialComponents_CardView);
        cardBackground.initElevationOverlay(card.getContext());
        cardBackground.updateShadow();
        final ShapeAppearanceModelBuilder shapePathModel = cardBackground.getShapeAppearanceModel().toBuilder();

        // When attribute index 3 is present, its dimension becomes both the stroke width and every
        // corner size in the builder.
        if (typedArray.hasValue(3))
        {
            final float s = typedArray.getDimension(3, 0f);
            this.strokeWidth = s;
            shapePathModel.setAllCornerSizes(s);
        }

        // The foreground shape must exist before setShapeAppearance, which sets its shape.
        this.foregroundShapeDrawable = new MaterialShapeDrawable();
        setShapeAppearance(shapePathModel.build());

        checkedInterpolator = SafeParcelWriter.resolveInterpolator(card.getContext(), R.attr.motionEasingLinearInterpolator, Interpolators.linearInterpolator);
        checkedEnterDuration = Appender.resolveInteger(card.getContext(), R.attr.motionDurationShort2, 300);
        checkedExitDuration = Appender.resolveInteger(card.getContext(), R.attr.motionDurationShort1, 300);

        // The TypedArray is recycled only after all reads and must not be touched afterward.
        typedArray.recycle();

    }

    /**
     * Padding needed for a corner treatment of the given size.
     */
    public static float getEdgeCornerPadding(ArrayUtils topRightCornerTreatment, float cornerSize)
    {
        // For size 10, a rounded corner gives about 2.93, a cut corner gives 5 and any other
        // treatment gives 0.
        if (topRightCornerTreatment instanceof RoundedCornerTreatment)
        {
            // edge length * (1 - cos(45deg))
            return (float)((1 - COS_45_DEGREES) * cornerSize);
        }
        if (topRightCornerTreatment instanceof CutCornerTreatment)
        {
            return cornerSize / 2;
        }
        return 0;

    }

    // Dimension utility methods

    /**
     * Largest corner padding over all corner treatments of the shape.
     */
    public final float getCornerPadding()
    {
        // Takes the largest padding over the four corners of each non-null treatment set. Top-left
        // uses the background's resolved size. The other three use cornerSizeOverrides indices 0,
        // 1 and 2 when set, or else the resolved model's size against the current bounds. The
        // result is 0 when there are no sets.
        float maxCornerPadding = 0;
        for (DimensionResolver newResolver : shapeAppearance.getCornerTreatmentSets())
        {
            if (newResolver == null)
            {
                continue;
            }
            float[] overrides = cardBackground.cornerSizeOverrides;
            float topRightSize = overrides != null ? overrides[0]
                : cardBackground.drawableState.shapeAppearanceModel.getResolvedModel().topRightCornerSize
                      .getCornerSize(cardBackground.getBoundsAsRectF());
            float bottomRightSize = overrides != null ? overrides[1]
                : cardBackground.drawableState.shapeAppearanceModel.getResolvedModel().bottomRightCornerSize
                      .getCornerSize(cardBackground.getBoundsAsRectF());
            float bottomLeftSize = overrides != null ? overrides[2]
                : cardBackground.drawableState.shapeAppearanceModel.getResolvedModel().bottomLeftCornerSize
                      .getCornerSize(cardBackground.getBoundsAsRectF());
            maxCornerPadding = Math.max(maxCornerPadding,
                                        Math.max(getEdgeCornerPadding(newResolver.topLeftTreatment,
                                                                      cardBackground.getTopLeftCornerResolvedSize()),
                                                 Math.max(getEdgeCornerPadding(newResolver.topRightTreatment,
                                                                               topRightSize),
                                                          Math.max(getEdgeCornerPadding(newResolver.bottomRightTreatment,
                                                                                        bottomRightSize),
                                                                   getEdgeCornerPadding(newResolver.bottomLeftTreatment,
                                                                                        bottomLeftSize)))));
        }
        return maxCornerPadding;
    }

    /**
     * Lazily builds the ripple and the layer drawable holding the checked icon.
     */
    public final LayerDrawable getCheckedLayer()
    {
        // The ripple and its mask are built once with the current rippleColor and shape; later
        // shape changes reach the mask through setShapeAppearance.
        if (rippleDrawable == null)
        {
            rippleMask = new MaterialShapeDrawable(shapeAppearance);
            rippleDrawable = new RippleDrawable(rippleColor,
                                                null,
                                                rippleMask);
        }

        if (checkedLayer == null)
        {
            // Layer index 2 is the checked icon, and its id lets setCheckedIcon swap it while
            // updateLayerInsets positions it.
            checkedLayer = new LayerDrawable(
                new Drawable[]{rippleDrawable, foregroundShapeDrawable, checkedIcon});
            FocusRingDrawable.f(cardView.getContext(), checkedLayer, rippleMask);
            checkedLayer.setId(2, R.id.mtrl_card_checked_layer_id);
        }

        return checkedLayer;
    }

    /**
     * Wraps the drawable in insets for the shadow and corner padding when compat padding is used.
     */
    public final CardInsetDrawable wrapWithInset(Drawable foreground)
    {
        // Without compat padding every inset is 0. With it, the vertical inset is ceil(1.5 × max
        // elevation + corner padding) and the horizontal inset is ceil(max elevation + corner
        // padding). For example, elevation 4 with corner padding 2.93 gives 9 vertical and 7
        // horizontal.
        int vPadding = 0;
        int hPadding = 0;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        if (useCompatPadding)
        {
            vPadding =
                (int)
                    Math.ceil((1.5f * cardView.getMaxCardElevation())
                                  + (shouldAddCornerPadding() ? getCornerPadding() : 0.0f));
            hPadding =
                (int)
                    Math.ceil(cardView.getMaxCardElevation() +
                                  (shouldAddCornerPadding() ? getCornerPadding() : 0.0f));
        }
        return new CardInsetDrawable(foreground, hPadding, vPadding, hPadding, vPadding);
    }

    public final void updateLayerInsets(int measuredWidth, int measuredHeight)
    {
        // Does nothing until getCheckedLayer has built the layer.
        if (checkedLayer != null)
        {

            int vPadding = 0;
            int hPadding = 0;
            boolean useCompatPadding = cardView.getUseCompatPadding();
            if (useCompatPadding)
            {
                // Each padding is twice the per-side inset of wrapWithInset, because it is taken
                // from the full measured size. For example, elevation 4 with no corner padding
                // gives 12 vertical and 8 horizontal.
                vPadding =
                    (int)
                        Math.ceil((cardView.getMaxCardElevation() * 1.5f
                                      + (shouldAddCornerPadding() ? getCornerPadding() : 0.0f)) * 2.0f);
                hPadding =
                    (int)
                        Math.ceil((cardView.getMaxCardElevation()
                                      + (shouldAddCornerPadding() ? getCornerPadding() : 0.0f)) * 2.0f);
            }

            // END and BOTTOM count only when all of their gravity bits are set.
            boolean isOnTheEnd = (gravity & Gravity.END) == Gravity.END;
            boolean isAtBottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
            // insetStart serves as the icon margin and insetEnd as the icon size.
            int checkedIconMargin = insetStart;
            int checkedIconSize = insetEnd;
            // For example, END gravity with width 200, margin 16, size 24 and no padding gives a
            // start inset of 160 and an end inset of 16. That puts the 24 px icon 16 px from the
            // right edge.
            final int startInset =
                isOnTheEnd ? measuredWidth - checkedIconMargin - checkedIconSize - hPadding :
                    checkedIconMargin;
            final int endInset =
                isOnTheEnd ? checkedIconMargin : measuredWidth - checkedIconMargin - checkedIconSize - hPadding;
            final int topInset =
                isAtBottom ? measuredHeight - checkedIconMargin - checkedIconSize - vPadding :
                    checkedIconMargin;
            final int bottomInset =
                isAtBottom ? checkedIconMargin :
                    measuredHeight - checkedIconMargin - checkedIconSize - vPadding;

            // LayerDrawable#setLayerInset maps to the absolute gravity.
            if (cardView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            {
                checkedLayer.setLayerInset(2, endInset, topInset, startInset, bottomInset);
            } else
            {
                checkedLayer.setLayerInset(2, startInset, topInset, endInset, bottomInset);
            }
        }
    }

    public final void setChecked(boolean checked, boolean animate)
    {
        // With no checked icon, nothing changes, not even checkedAnimationProgress.
        if (checkedIcon != null)
        {
            if (animate)
            {
                final float newProgress = checked ? 1 : 0;
                // currentProgress is the fraction still to travel. Checking from progress 0.25
                // leaves 0.75, so the animation runs for 0.75 × checkedEnterDuration ms.
                // Unchecking from 0.25 runs for 0.25 × checkedExitDuration.
                final float currentProgress = checked ? (1 - checkedAnimationProgress) : checkedAnimationProgress;

                if (checkAnimator != null)
                {
                    // A running animation is cancelled first so the old and new animators do not
                    // overlap; the new one starts from the current progress.
                    checkAnimator.cancel();
                    checkAnimator = null;
                }

                checkAnimator = ValueAnimator.ofFloat(checkedAnimationProgress, newProgress);
                checkAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, 5));
                checkAnimator.setInterpolator(checkedInterpolator);
                checkAnimator.setDuration((long)(currentProgress * (checked ? checkedEnterDuration : checkedExitDuration)));
                checkAnimator.start();
            } else
            {
                // Without animation the icon jumps straight to its end state: alpha 255 and
                // progress 1, or alpha 0 and progress 0.
                checkedIcon.setAlpha(checked ? 255 : 0);
                checkedAnimationProgress = checked ? 1 : 0;
            }
        }
    }

    public final void setCheckedIcon(Drawable icon)
    {
        // mutate keeps the tint from spreading to other drawables that share the same constant
        // state.
        if (icon != null)
        {
            checkedIcon = icon.mutate();
            checkedIcon.setTintList(checkedIconTint);
            setChecked(cardView.i, false);
        } else
        {
            checkedIcon = COMPAT_EMPTY_DRAWABLE;
        }

        // If the layer already exists, its checked-icon layer is replaced in place; otherwise
        // getCheckedLayer picks up the new icon when it builds the layer.
        if (checkedLayer != null)
        {
            checkedLayer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, this.checkedIcon);
        }
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance)
    {
        this.shapeAppearance = shapeAppearance;
        cardBackground.setShapeAppearanceModel(shapeAppearance);
        // Shadow bitmap drawing is on only when the shape is not a round rect.
        cardBackground.shadowBitmapDrawingEnabled =
            !cardBackground.isRoundRect();

        foregroundShapeDrawable.setShapeAppearanceModel(shapeAppearance);
        // The ripple mask exists only after getCheckedLayer has run, so it is updated only once
        // built.
        if (rippleMask != null)
        {
            rippleMask.setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Corner padding applies only when corner overlap prevention and compat padding are on
     * and the background is a round rect.
     */
    public final boolean shouldAddCornerPadding()
    {
        return cardView.getPreventCornerOverlap() && this.cardBackground.isRoundRect() && cardView.getUseCompatPadding();
    }

    /**
     * Whether the card is clickable, or else the topmost ancestor whose state it duplicates.
     */
    public final boolean isClickableInHierarchy()
    {
        View ancestor = cardView;
        if (ancestor.isClickable())
        {
            return true;
        }

        // Climbs while each view duplicates its parent's state and the parent is a View, then
        // checks the first view where that chain stops.
        while (ancestor.isDuplicateParentStateEnabled() && ancestor.getParent() instanceof View)
        {
            ancestor = (View)ancestor.getParent();
        }
        return ancestor.isClickable();
    }

    public final void updateForeground()
    {
        // Clickable cards get the ripple-and-checked layer; other cards get only the plain
        // foreground shape.
        Drawable newForeground = isClickableInHierarchy() ? getCheckedLayer() : foregroundShapeDrawable;
        Drawable oldForeground = currentForeground;
        currentForeground = newForeground;
        // The foreground changes only when the choice differs. An existing InsetDrawable keeps its
        // insets and just swaps its inner drawable.
        if (oldForeground != newForeground)
        {
            if (cardView.getForeground() instanceof InsetDrawable)
            {
                ((InsetDrawable)cardView.getForeground()).setDrawable(newForeground);
            } else
            {
                cardView.setForeground(wrapWithInset(newForeground));
            }
        }
    }

    /**
     * Offsets the content padding by the corner padding and updates the shadow padding.
     */
    public final void updateContentPadding()
    {
        // Corner padding is added when corner overlap is prevented on a shape that is not a round
        // rect, or when shouldAddCornerPadding holds.
        float paddingOffset = (cardView.getPreventCornerOverlap() && !cardBackground.isRoundRect() ||
            shouldAddCornerPadding()) ? getCornerPadding() : 0;
        // With both overlap prevention and compat padding on, (1 - cos 45°) × card radius is
        // subtracted; a radius of 8 subtracts about 2.34, and the offset can become negative.
        if (cardView.getPreventCornerOverlap() && cardView.getUseCompatPadding())
        {
            paddingOffset -= (float)((1 - COS_45_DEGREES) * cardView.getCardViewRadius());
        }

        // The offset is truncated to int and added to every side of contentPaddingRect.
        cardView.c.set(contentPaddingRect.left + (int)paddingOffset,
                               contentPaddingRect.top + (int)paddingOffset,
                               contentPaddingRect.right + (int)paddingOffset,
                               contentPaddingRect.bottom + (int)paddingOffset);

        final AnimationHolder byReference = this.cardView.e;
        CardView cardView1 = (CardView)byReference.owner;
        // Without compat padding the shadow padding is zeroed. With it, the padding comes from the
        // RoundRectBackground's elevation and radius, rounded up.
        if (!(cardView1.getUseCompatPadding()))
        {
            byReference.setShadowPadding(0, 0, 0, 0);
        } else
        {
            RoundRectBackground cardViewDelegate = (RoundRectBackground)byReference.content;
            float outerRadius = cardViewDelegate.elevation;
            float radius = cardViewDelegate.radius;
            int hPadding = (int)Math.ceil(RoundRectShadow.calculateHorizontalPadding(outerRadius, radius, cardView1.getPreventCornerOverlap()));
            int vPadding = (int)Math.ceil(RoundRectShadow.calculateVerticalPadding(outerRadius, radius, cardView1.getPreventCornerOverlap()));
            byReference.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
        }

    }

    /**
     * Re-applies the inset background, unless the card is dragged, and the inset foreground.
     */
    public final void updateBackgroundAndForeground()
    {
        if (!dragged)
        {
            // Both drawables are rewrapped through wrapWithInset, so any change in compat padding
            // or elevation takes effect.
            cardView.setBackgroundInternal(wrapWithInset(cardBackground));
        }
        cardView.setForeground(wrapWithInset(currentForeground));
    }

}
