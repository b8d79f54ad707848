/*
 * Layout listener that, once the view tree has been laid out, loads imageUrl into imageView. It
 * passes the measured width and height of view to a new PhotoLoader, which it stores on the owner
 * fragment. It then removes itself from the owner's rootView observer, so each registration
 * triggers one load.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public final class GlobalLayoutLoader implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TransactionDetailsFragment owner;
    public final String imageUrl;
    public final ImageView imageView;
    public final View view;

    public GlobalLayoutLoader(TransactionDetailsFragment owner, String imageUrl, ImageView imageView, View view) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        final PhotoLoader disposable = new PhotoLoader(0);
        final TransactionDetailsFragment owner = this.owner;
        // Each call replaces the owner's disposable with a new PhotoLoader.
        owner.disposable = disposable;

        final View targetView = view;
        disposable.loadFromPath(owner.activity, imageUrl, imageView, targetView.getWidth(), targetView.getHeight(), false, null);

        owner.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
