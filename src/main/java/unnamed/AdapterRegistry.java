/*
 * Looks up a ClassAdapter for a class, or tells whether one exists.
 */
package unnamed;

public interface AdapterRegistry {

    ClassAdapter getAdapter(Class clazz);

    boolean hasAdapter(Class clazz);
}
