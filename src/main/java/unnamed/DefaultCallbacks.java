/*
 * Default callbacks where onStart does nothing and each continuation-taking method returns
 * UnitResult.INSTANCE at once, so implementers override only what they need.
 */
package unnamed;

public interface DefaultCallbacks {

  public default void onStart() {
  }

  public default Object setHasOptionsMenu(Continuation4 continuation) {
    return UnitResult.INSTANCE;
  }

  public default Object onFlagChanged(boolean flag, Continuation4 continuation) {
    return UnitResult.INSTANCE;
  }

  public default Object onFlagUpdated(boolean flag, Continuation4 continuation) {
    return UnitResult.INSTANCE;
  }
}
