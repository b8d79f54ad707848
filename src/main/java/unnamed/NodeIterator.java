package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeCursorBase implements Iterator {
    /** Next entry to return. */
    public RegistryEntry next;

    /** Last entry to return. */
    public RegistryEntry end;

    /**
     * Traversal direction, 0 or 1; selects which link {@link #advance} follows.
     */
    public final int direction;

    /**
     * Constructor with entry to start at, last entry and traversal
     * direction.
     *
     * @param next Initial value of {@link #next}
     * @param end Initial value of {@link #end}
     * @param direction Initial value of {@link #direction}
     */
    public NodeIterator(RegistryEntry next, RegistryEntry end, int direction) {
        this.direction = direction;
        this.end = end;
        this.next = next;
    }

    // Keeps the cursor valid when entry u goes away.
    @Override
    public final void onEntryRemoved(RegistryEntry u) {
        if (end == u && u == next) {
            end = next = null;
        }

        if (end == u) {
            end = switch (direction) {
                case 0 -> end.forward;
                default -> end.backward;
            };
        }

        if (next == u) {
            next = next != end && ((end != null)) ? advance(next) : null;
        }
    }

    // Moves from an entry by one place according to the
    // traversal direction (see #direction).
    public final RegistryEntry advance(RegistryEntry u) {
        return switch (direction) {
            case 0 -> u.backward;
            default -> u.forward;
        };
    }

    @Override
    public final boolean hasNext() {
        return next != null;
    }

    @Override
    public final Object next() {
        RegistryEntry e = next;
        next = next != end && ((end != null)) ? advance(next) : null;
        return e;
    }

}
