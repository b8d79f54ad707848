/*
 * Callback interface that receives a single untyped result object.
 */
package unnamed;

public interface ResultCallback4 {

    void setResult(Object obj);
}
