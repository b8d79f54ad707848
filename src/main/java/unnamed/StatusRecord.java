/*
 * Value type that pairs an int state with a list; equals and hashCode ask BundleUtils whether the
 * list counts for that state.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class StatusRecord {

  /**
   * Shared default with state 2 and a null list.
   */
  public static final StatusRecord DEFAULT_INSTANCE;

  public int state;
  public List items;

  static {
    StatusRecord record = new StatusRecord();
    record.state = 2;
    DEFAULT_INSTANCE = record;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || !(o instanceof StatusRecord)) {
      return false;
    }
    StatusRecord other = (StatusRecord) o;
    if (state != other.state) {
      return false;
    }
    // Kind 0 compares the lists with null-safe equality, kind 1 ignores them, and any other kind
    // makes two distinct records unequal even when their states match.
    switch (BundleUtils.stateKind(state)) {
      case 0:
        return items == other.items || (items != null && items.equals(other.items));
      case 1:
        return true;
      default:
        return false;
    }
  }

  @Override
  public final int hashCode() {
    // The list is hashed as null for kind 1, which agrees with equals ignoring it there.
    return Arrays.hashCode(
        new Object[] {BundleUtils.stateHash(state), BundleUtils.stateKind(state) == 1 ? null : items});
  }

  @Override
  public final String toString() {
    return ReflectionStringer.INSTANCE.stringify(this, false);
  }
}
