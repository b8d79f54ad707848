/*
 * Lists a user's enrollment progress, from not logged in to enrolled and verified.
 */
package unnamed;

public enum EnrollmentState {
   NOT_LOGGED_IN,
   NOT_ENROLLED,
   ENROLLED_BUT_UNVERIFIED,
   ENROLLED_AND_VERIFIED;
}
