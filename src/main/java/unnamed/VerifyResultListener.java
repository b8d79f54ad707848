package unnamed;

import com.valrotor.easybudget.userAndSync.TwoFaVerifyCallback;

/** Runs when the sign-in after the 2FA step ends: the 2FA page's controls are usable again. */
public final class VerifyResultListener implements Runnable {
    public final TwoFaVerifyCallback callback;
    public final int kind;

    public VerifyResultListener(TwoFaVerifyCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (callback.fragment.rootView != null) callback.fragment.onVerificationFailed(false);
    }
}
