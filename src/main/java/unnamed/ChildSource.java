/*
 * An iterable that can also hand out a nested iterable for a given index.
 */
package unnamed;

public interface ChildSource extends SimpleIterable {
    SimpleIterable getChild(int index);

}
