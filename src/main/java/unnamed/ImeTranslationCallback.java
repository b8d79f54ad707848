/*
 * Keeps a view in place on screen while the IME inset animation runs, then moves it to its new
 * spot. onApplyStart clears any translation and records the view's screen Y as startY.
 * applyWindowInsets measures the Y after layout and translates the view back by the difference,
 * saving it in offsetY. applyChildInsets then sets the translation from Interpolators.lerp using
 * the animation fraction, offsetY and 0. onApplyEnd records the settled Y for the next run. All
 * these steps share startY, offsetY and the location buffer, so their order matters.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class ImeTranslationCallback extends InsetsHostBase {
    public int offsetY;
    public int startY;
    /**
     * This buffer is reused for every getLocationOnScreen call; index 1 holds the screen Y.
     */
    public final int[] location = new int[2];
    public final View view;

    public ImeTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final void onApplyStart(InsetsAnimation animation) {
        // getLocationOnScreen includes the view's translation, so translation is reset to 0 first,
        // making startY the untranslated position.
        this.view.setTranslationY(0.0f);
        this.view.getLocationOnScreen(this.location);
        this.startY = this.location[1];
    }

    @Override
    public final FileUploader applyWindowInsets(InsetsAnimation animation, FileUploader bounds) {
        View view = this.view;
        int[] loc = this.location;
        view.getLocationOnScreen(loc);
        int y = loc[1];
        // startY is the screen Y measured before this animation's layout change. For example, startY 800
        // and a new Y of 500 give an offset of 300.
        int offset = this.startY - y;
        this.offsetY = offset;
        view.setTranslationY(offset);
        return bounds;
    }

    @Override
    public final void onApplyEnd(InsetsAnimation animation) {
        View view = this.view;
        int[] loc = this.location;
        view.getLocationOnScreen(loc);
        this.startY = loc[1];
    }

    @Override
    public final InsetsState applyChildInsets(InsetsState insets, List list) {
        Iterator<InsetsAnimation> it = ((List<InsetsAnimation>) list).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            InsetsAnimation next = it.next();
            // 8 is the IME inset type
            if ((next.impl.getTypeMask() & 8) != 0) {
                // Only the first animation whose type mask has the IME bit is used; any later
                // entries in the list are ignored.
                float translation = Interpolators.lerp(next.impl.getInterpolatedFraction(), this.offsetY, 0);
                this.view.setTranslationY(translation);
                break;
            }
        }
        return insets;
    }
}
