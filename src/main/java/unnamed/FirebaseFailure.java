package unnamed;

import com.google.firebase.FirebaseException;

/** A string value paired with an optional {@link FirebaseException}. */
public final class FirebaseFailure {
  /** The string value, checked on construction. */
  public final String message;

  /** The exception, if any. */
  public final FirebaseException exception;

  /**
   * The message must be non-null and is checked before any field is set. The exception may be
   * null.
   */
  public FirebaseFailure(String message, FirebaseException exception) {
    JsonUtils.checkNotNull(message);
    this.message = message;
    this.exception = exception;
  }
}
