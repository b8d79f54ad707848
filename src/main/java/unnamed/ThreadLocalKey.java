/*
 * Wraps a ThreadLocal so it can serve as a CacheSource key; equals and hashCode delegate to the
 * wrapped object.
 */
package unnamed;

/**
 * A {@link CacheSource} that wraps a {@link ThreadLocal}.
 *
 */
public final class ThreadLocalKey implements CacheSource {

  public final ThreadLocal<?> threadLocal;

  public ThreadLocalKey(ThreadLocal<?> threadLocal) {
    this.threadLocal = threadLocal;
  }

  /**
   * ThreadLocal does not override equals, so two keys match only when they wrap the same
   * ThreadLocal instance.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ThreadLocalKey)) return false;

    ThreadLocalKey that = (ThreadLocalKey) o;
    return threadLocal.equals(that.threadLocal);
  }

  @Override
  public final int hashCode() {
    return threadLocal.hashCode();
  }

  @Override
  public final String toString() {
    return "ThreadLocalKey(threadLocal=" + threadLocal + ")";
  }
}
