/*
 * Installs a ClipOutlineProvider on a navigation view and toggles outline clipping. applyClip sets
 * clipToOutline to the inverse of isClipEnabled, then refreshes either the outline or the whole
 * view.
 */
package unnamed;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

public final class NavigationOutlineHelper extends OutlineClipperBase {
  public NavigationOutlineHelper(NavigationView rootView) {
    applyOutlineProvider(rootView);
  }

  private void applyOutlineProvider(View view) {
    view.setOutlineProvider(new ClipOutlineProvider(this, 2));
  }

  @Override
  public final void applyClip(NavigationView host) {
    host.setClipToOutline(!isClipEnabled());
    if (!isClipEnabled()) {
      // With clipping off, only the outline is recomputed; otherwise the view is redrawn.
      host.invalidateOutline();
    } else {
      host.invalidate();
    }
  }

  @Override
  public final boolean isClipEnabled() {
    return this.clipEnabled;
  }
}
