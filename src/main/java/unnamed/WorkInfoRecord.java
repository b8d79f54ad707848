/*
 * Adds nothing to WorkInfoBase; its constructor forwards id, state and tags.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class WorkInfoRecord extends WorkInfoBase {
    public WorkInfoRecord(UUID uuid, WorkState state, LinkedHashSet tags) {
        super(uuid, state, tags);
    }
}
