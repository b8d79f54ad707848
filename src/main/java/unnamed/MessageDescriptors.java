/*
 * Holds one shared stringDescriptor, built once during class initialization from the STRING and
 * MESSAGE constants and a default value.
 */
package unnamed;

public abstract class MessageDescriptors {
  public static final dramerex.ek1 stringDescriptor;

  static {
    ScalarType stringType = dramerex.tn3.STRING;
    MessageType messageType = dramerex.tn3.MESSAGE;
    dramerex.pz2 defaultValue = dramerex.pz2.p();
    stringDescriptor = new dramerex.ek1(stringType, messageType, defaultValue);
  }

}
