/*
 * Suspend-style store API in which read and write each take an entry id and a continuation and
 * return an Object.
 */
package unnamed;

public interface SuspendStore {
    Object read(long entryId, SuspendCallback continuation);

    Object write(long entryId, SuspendCallback continuation);
}
