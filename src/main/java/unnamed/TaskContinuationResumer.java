/*
 * Bridges a finished Task to an AwaitContinuation, turning its outcome into a resume with the
 * result, a resume with a FailureResult, or a cancel.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * OnCompleteListener which resumes a continuation with the Task result or
 * exception.
 *
 */
public final class TaskContinuationResumer
  implements OnCompleteListener {

  public final AwaitContinuation continuation;

  public TaskContinuationResumer(AwaitContinuation continuation) {
    this.continuation = continuation;
  }

  /**
   * The exception is checked before cancellation, so a failed task always resumes with
   * FailureResult; cancel is passed null.
   */
  @Override
  public final void onComplete(Task task) {
    Exception taskException = task.getException();
    if (taskException == null) {
      if (task.isCanceled()) {
        continuation.cancel(null);
        return;
      }
      continuation.resumeWith(task.getResult());
    } else {
      continuation.resumeWith(new FailureResult(taskException));
    }
  }
}
