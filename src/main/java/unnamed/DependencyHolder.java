/*
 * Keeps obj as key beside a StyleAttributes built from both descriptors, obj and 4.
 */
package unnamed;

public final class DependencyHolder {
    public final StyleAttributes store;
    public final Object key;

    public DependencyHolder(TypeDescriptor first, TypeDescriptor second, Object obj) {
        this.store = new StyleAttributes(first, second, obj, 4);
        this.key = obj;
    }
}
