package unnamed;

/**
 * Lifecycle listener that is notified on resume.
 */
public interface Resumable extends LifecycleListener {

  /** Called when the component resumes. */
  void onResume();
}
