/*
 * Something that reports whether it can be used and runs a job by id and page id with a
 * continuation.
 */
package unnamed;

public interface Invoker {
    boolean isAvailable();

    Object invoke(String jobId, int pageId, Continuation2 continuation2);
}
