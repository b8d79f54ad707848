package unnamed;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchingCallback2 implements yg0 {
  public final StyleAttributes client;
  public final boolean useCache;
  public final PendingRequest request;
  public final HashMap headers;

  public DispatchingCallback2(
      StyleAttributes client, boolean useCache, PendingRequest request, HashMap headers) {
    this.client = client;
    this.useCache = useCache;
    this.request = request;
    this.headers = headers;
  }

  /**
   * Does no work on the calling thread. The error, request, headers and cache flag go to the
   * client's quaternary executor. The casts throw ClassCastException if those are not an
   * ExecutorSet and a ThreadPoolExecutor.
   */
  @Override
  public final void a(ug0 databaseError, zg0 ref) {
    StyleAttributes clientWrapper = this.client;
    ((ThreadPoolExecutor)
            ((ExecutorSet) clientWrapper.executors).quaternary)
        .execute(
                new TaskRunnable(
                    1, clientWrapper, databaseError, this.request, this.headers, this.useCache));
  }
}
