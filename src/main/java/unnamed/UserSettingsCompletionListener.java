/*
 * Firebase completion listener for a user-settings write. It passes the result on at once as a
 * TaskRunnable of kind 1 on AppContext.executor, together with the client, the error (null on
 * success), the callback, the headers and the cache flag.
 */
package unnamed;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.valrotor.easybudget.AppContext;

import java.util.HashMap;

public final class UserSettingsCompletionListener implements DatabaseReference.CompletionListener {
  public final ConnectionOwner client;
  /**
   * This flag is only forwarded to the TaskRunnable and is not read here.
   */
  public final boolean useCache;
  public final UserSettingsCallback request;
  public final HashMap headers;

  public UserSettingsCompletionListener(
      ConnectionOwner client, boolean useCache, UserSettingsCallback request, HashMap headers) {
    this.client = client;
    this.useCache = useCache;
    this.request = request;
    this.headers = headers;
  }

  /**
   * Does no work on the calling thread. The error, request, headers and cache flag go to the
   * app's executor.
   */
  @Override
  public final void onComplete(DatabaseError databaseError, DatabaseReference ref) {
    // The client is copied into a local before the runnable is built.
    ConnectionOwner clientWrapper = this.client;
    AppContext.executor
        .execute(
                new TaskRunnable(
                    1, clientWrapper, databaseError, this.request, this.headers, this.useCache));
  }
}
