/*
 * Holds a single ek1 schema built once at class load from tn3.STRING, tn3.MESSAGE and yo.o().
 */
package unnamed;

public abstract class MessageSchemaHolder {
  public static final dramerex.ek1 SCHEMA;

  static {
    ScalarType string = dramerex.tn3.STRING;
    MessageType message = dramerex.tn3.MESSAGE;
    dramerex.yo emptyInstance = dramerex.yo.o();
    SCHEMA = new dramerex.ek1(string, message, emptyInstance);
  }
}
