/*
 * Registered as a view-tree scroll listener, it calls H() on the held RangeSlider each time
 * onScrollChanged fires, and keeps no other state.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.google.android.material.slider.RangeSlider;

/** Forwards scroll changes to a {@link RangeSlider}. */
public final class RangeSliderScrollListener implements ViewTreeObserver.OnScrollChangedListener {
  public final RangeSlider slider;

  public RangeSliderScrollListener(RangeSlider slider) {
    this.slider = slider;
  }

  @Override
  public final void onScrollChanged() {
    slider.H();
  }
}
