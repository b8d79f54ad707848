/*
 * Turns raw touch events on a PhotoView into drags and flings of a PhotoAttacher's image. Move
 * events past the touch slop shift the attacher's drag matrix, unless a scale gesture is in
 * progress, and decide whether the parent view may intercept the gesture. On release, velocity
 * from a VelocityTracker can start a FlingTask bounded by the displayed image rectangle.
 * activePointerId, lastX/lastY and activePointerIndex carry state between events.
 * activePointerIndex is recomputed at the end of every event for use by the next one. The tracker
 * lives from ACTION_DOWN until ACTION_UP or ACTION_CANCEL recycles it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.github.chrisbanes.photoview.PhotoView;

public final class PhotoViewTouchHandler {
    /**
     * Both thresholds come from ViewConfiguration, already scaled to the device's display density.
     */
    public final float minFlingVelocity;
    public final float touchSlop;
    public VelocityTracker velocityTracker;
    public final ObjectAdapter listener;
    public final ScaleGestureDetector scaleDetector;

    public int activePointerId = -1;
    public float lastX;
    public float lastY;
    /**
     * Index of the active pointer as of the previous event. It may be stale or -1, which is why
     * reads with it fall back to the first pointer.
     */
    public int activePointerIndex = 0;
    public boolean isDragging;

    public PhotoViewTouchHandler(Context context, ObjectAdapter myListener) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);

        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        listener = myListener;
        ScaleGestureHandler scaleListener = new ScaleGestureHandler(this);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public final void onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                try {
                    // MotionEvent.getX(int) throws for an out-of-range index such as -1, so the
                    // catch falls back to the primary pointer.
                    lastX = event.getX(activePointerIndex);
                } catch (Exception e) {
                    lastX = event.getX();
                }
                try {
                    lastY = event.getY(activePointerIndex);
                } catch (Exception e) {
                    lastY = event.getY();
                }
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x, y;
                try {
                    x = event.getX(activePointerIndex);
                } catch (Exception e) {
                    x = event.getX();
                }
                try {
                    y = event.getY(activePointerIndex);
                } catch (Exception e) {
                    y = event.getY();
                }

                // lastX/lastY change only once dragging has begun. Until then dx/dy measure the
                // distance from the down position, so small moves add up toward the slop.
                float dx = x - lastX,
                        dy = y - lastY;

                if (!isDragging) {
                    // Euclidean distance against the slop. For example, dx 3 and dy 4 give 5,
                    // which is below a slop of 8, so this is not yet a drag.
                    isDragging = Math.sqrt((dy * dy) + (dx * dx)) >= touchSlop;
                }

                if (isDragging) {
                    // The listener's owner must be a PhotoAttacher or this cast throws.
                    PhotoAttacher attacher = (PhotoAttacher) listener.owner;
                    PhotoViewTouchHandler handler = attacher.touchHandler;
                    if (!handler.scaleDetector.isInProgress()) {
                        attacher.dragMatrix.postTranslate(dx, dy);
                        attacher.updateMatrix();
                        ViewParent parent = attacher.photoView.getParent();
                        // While the parent may intercept and no scale or block is active, the
                        // gesture is released to the parent once the image sits at an edge and the
                        // finger keeps pulling that way. Otherwise the parent is told not to
                        // intercept.
                        if (attacher.allowParentIntercept && !handler.scaleDetector.isInProgress() && !attacher.blockParentIntercept) {
                            // Hand the gesture back to the parent once the image is dragged past an edge
                            int horizontalEdge = attacher.horizontalEdge;
                            // Horizontal value 2 releases on any move, 0 on a rightward move of at
                            // least one pixel, 1 on a leftward one. The vertical check uses 0 and
                            // 1 the same way with dy.
                            boolean edgeReached = horizontalEdge == 2
                                    || (horizontalEdge == 0 && dx >= 1.0F)
                                    || (horizontalEdge == 1 && dx <= -1.0F);
                            if (!edgeReached) {
                                int verticalEdge = attacher.verticalEdge;
                                edgeReached = (verticalEdge == 0 && dy >= 1.0F)
                                        || (verticalEdge == 1 && dy <= -1.0F);
                            }
                            // If no edge is reached, no request is made, so the parent keeps
                            // whatever intercept state was set before.
                            if (edgeReached && parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (isDragging) {
                    if (null != velocityTracker) {
                        try {
                            lastX = event.getX(activePointerIndex);
                        } catch (Exception e) {
                            lastX = event.getX();
                        }
                        try {
                            lastY = event.getY(activePointerIndex);
                        } catch (Exception e) {
                            lastY = event.getY();
                        }

                        // Velocity in pixels per second
                        velocityTracker.addMovement(event);
                        // 1000 gives velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
                            PhotoAttacher attacher = (PhotoAttacher) listener.owner;
                            PhotoView photoView = attacher.photoView;
                            FlingTask flingTask = new FlingTask(attacher, photoView.getContext());
                            attacher.flingTask = flingTask;
                            int viewWidth = photoView.getWidth() - photoView.getPaddingLeft() - photoView.getPaddingRight();
                            int viewHeight = photoView.getHeight() - photoView.getPaddingTop() - photoView.getPaddingBottom();
                            // Negated because the scroller tracks the scroll offset (-rect.left),
                            // which moves opposite to the finger.
                            int velocityX = (int) (-vX);
                            int velocityY = (int) (-vY);
                            attacher.cancelFling();
                            Matrix drawMatrix = attacher.getDrawMatrix();
                            RectF rect = attacher.displayRect;
                            Drawable drawable = photoView.getDrawable();
                            if (drawable != null) {
                                // Starts from the drawable's intrinsic bounds and maps them
                                // through the draw matrix to get the image's displayed rectangle
                                // in view coordinates.
                                rect.set(0.0F, 0.0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawMatrix.mapRect(rect);
                            } else {
                                // With no drawable, the bounds are skipped and no fling is
                                // started, but the task is still posted.
                                rect = null;
                            }
                            if (rect != null) {
                                int startX = Math.round(-rect.left);
                                float width = viewWidth;
                                int maxX;
                                int minX;
                                // For example, an image 2000 wide in a view 1000 wide scrolls
                                // across 0..1000, and rect.left -400 gives startX 400. An image no
                                // wider than the view gets min = max = start, so it cannot move on
                                // that axis.
                                if (width < rect.width()) {
                                    maxX = Math.round(rect.width() - width);
                                    minX = 0;
                                } else {
                                    maxX = startX;
                                    minX = maxX;
                                }
                                int startY = Math.round(-rect.top);
                                float height = viewHeight;
                                int maxY;
                                int minY;
                                if (height < rect.height()) {
                                    maxY = Math.round(rect.height() - height);
                                    minY = 0;
                                } else {
                                    maxY = startY;
                                    minY = maxY;
                                }
                                flingTask.currentX = startX;
                                flingTask.currentY = startY;
                                // The scroller is started only when at least one axis's start
                                // differs from its maximum.
                                if (startX != maxX || startY != maxY) {
                                    ((OverScroller) flingTask.scroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                                }
                            }
                            // Posting runs the task on the view's UI thread after this event
                            // returns.
                            photoView.post(attacher.flingTask);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Pulls the index of the lifted pointer out of the action's pointer-index bits.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                        pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            }
        }

        // After UP or CANCEL the id is invalid, so this looks up pointer id 0. findPointerIndex
        // returns -1 if that id is absent, which the getX/getY fallbacks absorb.
        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
    }
}
