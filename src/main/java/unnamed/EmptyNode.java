/*
 * Represents a node with no children, value or hash, shared through the INSTANCE singleton. Reads
 * return empty results, and updates that add nothing return the same instance. Only updateChild
 * and updateImmediateChild build real Nodes, wrapping a non-empty child in a fresh child map with
 * this empty node as priority.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyNode extends Node {
    public static final EmptyNode INSTANCE = new EmptyNode();

    @Override
    public final Child withPriority(Path2 path2) {
        return this;
    }

    @Override
    public final boolean hasChild(Path3 path3) {
        return false;
    }

    @Override
    public final Object getHashValue(boolean z) {
        return null;
    }

    /**
     * Builds from the innermost path segment outward. For a/b it calls updateImmediateChild(a,
     * updateImmediateChild(b, child)), so each level becomes a Node holding the next. An empty
     * path yields the child itself.
     */
    @Override
    public final Child updateChild(Path2 path2, Child child) {
        if (path2.isEmpty()) {
            return child;
        }
        return updateImmediateChild(path2.getFront(), updateChild(path2.getTailChange(), child));
    }

    @Override
    public final Child updateImmediateChild(Path3 key, Child newChildNode) {
        // Adding an empty child, or keying by ROOT, changes nothing, so the shared empty instance
        // is returned.
        if (newChildNode.isEmpty() || key.equals(Path3.ROOT)) {
            return this;
        }
        ChildMap childMap = new ChildMap(Node.comparator);
        ChildMapBase overwrittenChildren = childMap;
        boolean isEmpty = key.equals(Path3.ROOT);
        EmptyNode emptyNode = INSTANCE;
        if (isEmpty) {
            if (childMap.isEmpty()) {
                return emptyNode;
            }
            return new Node(overwrittenChildren, newChildNode);
        }
        if (childMap.containsKey(key)) {
            overwrittenChildren = childMap.removeChild(key);
        }
        if (!newChildNode.isEmpty()) {
            overwrittenChildren = overwrittenChildren.updateChild(newChildNode, key);
        }
        // The map started empty, so the result is a Node holding only the new child under key,
        // with the empty node as its priority.
        return overwrittenChildren.isEmpty() ? emptyNode : new Node(overwrittenChildren, emptyNode);
    }

    @Override
    public final Iterator reverseIterator() {
        return Collections.EMPTY_LIST.iterator();
    }

    @Override
    public final String getHash() {
        return "";
    }

    @Override
    public final int compareToNode(Child child) {
        // Sorts before every non-empty child and ties only with empty ones.
        return child.isEmpty() ? 0 : -1;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareToNode((Child) obj);
    }

    @Override
    public final Child getImmediateChild(Path3 path3) {
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof EmptyNode) {
            return true;
        }
        if (obj instanceof Child) {
            Child child = (Child) obj;
            // Another Child also counts as equal when it is empty and its priority equals this
            // empty node.
            if (child.isEmpty() && equals(child.getPriority())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getValue() {
        return null;
    }

    @Override
    public final int hashCode() {
        // The constant 0 keeps hash codes consistent across EmptyNode instances, which all equal
        // each other.
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final Iterator iterator() {
        return Collections.EMPTY_LIST.iterator();
    }

    @Override
    public final Child getPriority() {
        return this;
    }

    @Override
    public final Child updatePriorityNode(Child child) {
        return this;
    }

    @Override
    public final String getChildHash(int i) {
        return "";
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    @Override
    public final String toString() {
        return "<Empty Node>";
    }

    @Override
    public final Path3 getPredecessorChild(Path3 childKey) {
        return null;
    }
}
