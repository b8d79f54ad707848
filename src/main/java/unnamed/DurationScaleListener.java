/*
 * Stores each new animator duration scale reported by ValueAnimator into the holder's state, cast
 * to AnimationState, so later animation steps read the current scale.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener
        implements ValueAnimator.DurationScaleChangeListener {
    public final AnimationHolder holder;

    /**
     * Creates the listener.
     *
     * @param holder the holder
     */
    public DurationScaleListener(AnimationHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onChanged(float scale) {
        ((AnimationState) holder.state).durationScale = scale;
    }
}
