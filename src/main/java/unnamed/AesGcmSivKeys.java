/*
 * Sets up the shared objects for one kind of AES-GCM-SIV key when the class loads: a primitive
 * constructor, a key format, a keyset registry and key type information tagged as symmetric key
 * material.
 */
package unnamed;

public abstract class AesGcmSivKeys {
    public static final PrimitiveConstructor primitiveConstructor;
    public static final AesKeyFormat keyFormat;
    public static final KeysetRegistry keysetRegistry;
    public static final KeyTypeInfo keyTypeInfo;

    static {
        primitiveConstructor = new PrimitiveConstructor(SyncResult.class, AesGcmSivKey.class, new KeyCreator(23));
        keyFormat = new AesKeyFormat(4);
        keysetRegistry = new KeysetRegistry();
        // Registration runs after the registry is built and before the key type information is
        // made, so static-init order matters here.
        TinkRegistrar.register();
        keyTypeInfo = new KeyTypeInfo("type.googleapis.com/google.crypto.tink.AesGcmSivKey", AesGcmSivKey.class, KeyMaterialType.SYMMETRIC);
    }
}
