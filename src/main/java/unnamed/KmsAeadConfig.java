/*
 * Builds static configuration for remote AEAD keys when the class loads. It first creates a
 * binding from RemoteAeadKey to AeadPrimitive, then runs RegistryInit.init(). After that it
 * creates a key-manager spec for the Tink KmsAeadKey type with REMOTE key material, and a template
 * registry.
 */
package unnamed;

public abstract class KmsAeadConfig {
    public static final KeyPrimitiveBinding keyManagerRegistry;
    public static final KeyManagerSpec kmsAeadKeyType;
    public static final TemplateRegistry keyTemplateRegistry;

    static {
        KeyFunction factory = new KeyFunction(1);
        keyManagerRegistry = new KeyPrimitiveBinding(RemoteAeadKey.class, AeadPrimitive.class, factory);
        RegistryInit.init();
        kmsAeadKeyType = new KeyManagerSpec("type.googleapis.com/google.crypto.tink.KmsAeadKey", AeadPrimitive.class, KeyMaterialKind.REMOTE);
        keyTemplateRegistry = new TemplateRegistry(9);
    }
}
