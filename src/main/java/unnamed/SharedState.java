/*
 * Single shared instance holding a LockHandle and a mutable version counter.
 */
package unnamed;

public final class SharedState {
   public static final SharedState INSTANCE = new SharedState();
   public final LockHandle lock = new LockHandle();
   public int version;
}
