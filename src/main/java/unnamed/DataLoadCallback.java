package unnamed;

/**
 * The main-thread end of a background task run by TaskRunnable2 (case 28): receives the task's
 * result, or null when the task failed.
 */
public interface DataLoadCallback {
    void onDataLoaded(Object result);
}
