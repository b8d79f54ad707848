/*
 * BaseOptions subclass that defaults to OptionPresets.STANDARD; loading the class also calls
 * LogProvider.getLogger().
 */
package unnamed;

public final class BaseLoggerSettings extends BaseOptions {

  static {
    LogProvider.getLogger();
  }

  public BaseLoggerSettings() {
    super(OptionPresets.STANDARD);
  }

  public BaseLoggerSettings(OptionSet builder) {
    super(builder);
  }

}
