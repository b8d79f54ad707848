/*
 * Builds a single shared schema object once at class load from a string scalar type, a message
 * type and a registry.
 */
package unnamed;

public abstract class MessageSchemaHolder2 {
    public static final dramerex.ek1 SCHEMA;

    static {
        ScalarType scalarType = dramerex.tn3.STRING;
        MessageType messageType = dramerex.tn3.MESSAGE;
        dramerex.ia registry = dramerex.ia.o();
        SCHEMA = new dramerex.ek1(scalarType, messageType, registry);
    }
}
