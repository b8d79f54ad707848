/*
 * Runs one batch of queued list item animations for a ListItemAnimator. Mode 0 slides moved views
 * back to their laid-out position, mode 1 cross-fades the old and new holders of a change, and any
 * other mode fades added views in. Each holder whose animation starts is recorded in the adapter's
 * matching running list, and the listener attached to the animator receives the holder so it can
 * finish the bookkeeping when the animation ends. After the loop the batch list is emptied and
 * dropped from the adapter's pending lists, so the same batch is not started twice.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public final class AnimationRunner implements Runnable {
    public final int mode;
    public final ListItemAnimator adapter;
    public final ArrayList items;

    /**
     * The element type of items must match the mode (ResultHolder for 0, ChangeRecord for 1,
     * ViewHolderBase otherwise), or the casts in run throw ClassCastException.
     */
    public AnimationRunner(ListItemAnimator adapter, ArrayList items, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ResultHolder moveInfo = (ResultHolder) items.get(i);
                    ViewHolderBase viewHolder = moveInfo.source;
                    int fromX = moveInfo.pageIndex;
                    int fromY = moveInfo.pageSize;
                    int toX = moveInfo.loadedCount;
                    int toY = moveInfo.totalCount;
                    View view = viewHolder.itemView;
                    // The holder fields are used here as start and end coordinates, and the deltas
                    // are handed to the listener; for example fromX 10 and toX 40 give deltaX 30.
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;

                    // Only axes that actually moved get a translation target of 0; with deltaX 0
                    // the X translation is left untouched.
                    if (deltaX != 0) {
                        view.animate().translationX(0);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0);
                    }
                    // animate() returns the view's single animator, so the duration and listener
                    // set here also cover the translations queued above.
                    ViewPropertyAnimator animation = view.animate();
                    adapter.moveAnimations.add(viewHolder);
                    animation.setDuration(adapter.moveDuration)
                            .setListener(new TranslationAnimatorListener(adapter, viewHolder, deltaX, view, deltaY, animation))
                            .start();
                }
                // Emptying the batch and then removing it from pendingMoves keeps it from being
                // picked up again.
                items.clear();
                adapter.pendingMoves.remove(items);
                break;
            }
            case 1: {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ChangeRecord changeInfo = (ChangeRecord) items.get(i);
                    ArrayList animationsList = adapter.changeAnimations;
                    long animationDuration = adapter.changeDuration;
                    ViewHolderBase oldViewHolder = changeInfo.oldHolder;
                    final View oldView = oldViewHolder == null ? null : oldViewHolder.itemView;
                    ViewHolderBase newViewHolder = changeInfo.newHolder;
                    final View newView = newViewHolder != null ? newViewHolder.itemView : null;
                    if (oldView != null) {
                        final ViewPropertyAnimator oldViewAnim = oldView.animate().setDuration(animationDuration);
                        animationsList.add(changeInfo.oldHolder);
                        // The old view slides by the distance between the two positions while
                        // fading to alpha 0; for example fromX 0 and toX 40 give translationX 40.
                        oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
                        oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
                        // The listeners for the old and new views differ only in their final 0 or
                        // 1 argument.
                        oldViewAnim.alpha(0).setListener(new ChangeAnimatorListener(adapter, changeInfo, oldViewAnim, oldView, 0)).start();
                    }
                    if (newView != null) {
                        final ViewPropertyAnimator newViewAnimation = newView.animate();
                        animationsList.add(changeInfo.newHolder);
                        // The new view animates from wherever it was left back to translation 0
                        // and full opacity, using the same duration as the old view.
                        newViewAnimation.translationX(0).translationY(0).setDuration(animationDuration).alpha(1).setListener(new ChangeAnimatorListener(adapter, changeInfo, newViewAnimation, newView, 1)).start();
                    }
                }
                // The change batch is emptied and removed from pendingChanges once every animation
                // in it has started.
                items.clear();
                adapter.pendingChanges.remove(items);
                break;
            }
            default:
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ViewHolderBase holder = (ViewHolderBase) items.get(i);
                    View view = holder.itemView;
                    ViewPropertyAnimator animation = view.animate();
                    adapter.addAnimations.add(holder);
                    // Added views fade to alpha 1 over the adapter's add duration.
                    animation.alpha(1).setDuration(adapter.addDuration).setListener(new AddAnimatorListener(adapter, holder, view, animation)).start();
                }
                // The addition batch is emptied and removed from pendingAdditions once every fade
                // has started.
                items.clear();
                adapter.pendingAdditions.remove(items);
        }
    }
}
