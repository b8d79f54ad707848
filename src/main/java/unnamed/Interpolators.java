/*
 * Holds shared interpolator instances and float and int interpolation helpers.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final TableInterpolator oneStepInterpolator = new TableInterpolator(1);
    public static final TableInterpolator zeroStepInterpolator = new TableInterpolator(0);
    public static final TableInterpolator fastOutInterpolator = new TableInterpolator(TableInterpolator.VALUES);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static float lerp(float f, float f2, float f3) {
        return BundleUtils.interpolate(f2, f, f3, f);
    }

    public static float mapRange(float f, float f2, float f3, float f4, float f5) {
        // Clamps: f5 at or below f3 gives f, at or above f4 gives f2, otherwise its position is
        // passed to lerp, e.g. f5 = 5 in 0..10 gives fraction 0.5.
        return f5 <= f3 ? f : f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    public static int lerpInt(float f, int i, int i2) {
        // Rounds f times the span and adds the start: f = 0.5, i = 10, i2 = 20 gives 15.
        return Math.round(f * (i2 - i)) + i;
    }
}
