/*
 * Implements a lite protobuf message with a key size and optional params, in the style of Tink's
 * shaded protobuf runtime. A single static default instance backs newBuilder, parseFrom and the
 * dispatch method i. That method serves the runtime's requests for field metadata, new instances,
 * builders and a parser made once and shared. getParams never returns null and falls back to the
 * params default instance.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class KeyFormatMessage extends GeneratedMessageLite {
    public static final int KEY_SIZE_FIELD_NUMBER = 1;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static final KeyFormatMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    /**
     * Bit 1 records that params_ has been set. setKeySize doesn't touch this field.
     */
    private int bitField0_;
    private int keySize_;
    private KeyParams params_;

    static {
        KeyFormatMessage keyFormatMessage = new KeyFormatMessage();
        DEFAULT_INSTANCE = keyFormatMessage;
        GeneratedMessageLite.u(KeyFormatMessage.class, keyFormatMessage);
    }

    public static KeyFormatBuilder newBuilder() {
        return (KeyFormatBuilder) DEFAULT_INSTANCE.h();
    }

    public static KeyFormatMessage parseFrom(ByteString data, ExtensionRegistry extensionRegistry) {
        return (KeyFormatMessage) GeneratedMessageLite.s(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public final void setKeySize(int value) {
        this.keySize_ = value;
    }

    public final void setParams(KeyParams value) {
        this.params_ = value;
        this.bitField0_ |= 1;
    }

    @Override
    public final Object i(int method) {
        switch (BundleUtils.toMethodIndex(method)) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                // The names match the private fields, so renaming any of those fields needs this
                // array changed too.
                Object[] fieldNames = {"bitField0_", "keySize_", "params_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", fieldNames);
            case 3:
                return new KeyFormatMessage();
            case 4:
                return new KeyFormatBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // PARSER is volatile, so the unlocked first read either sees a fully built parser
                // or null and then rechecks under the lock.
                MessageParser parser = PARSER;
                if (parser == null) {
                    // Lazily create the parser once, guarded by the class lock
                    synchronized (KeyFormatMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
        }
    }

    public final int getKeySize() {
        return this.keySize_;
    }

    public final KeyParams getParams() {
        KeyParams keyParams = this.params_;
        // An unset field yields KeyParams.getDefaultInstance() rather than null.
        return keyParams == null ? KeyParams.getDefaultInstance() : keyParams;
    }
}
