/*
 * Immutable pair of a uz name and an sl2 node with value equality, plus two shared constant
 * instances.
 */
package unnamed;

public final class NamedNode {
    public static final NamedNode EMPTY_NAMED_NODE = new NamedNode(uz.b, ys0.e);
    public static final NamedNode SENTINEL_NAMED_NODE = new NamedNode(uz.c, sl2.Eo);
    public final uz name;
    public final sl2 node;

    public NamedNode(uz name, sl2 node) {
        this.name = name;
        this.node = node;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Equality needs the exact same class, not a subclass, then equal names and equal nodes.
        if (object != null && NamedNode.class == object.getClass()) {
            NamedNode namedNode = (NamedNode) object;
            if (name.equals(namedNode.name)) {
                return node.equals(namedNode.node);
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a name.a hash of 2 and a node hash of 5 give 2 * 31 + 5 = 67.
        return (name.a.hashCode() * 31) + node.hashCode();
    }

    @Override
    public final String toString() {
        return "NamedNode{name=" + name + ", node=" + node + "}";
    }
}
