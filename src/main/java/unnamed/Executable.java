/*
 * Declares a single no-argument action that is run through execute().
 */
package unnamed;

public interface Executable {
    void execute();
}
