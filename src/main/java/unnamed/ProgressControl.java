/*
 * Contract for reading and setting an integer progress, plus active and initialized states.
 */
package unnamed;

public interface ProgressControl {
    boolean isActive();

    void setProgress(int i);

    int getProgress();

    boolean isInitialized();
}
