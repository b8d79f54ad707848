package com.valrotor.easybudget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import unnamed.PhotoLoader;

// Loads an image once the anchor view has been laid out.
public final class LayoutImageLoader implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs on the first layout pass of the observed tree. At that point anchorView reports its
     * real width and height, which are zero before layout.
     */
    public final String imagePath;
    public final ImageView imageView;
    public final View anchorView;
    public final ScheduledTransactionsFragment.TransactionDetailsFragment host;

    public LayoutImageLoader(ScheduledTransactionsFragment.TransactionDetailsFragment host, String imagePath, ImageView imageView, View anchorView) {
        this.host = host;
        this.imagePath = imagePath;
        this.imageView = imageView;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        // Start the helper only after the layout has a stable size.
        host.photoLoader = new PhotoLoader(0);
        host.photoLoader.loadFromPath(host.contextWrapper, imagePath, imageView, anchorView.getWidth(), anchorView.getHeight(), false, null);
        // Removed after the first call, so later layout passes do not create another loader and
        // reload the image.
        host.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
