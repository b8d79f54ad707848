/*
 * Enum of four logging environments whose numbers 0 to 3 are returned by getNumber through the
 * ProtoEnum interface.
 */
package unnamed;

public enum LogEnvironment
    implements ProtoEnum {
  LOG_ENVIRONMENT_UNKNOWN(0),
  LOG_ENVIRONMENT_AUTOPUSH(1),
  LOG_ENVIRONMENT_STAGING(2),
  LOG_ENVIRONMENT_PROD(3),

  ;

  public final int value;

  LogEnvironment(int value) {
    this.value = value;
  }

  /**
   * @return The number of this enum constant.
   */
  @Override
  public final int getNumber() {
    return value;
  }
}
