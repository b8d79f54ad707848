/*
 * Single-method interface that supplies a ProvidedItem on request.
 */
package unnamed;

public interface ItemProvider {
    abstract ProvidedItem provideItem();
}
