/*
 * Lists three kinds of change: none, an addition, or a removal.
 */
package unnamed;

public enum ChangeOperation {
  NO_OP,
  ADD,
  REMOVE
}
