/*
 * A node that sorts after every other node: a and compareTo return 0 only for the same instance
 * and 1 otherwise, and equals is identity, so no other node can ever match it.
 */
package unnamed;

/**
 * A special node that always compares larger than any other node
 */
public final class MaxNode extends BaseNode {
    @Override
    public final boolean G(Path3 path) {
        return false;
    }

    /**
     * Only SELF_KEY resolves to this node itself; any other key gives ys0.e.
     */
    @Override
    public final Child d(Path3 path) {
        if (path.equals(Path3.SELF_KEY)) {
            return this;
        } else {
            return ys0.e;
        }
    }

    @Override
    public final int a(Child other) {
        if (other == this) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final int compareTo(Object o) {
        // The cast throws ClassCastException when the argument is not a Child.
        if ((Child) o == this) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Child j() {
        return this;
    }

    @Override
    public final String toString() {
        return "<Max Node>";
    }
}
