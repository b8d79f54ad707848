/*
 * A Runnable that carries out one of six actions, chosen by kind, using owner, target and arg as
 * its operands. The first two constructors differ only in the order of their arguments. The third
 * always sets kind 0, which applies a typeface and style to a TextView. The other kinds settle a
 * bottom sheet, deliver or park an activity result, report a failed IntentSender launch, forward a
 * navigation event, or finish a swipe once all animations are done.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final int arg;
    public final Object owner;
    public final Object target;

    public DispatchTask(Object owner, Object target, int arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.arg = arg;
    }

    public DispatchTask(Object owner, int arg, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.target = target;
    }

    public DispatchTask(TextView textView, Typeface typeface, int style) {
        this.kind = 0;
        this.target = textView;
        this.owner = typeface;
        this.arg = style;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = 0;
        int arg = this.arg;
        Object owner = this.owner;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((TextView) target).setTypeface((Typeface) owner, arg);
                return;
            case 1:
                ((BottomSheetBehavior) owner).startSettling((View) target, arg, false);
                return;
            case 2: {
                ActivityResultRegistry registry = (ComponentResultRegistry) owner;
                Object value = ((ActivityResultValue) target).value;
                // arg is a request code; a code with no mapped key is silently dropped.
                String key = (String) registry.a.get(arg);
                if (key != null) {
                    CallbackEntry entry = (CallbackEntry) registry.e.get(key);
                    if (entry != null) {
                        ResultCallback callback = entry.callback;
                        // The callback fires only if the key was still in d; because it is removed
                        // here, a second dispatch for the same key does nothing until the key is
                        // added again.
                        if (registry.d.remove(key)) {
                            callback.onResult(value);
                        }
                    } else {
                        // No callback registered yet: keep the result pending
                        registry.g.remove(key);
                        registry.f.put(key, value);
                    }
                }
                return;
            }
            // A failed IntentSender launch is reported as result code 0 (RESULT_CANCELED), with an
            // intent that carries the exception under the contract's extra key.
            case 3: {
                ((ComponentResultRegistry) owner).dispatchResult(arg, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) target));
                return;
            }
            case 4:
                ((NavigationCallbackStub) owner).callback.onNavigationEvent(arg, (Bundle) target);
                return;
            // Any kind other than 0 to 4 completes a swipe, with arg passed to onSwiped.
            default: {
                SwipeRecoverAnimation recoverAnimation = (SwipeRecoverAnimation) target;
                RecyclerViewHolder viewHolder = recoverAnimation.viewHolder;
                SwipeTouchHelper helper = (SwipeTouchHelper) owner;
                RecyclerView recyclerView = helper.recyclerView;
                // If the view is gone, the flag is off, the animation was overridden or the holder
                // has no position (-1), the task ends without posting itself again.
                if (recyclerView != null && recyclerView.s && !recoverAnimation.overridden && viewHolder.getPosition() != -1) {
                    RecyclerItemAnimator itemAnimator = helper.recyclerView.getItemAnimator();
                    if (itemAnimator == null || !itemAnimator.isRunning()) {
                        ArrayList animations = helper.recoverAnimations;
                        int size = animations.size();
                        // For example, with two recover animations where only the first has ended,
                        // the loop breaks at the second and the task posts itself again instead of
                        // calling onSwiped.
                        while (true) {
                            if (index >= size) {
                                helper.callback.onSwiped(viewHolder, arg);
                                return;
                            }
                            if (!((SwipeRecoverAnimation) animations.get(index)).ended) {
                                break;
                            }
                            index++;
                        }
                    }
                    // Still animating: try again on the next frame
                    helper.recyclerView.post(this);
                }
                return;
            }
        }
    }
}
