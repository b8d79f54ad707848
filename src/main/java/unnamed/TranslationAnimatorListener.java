/*
 * Listens to one ViewPropertyAnimator that moves a view holder's view. When the animation ends, it
 * detaches itself, tells owner the holder finished, drops the holder from owner.runningHolders and
 * asks owner to finish if nothing else runs. A cancel first resets the translation on the animated
 * axes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class TranslationAnimatorListener extends AnimatorListenerAdapter {

    public final AnimatorOwner owner;
    public final ViewHolderBase viewHolder;
    /**
     * Nonzero means the X axis was animated and is reset to 0 on cancel; translateYFlag works the
     * same way for Y.
     */
    public final int translateXFlag;
    public final View view;
    public final int translateYFlag;
    public final ViewPropertyAnimator animator;

    public TranslationAnimatorListener(AnimatorOwner owner, ViewHolderBase viewHolder, int translateXFlag, View view, int translateYFlag, ViewPropertyAnimator animator) {
        this.owner = owner;
        this.viewHolder = viewHolder;
        this.translateXFlag = translateXFlag;
        this.view = view;
        this.translateYFlag = translateYFlag;
        this.animator = animator;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animator.setListener(null);
        AnimatorOwner item = this.owner;
        ViewHolderBase viewHolder = this.viewHolder;
        item.onHolderAnimationFinished(viewHolder);
        // The holder is removed before finishIfIdle, so the idle check no longer counts it.
        item.runningHolders.remove(viewHolder);
        item.finishIfIdle();
    }

    /**
     * Resets the translation on the axes that were being animated.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        if (this.translateXFlag != 0) {
            this.view.setTranslationX(0.0F);
        }
        if (this.translateYFlag != 0) {
            this.view.setTranslationY(0.0F);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.owner.getClass();
    }
}
