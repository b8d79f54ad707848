/*
 * A floating action button built in code and anchored at the bottom end of a parent view in a
 * CoordinatorLayout. Buttons are stacked upward by fabNumber. Button 0 starts visible and the
 * others start GONE. The animation type picks either a rotation, which alternates between forward
 * and backward animation resources, or an up-down slide out of the base button's position.
 * executeAnimation toggles animationState and plays the prepared animation, whose end listener
 * prepares the opposite one for the next call. hideFloatingActionButton and
 * showFloatingActionButton slide the button away or back, reset animationState to 0 and clear the
 * animation, so the next executeAnimation rebuilds it from the forward state.
 */
package com.valrotor.easybudget.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

@SuppressLint("ViewConstructor")
public class MyFloatingActionButton extends android.support.design.widget.FloatingActionButton {
    public static final int NO_ANIMATION = 0;
    public static final int ANIMATION_ROTATION = 1;
    public static final int ANIMATION_UP_DOWN = 2;
    private final Context ctx;
    private final int animationType;
    private final int fabNumber;
    /**
     * Vertical pixel offset between this button's place in the stack and the base button; the
     * up-down slide starts from it.
     */
    private final int buttonDistance;
    /**
     * Pixel distance a hide slide travels, one button spacing plus half the gap above a button.
     */
    private final int distanceToHide;
    /**
     * Logical visibility tracked apart from getVisibility(); hiding requires both to say visible.
     */
    private boolean isVisible;
    /**
     * The animation the next executeAnimation call will play; the end listeners replace it with
     * the reverse one.
     */
    private Animation animation;
    /**
     * 0 is the resting state and 1 the toggled state (rotated, or stacked buttons revealed).
     */
    private int animationState = 0;
    final int gravity = Gravity.BOTTOM | Gravity.END;

    public MyFloatingActionButton(Context context, int parentId, int fabNumber,
                                  Drawable drawable, int animationType) {
        super(context);
        ctx = context;
        this.fabNumber = fabNumber;
        this.animationType = animationType;

        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        // With pixel values of 10, 16 and 72, fabNumber 2 gives buttonDistance 2*72-5=139, a
        // bottom margin of 155 and distanceToHide 77, while fabNumber 0 gives buttonDistance -5
        // and a bottom margin of 11.
        int res_margin_above_fab = MainActivity.convertDpToPx(10, displayMetrics);
        int res_margin = (!ctx.getResources().getBoolean(R.bool.is_tablet)) ?
                MainActivity.convertDpToPx(16, displayMetrics) : MainActivity.convertDpToPx(24, displayMetrics);
        int fab_spacing = MainActivity.convertDpToPx(72, displayMetrics);

        buttonDistance = fabNumber * fab_spacing - res_margin_above_fab / 2;
        int fabBottomMargin = res_margin + buttonDistance;
        distanceToHide = res_margin_above_fab / 2 + fab_spacing;
        int fabLeftMargin = 0;
        int fabRightMargin = res_margin;
        // In right-to-left layouts the end side is the left, so the side margin moves to the left.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            /* Check if we're running on Android 4.2 or above */
            if (ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                fabLeftMargin = res_margin;
                fabRightMargin = 0;
            }
        }
        CoordinatorLayout.LayoutParams fabLayoutParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchoring to parentId with bottom-end gravity puts every button at the same corner; only
        // the bottom margin separates them.
        fabLayoutParams.setAnchorId(parentId);
        fabLayoutParams.anchorGravity = gravity;
        fabLayoutParams.setMargins(fabLeftMargin, 0, fabRightMargin, fabBottomMargin);
        setLayoutParams(fabLayoutParams);

        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(drawable);

        // Only the base button is shown at creation; stacked buttons appear through the up-down
        // animation.
        if (fabNumber != 0) {
            isVisible = false;
            setVisibility(View.GONE);
        } else {
            isVisible = true;
        }

