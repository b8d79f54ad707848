/*
 * Completes a TaskCompletionSource once a database operation reports back, turning the callback's
 * outcome into a Task result.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseException;

public final class DatabaseCompletionAdapter implements EventCallback {
    public final TaskCompletionSource completionSource;
    public DatabaseCompletionAdapter(TaskCompletionSource tcs) { this.completionSource = tcs; }

    @Override
    public final void onEvent(DatabaseError error, DatabaseRef databaseReference) {
        TaskCompletionSource tcs = this.completionSource;
        // A non-null error fails the task with its message; a null error completes it with a null
        // result.
        if (error != null) {
            tcs.setException(new DatabaseException("Firebase Database error: " + error.message));
        } else {
            tcs.setResult(null);
        }
    }
}
