/*
 * Builds one shared default schema at class load from the string and message field types and a
 * registry.
 */
package unnamed;

public abstract class DefaultSchemaHolder {
    public static final dramerex.ek1 defaultSchema;

    static {
        ScalarType scalarType = dramerex.tn3.STRING;
        MessageFieldType messageType = dramerex.tn3.MESSAGE;
        dramerex.yo registry = dramerex.yo.o();
        defaultSchema = new dramerex.ek1(scalarType, messageType, registry);
    }
}