        // The first animation is prepared now; NO_ANIMATION leaves it null.
        if (animationType == ANIMATION_ROTATION) {
            setRotateAnimation();
        } else if (animationType == ANIMATION_UP_DOWN) {
            setTranslateAnimation();
        }
    }

    public void setColors(int colorNormal, int colorRipple) {
        // The normal color becomes the background tint and the ripple color is applied separately.
        setBackgroundTintList(ColorStateList.valueOf(colorNormal));
        setRippleColor(colorRipple);
    }

    public void executeAnimation() {
        // The state is toggled before starting because the end listener reads it to choose the
        // reverse animation.
        if (animationState != 0) {
            animationState = 0;
        } else {
            animationState = 1;
        }
        // The animation is null after a hide or show reset, so it is rebuilt here in its forward
        // form, which matches the state toggled from 0 to 1.
        if (animation == null) {
            if (animationType == ANIMATION_ROTATION) {
                setRotateAnimation();
            } else if (animationType == ANIMATION_UP_DOWN) {
                setTranslateAnimation();
            }
        }
        startAnimation(animation);
    }

    private void setRotateAnimation() {
        // The forward rotation is the first one played, and the listener then alternates the
        // animation after each run.
        animation = AnimationUtils.loadAnimation(ctx, R.anim.anim_overview_button_new_transaction_forward);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                if (animationState == 1) { // Transaction created, going to original state
                    // After the forward run (state 1) the next call plays the backward rotation;
                    // after the backward run the forward one is loaded again.
                    animation = AnimationUtils.loadAnimation(ctx, R.anim.anim_overview_button_new_transaction_backward);
                } else {
                    animation = AnimationUtils.loadAnimation(ctx, R.anim.anim_overview_button_new_transaction_forward);
                }
                // The same listener is attached to each new animation so the alternation continues
                // on every run.
                animation.setAnimationListener(this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setTranslateAnimation() {
        //noinspection SuspiciousNameCombination
        animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, buttonDistance,
                Animation.ABSOLUTE, 0.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Stacked buttons start GONE, so they must be made visible when the slide begins.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // After the reveal (state 1) the next animation slides back down from the button's
                // place to the base position.
                if (animationState == 1) { // Transaction created, going to original state
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                            Animation.ABSOLUTE, 0.0f,
                            Animation.ABSOLUTE, buttonDistance);
                } else {
                    //noinspection SuspiciousNameCombination
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                            Animation.ABSOLUTE, buttonDistance,
                            Animation.ABSOLUTE, 0.0f);
                }
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(200);
                animation.setAnimationListener(this);
                // A revealed button stays visible; after the slide back (state 0) it is set GONE.
                if (animationState != 0) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hideFloatingActionButton() {
        // If visible or is showing, hide it
        if (isVisible && getVisibility() == VISIBLE) {
            isVisible = false;
            // The base button slides down off its place over 400 ms, and stacked buttons slide
            // sideways.
            if (fabNumber == 0) {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, distanceToHide);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // If the base button is in its toggled state, the backward rotation is played
                // together with the slide; passing false keeps each animation's own interpolator.
                if (animationState != 0) {
                    AnimationSet animation_set = new AnimationSet(false);
                    RotateAnimation rot = (RotateAnimation) AnimationUtils.loadAnimation(ctx,
                            R.anim.anim_overview_button_new_transaction_backward);
                    rot.setInterpolator(new AccelerateInterpolator());
                    rot.setDuration(300);
                    animation_set.addAnimation(rot);
                    animation_set.addAnimation(animation);
                    startAnimation(animation_set);
                } else {
                    startAnimation(animation);
                }
            } else {
                int displacement = distanceToHide;
                // The sideways slide moves toward the end edge, so the direction is negated in
                // right-to-left layouts.
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    /* Check if we're running on Android 4.2 or above */
                    if (ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        displacement = -displacement;
                    }
                }
                //noinspection SuspiciousNameCombination
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, displacement,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(animation);
            }
            // Resetting here means the next executeAnimation starts again from the forward
            // animation.
            animationState = 0;
            animation = null;
        }
    }

    public void showFloatingActionButton() {
        if (fabNumber == 0) { // Only the first button
            // Only the base button animates back in: it slides up from distanceToHide to its place
            // over 300 ms, becoming visible when the slide starts.
            if (!isVisible) { // It is not visible
                isVisible = true;
                //noinspection SuspiciousNameCombination
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, distanceToHide, Animation.ABSOLUTE, 0);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(animation);
                // The state is reset and the animation cleared as in a hide, so executeAnimation
                // rebuilds from forward.
                animationState = 0;
                animation = null;
            } else { // It is visible
                isVisible = true;
                animationState = 0;
                animation = null;
            }
        } else { // Not the first button
            // Stacked buttons only get their logical visibility back; their view visibility is
            // left unchanged here.
            isVisible = true;
            animationState = 0;
            animation = null;
        }
    }
}
