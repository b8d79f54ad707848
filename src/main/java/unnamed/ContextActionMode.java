/*
 * Action mode backed by an ActionBarContextView: title, subtitle and custom view go straight to
 * that view, while menu preparation, item clicks and finishing are routed to callback. Resource-ID
 * setters resolve strings through context and reuse the CharSequence overloads, and finish reports
 * to callback at most once.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends ActionModeBase implements MenuActionListener {
    public ActionBarContextView contextView;
    public AnimationHolder callback;
    public SelectableItem menu;
    /**
     * Set by the first finish call and never cleared in this class, which keeps onFinished from
     * firing twice.
     */
    public boolean finished;
    /**
     * Held weakly so the mode does not keep a removed view alive; getCustomView then returns null.
     */
    public WeakReference<View> customView;

    public Context context;

    @Override
    public MenuInflater getMenuInflater() {
        return new ContextMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // Passing null clears both the view and the stored reference.
        customView = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        // Re-runs the callback's prepare step on the current menu; onMenuUpdated relies on this to
        // refresh the items.
        callback.onPrepare(this, menu);
    }

    @Override
    public void finish() {
        if (finished)
            return;

        finished = true;
        callback.onFinished(this);
    }

    @Override
    public SelectableItem getMenu() {
        return menu;
    }

    @Override
    public View getCustomView() {
        return customView != null ? customView.get() : null;
    }

    @Override
    public void setTitleOptional(boolean optional) {
        this.titleOptional = optional;
        contextView.setTitleOptional(optional);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.s;
    }

    @Override
    public boolean onItemSelected(SelectableItem menu, MenuItem item) {
        // Item clicks go to callback.wrapped, which must be an ActionItemHandler, or the cast
        // throws ClassCastException.
        return ((ActionItemHandler) callback.wrapped).dispatchActionItemClicked(this, item);
    }

    @Override
    public void onMenuUpdated(SelectableItem menu) {
        invalidate();
        // After the prepare step, the OverflowPresenter held by contextView is also updated; when
        // it is null, only the prepare step runs.
        OverflowPresenter presenter = contextView.d;
        if (presenter != null) {
            presenter.update();
        }
    }
}
