package unnamed;

/**
 * Single-method contract returning a dv3 for a boolean flag.
 */
public interface Provider2 {
   dv3 get(boolean flag);
}
