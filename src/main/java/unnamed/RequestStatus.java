/*
 * Holds two shared b7 constants, NONE and PENDING, each built with 7.
 */
package unnamed;

public abstract class RequestStatus {
    public static final b7 NONE = new b7("NONE", 7);
    public static final b7 PENDING = new b7("PENDING", 7);
}
