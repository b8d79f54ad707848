/*
 * A single-method interface that maps one object to another.
 */
package unnamed;

public interface ObjectFunction {
    Object apply(Object v);

}
