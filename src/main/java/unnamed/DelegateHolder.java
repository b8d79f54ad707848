package unnamed;

/** Holds a single {@link dramerex.hr1} reference. */
public final class DelegateHolder {
  /**
   * Set once at construction and never replaced.
   */
  public final dramerex.hr1 delegate;

  public DelegateHolder(dramerex.hr1 delegate) {
    this.delegate = delegate;
  }
}
