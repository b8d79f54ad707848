/*
 * Declares a block-running collect with a continuation frame, plus a data-factory getter.
 */
package unnamed;

public interface SuspendDataSource {
    Object collect(Invokable2 block, ContinuationFrame continuation);

    BaseFactory getData();
}
