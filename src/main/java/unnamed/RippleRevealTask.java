/*
 * Places the highlight circle of a ShowcaseLayout over an anchor view, then asks the layout to
 * continue and redraw. Each position is the anchor's window location minus the layout's, so it is
 * in the layout's own coordinates. Mode 0 centres the circle on the anchor, mode 1 puts it at the
 * anchor's start edge, and any other mode puts it at the end edge. Sizes and window locations are
 * read at run time, so the result is only meaningful once both views have been laid out.
 */
package unnamed;

import android.view.View;

public final class RippleRevealTask implements Runnable {
    public final int mode;
    public final ShowcaseLayout ripple;
    public final View anchor;

    public RippleRevealTask(ShowcaseLayout sView, View fView, int mode) {
        this.mode = mode;
        this.ripple = sView;
        this.anchor = fView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        View anchor = this.anchor;
        ShowcaseLayout ripple = this.ripple;

        switch (mode) {
            // Example: anchor at window (100, 200) sized 80 by 40, layout at (0, 50): x is 100 +
            // 40 = 140, y is 150 + 20 = 170, radius is 40 plus adsConsentCountM.
            case 0:
                // Centre the showcase on the anchor
                int[] topLeft = new int[2];
                int[] rootViewLocation = new int[2];
                anchor.getLocationInWindow(topLeft);
                ripple.getLocationInWindow(rootViewLocation);
                int oneQuarter = anchor.getWidth() / 2;
                ripple.showcaseX = topLeft[0] - rootViewLocation[0] + oneQuarter;
                int oneQuarter2 = anchor.getHeight() / 2;
                ripple.showcaseY = topLeft[1] - rootViewLocation[1] + oneQuarter2;
                ripple.showcaseRadius = (Math.max(anchor.getWidth(), anchor.getHeight()) / 2.0F) + AppUtils.adsConsentCountM;
                // The radius is capped at six times adsConsentCountM so a large anchor cannot
                // produce a huge circle.
                ripple.showcaseRadius = Math.min(ripple.showcaseRadius, AppUtils.adsConsentCountM * 6);
                // runDeferred is called only after all three fields are set, and invalidate then
                // redraws with the new values.
                ripple.runDeferred();
                ripple.invalidate();
                break;

            case 1:
                // Place the showcase near the anchor's start edge
                int[] topLeft1 = new int[2];
                int[] rootViewLocation1 = new int[2];
                anchor.getLocationInWindow(topLeft1);
                ripple.getLocationInWindow(rootViewLocation1);
                ripple.showcaseRadius = (Math.max(anchor.getWidth(), anchor.getHeight()) / 2.0F) + AppUtils.adsConsentCountM;
                ripple.showcaseRadius = Math.min(ripple.showcaseRadius, AppUtils.adsConsentCountM * 6);
                // The radius is computed first because x depends on it: the centre sits one radius
                // in from the anchor's left, less insetLeft, truncated to int.
                ripple.showcaseX = (int) (topLeft1[0] - rootViewLocation1[0] + ripple.showcaseRadius - ErrorReporter.insetLeft);
                ripple.showcaseY = topLeft1[1] - rootViewLocation1[1] + anchor.getHeight() / 2;
                ripple.runDeferred();
                ripple.invalidate();
                break;

            default:
                // Place the showcase near the anchor's end edge
                int[] topLeft2 = new int[2];
                int[] rootViewLocation2 = new int[2];
                anchor.getLocationInWindow(topLeft2);
                ripple.getLocationInWindow(rootViewLocation2);
                // The end-edge circle has a fixed radius of 3.5 times adsConsentCountM whatever
                // the anchor's size.
                ripple.showcaseRadius = AppUtils.adsConsentCountM * 3.5f;
                // The centre sits one radius in from the anchor's right edge, less insetRight; y
                // is centred vertically as in the other modes.
                ripple.showcaseX = (int) (topLeft2[0] - rootViewLocation2[0] + anchor.getWidth() - ripple.showcaseRadius - ErrorReporter.insetRight);
                ripple.showcaseY = topLeft2[1] - rootViewLocation2[1] + anchor.getHeight() / 2;
                ripple.runDeferred();
                ripple.invalidate();
        }
    }
}
