/*
 * Holds a Class together with the KeyPrimitiveFactory given as its provider.
 */
package unnamed;

public final class TypeBinding {
    public final KeyPrimitiveFactory provider;
    public final Class type;

    public TypeBinding(Class type, KeyPrimitiveFactory provider) {
        this.provider = provider;
        this.type = type;
    }
}
