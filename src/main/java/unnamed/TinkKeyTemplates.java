/*
 * Static setup for Tink XChaCha20Poly1305 keys: builds the primitive constructor, runs
 * KeyRegistrar.initialize, then creates the key type registry entry for that key type as
 * symmetric, a key format and a template cache built with 15.
 */
package unnamed;

public abstract class TinkKeyTemplates {
    public static final KeyFormat KEY_FORMAT;
    public static final KeyTypeRegistry KEY_TYPE_REGISTRY;
    public static final PrimitiveConstructor KEY_MANAGER;
    public static final KeyTemplateCache KEY_TEMPLATE_CACHE;

    static {
        KEY_MANAGER = new PrimitiveConstructor(KeyProto.class, KeyPrimitive.class, new SupportFunctions(9));
        KeyRegistrar.initialize();
        KEY_TYPE_REGISTRY = new KeyTypeRegistry("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key", KeyPrimitive.class, KeyType.SYMMETRIC);
        KEY_FORMAT = new KeyFormat();
        KEY_TEMPLATE_CACHE = new KeyTemplateCache(15);
    }
}
