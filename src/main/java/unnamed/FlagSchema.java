/*
 * Holds one static ek1 instance, built once when the class loads.
 */
package unnamed;

public abstract class FlagSchema {
  public static final dramerex.ek1 flagSchema;

  static {
    dramerex.ek1 schema = new dramerex.ek1(dramerex.tn3.STRING, dramerex.tn3.BOOL, false);
    flagSchema = schema;
  }
}
