/*
 * Passes a Firebase task result to the holder, chosen by kind: kind 0 sends the message of a
 * FirebaseFailure, and any other kind sends the token of a TokenResult. A result of another type
 * fails the cast.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessCallback implements OnSuccessListener {
    public final int kind;
    public final AnimationHolder holder;

    public SuccessCallback(AnimationHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                this.holder.onResult(((FirebaseFailure) result).message);
                return;
            default:
                this.holder.onResult(((TokenResult) result).token);
                return;
        }
    }
}
