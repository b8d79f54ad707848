/*
 * A frame that can return the frame of its caller, so that a chain of frames can be walked.
 */
package unnamed;

public interface CallerFrame {
    public CallerFrame getCallerFrame();
}
