/*
 * Runs one of two popup steps, chosen by mode. Mode 0 ends a transition: it runs cleanup for each
 * pending flag that is set (bit 1 and bit 0x1000), then clears the pending state. Any other mode
 * shows the popup window and reveals its content.
 */
package unnamed;

import android.view.View;

public final class PopupShowTask implements Runnable {
	public final int mode;
	public final AnimatedPopupView popup;

	public PopupShowTask(AnimatedPopupView popup, int mode) {
		this.mode = mode;
		this.popup = popup;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		AnimatedPopupView popup = this.popup;
		switch (mode) {
			case 0:
				if ((popup.pendingFlags & 1) != 0) {
					popup.cleanup(0);
				}
				if ((popup.pendingFlags & 0x1000) != 0) {
					popup.cleanup(108);
				}
				popup.isTransitioning = false;
				popup.pendingFlags = 0;
				break;
			default:
				View anchor;
				ViewFadeAnimator target;
				popup.popupWindow.showAtLocation(popup.contentView, 55, 0, 0);
				if (popup.animator != null) {
					popup.animator.cancel();
				}
				// Without animation, or before the anchor is laid out, the content appears at once
				// at full alpha. Otherwise it starts at alpha 0 and fades to 1, and the earlier
				// animator was canceled first.
				if (!popup.shouldAnimate || (anchor = popup.anchorView) == null || !anchor.isLaidOut()) {
					popup.contentView.setAlpha(1.0F);
					popup.contentView.setVisibility(View.VISIBLE);
					break;
				}
				popup.contentView.setAlpha(0.0F);
				target = ViewAnimations.animate(popup.contentView);
				target.alpha(1.0F);
				popup.animator = target;
				target.setListener(new ViewAnimationListener(this, 0));
				break;
		}
	}
}
