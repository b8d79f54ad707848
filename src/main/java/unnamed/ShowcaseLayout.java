/*
 * Draws a full-screen dimmed overlay, with an optional circular cut-out at showcaseX, showcaseY
 * and showcaseRadius, plus title and content text and an OK button. attach adds it to the
 * activity's content view, wires the button to builder.next() and wires overlay taps to
 * builder.dismiss() when autoDismiss is set. Target placement runs in tasks posted to the view's
 * queue, so it happens after the call that asks for it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ShowcaseLayout extends RelativeLayout {

    public float showcaseRadius;
    public int showcaseX;
    public int showcaseY;

    public TextView titleView;
    public TextView contentView;
    public RelativeLayout buttonContainer;
    public MaterialButton actionButton;
    public View.OnClickListener clickListener;

    public Paint backgroundPaint;
    public Paint holePaint;

    public final void runDeferred() {
        // Posting runs the task later on the UI thread rather than inside this call.
        post(new DispatchRunnable(this, 20));
    }

    public final void removeFromParent() {
        ViewGroup viewGroup;
        // Does nothing when the view is not attached to a parent.
        if (getParent() != null) {
            viewGroup = (ViewGroup) getParent();
            viewGroup.removeView(this);
        }
    }

    public final void setButtonClickListener(View.OnClickListener listener) {
        // Stored so that reset() can apply it to a button created later; whether this runs before
        // or after reset(), the listener ends up on the button.
        clickListener = listener;
        if (actionButton != null)
            actionButton.setOnClickListener(clickListener);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        int saveCount = 0;
        // A -1 in x, y or radius means there is no target, so the whole view gets the plain dim
        // rect.
        if(showcaseX != -1 && showcaseY != -1 &&
                showcaseRadius != -1) {
            // Punch the showcase circle out of the background on a separate layer
            saveCount = canvas.saveLayer(0.0f, 0.0f,
                    getWidth(), getHeight(), null);
            // Both shapes are drawn into the offscreen layer from saveLayer, so holePaint blends
            // only with the dim rect; restoreToCount then composites the result before the
            // children draw on top.
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), backgroundPaint);
            canvas.drawCircle((float) showcaseX,
                    (float) showcaseY, showcaseRadius, holePaint);
            canvas.restoreToCount(saveCount);
            super.dispatchDraw(canvas);
            return;
        }
        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        super.dispatchDraw(canvas);
    }

    public int getShowcaseX() {
        return showcaseX;
    }

    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
        if (buttonContainer != null)
            buttonContainer.setLayoutParams(layoutParams);
    }

    public void setCenteredShowcase(final View view) {
        if (view == null)  return;
        // Posted with mode 0, so it runs after this call returns; a null view is ignored.
        post(new RippleRevealTask(this, view, 0));
    }

    public void setContentText(String text) {
        boolean isEmpty = TextUtils.isEmpty(text);
        View view = contentView;
        // INVISIBLE hides the view but keeps its space, so its neighbours do not shift.
        if (isEmpty)
            view.setVisibility(View.INVISIBLE);
        else  {
            view.setVisibility(View.VISIBLE);
            contentView.setText(text);
        }
    }

    public void setContentTitle(String text) {
        boolean isEmpty = TextUtils.isEmpty(text);
        View view = titleView;
        if (isEmpty)
            view.setVisibility(View.INVISIBLE);
        else  {
            view.setVisibility(View.VISIBLE);
            // The title is upper-cased with the default locale.
            titleView.setText(text.toUpperCase());
        }
    }

    public void setShowcaseX(int x) {
        showcaseX = x;
    }

    public void setShowcaseY(int y) {
        showcaseY = y;
    }

    public void setStartShowcase(final View view) {
        if (view == null) return;
        // Same as setCenteredShowcase, but with mode 1.
        post(new RippleRevealTask(this, view, 1));
    }

    public ShowcaseLayout(Context context) {
        super(context);
    }

    /** Adds the OK button below the texts; it runs clickListener. */
    public void reset() {
        // Each call creates and adds a new container and button at the bottom end, with
        // AppUtils.adsConsentCountM as the bottom and end margin.
        buttonContainer = new RelativeLayout(getContext());
        actionButton = new MaterialButton(getContext());
        actionButton.setText(android.R.string.ok);
        buttonContainer.addView(actionButton);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_END);
        params.setMargins(0, 0, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM);
        addView(buttonContainer, params);
        if (clickListener != null)
            actionButton.setOnClickListener(clickListener);
    }

    /**
     * Shows this overlay over the builder's activity. Its button steps through the pages; any tap
     * when autoDismiss is set closes it.
     */
    public void attach(ShowcaseBuilder builder) {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Replaces any listener set earlier through setButtonClickListener.
        setButtonClickListener(v -> builder.next());
        // Setting a click listener makes the overlay clickable, so taps stop here and do not reach
        // views beneath, even when autoDismiss is false.
        setOnClickListener(v -> {
            if (builder.autoDismiss)
                builder.dismiss();
        });
    }
}
