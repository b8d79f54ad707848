package unnamed;

/**
 * The lock that the budget card loads of one BudgetsFragment share, so that they read the
 * database one at a time.
 */
public final class LoadLock {
}
