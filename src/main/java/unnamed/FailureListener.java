package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApiNotAvailableException;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class FailureListener implements OnFailureListener {
    public final int kind;

    public final Object target;

    public FailureListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (kind) {
            /* Left out: Firebase Realtime Database token-provider failure cases (library not served); no app path reaches them.
            case 0: {
                AnimationHolder self = (AnimationHolder) target;
                Executor executor = (ScheduledExecutorService) self.executor;
                StringCallback callback = (StringCallback) self.callback;
                executor.execute(new ErrorNotifier(callback, exception.getMessage(), 1));
                break;
            }
            */

            /* Left out: Firebase Realtime Database token-provider failure cases (library not served); no app path reaches them.
            case 1: {
                AnimationHolder self = (AnimationHolder) target;
                if ((exception instanceof FirebaseApiNotAvailableException) ||
                        (exception instanceof FirebaseNoSignedInUserException)) {
                    self.complete(null);
                } else {
                    Executor executor = (ScheduledExecutorService) self.executor;
                    StringCallback callback = (StringCallback) self.callback;
                    executor.execute(new ErrorNotifier(callback,
                            exception.getMessage(), 1));
                }
                break;
            }
            */

            default:
                TaskCompletionSource self = (TaskCompletionSource) target;
                self.setException(exception);
        }
    }
}
