/*
 * Protobuf-lite message, built on the shaded Tink GeneratedMessageLite, with a version and an
 * optional params field. The static block creates a single default instance and registers it, and
 * both newBuilder and parseFrom start from that instance. setParams also sets bit 1 of bitField0_
 * to mark params as present. getParams returns the KeyParamsProto default when no params are
 * stored. The dispatcher i answers the base class's generic requests by id.
 */
package unnamed;

public final class KeyFormatProto extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite {

	private static final KeyFormatProto DEFAULT_INSTANCE;
	public static final int PARAMS_FIELD_NUMBER = 3;
	/**
	 * Volatile so that the double-checked creation in i hands other threads a fully built parser;
	 * the second read inside the lock stops two parsers from being created.
	 */
	private static volatile ProtoParser PARSER;
	public static final int VERSION_FIELD_NUMBER = 1;
	private int bitField0_;
	private KeyParamsProto params_;
	private int version_;

	static {
		KeyFormatProto keyFormatProto = new KeyFormatProto();
		DEFAULT_INSTANCE = keyFormatProto;
		com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(KeyFormatProto.class, keyFormatProto);
	}

	public static ProtoKeyWrapper newBuilder() {
		return (ProtoKeyWrapper) DEFAULT_INSTANCE.createBuilder();
	}

	public static KeyFormatProto parseFrom(Bounds bounds, ExtensionTable registry) {
		return (KeyFormatProto) com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.s(DEFAULT_INSTANCE, bounds, registry);
	}

	public final void setParams(KeyParamsProto params) {
		this.params_ = params;
		this.bitField0_ |= 1;
	}

	/**
	 * getMethodId results map as follows: 0 returns byte 1, 2 returns schema info with the field
	 * names in declaration order, 3 a fresh message, 4 a builder, 5 the default instance and 6 the
	 * lazily created shared parser.
	 */
	@Override
	public final Object i(int value) {
		int methodId = BundleUtils.getMethodId(value);
		if (methodId != 0) {
			if (methodId != 2) {
				if (methodId != 3) {
					if (methodId != 4) {
						if (methodId != 5) {
							if (methodId == 6) {
								ProtoParser parser = PARSER;
								if (parser == null) {
									synchronized (KeyFormatProto.class) {
										parser = PARSER;
										if (parser == null) {
											parser = new LazyMessageParser();
											PARSER = parser;
										}
									}
								}
								return parser;
							}
							throw null;
						} else {
							return DEFAULT_INSTANCE;
						}
					} else {
						return new ProtoKeyWrapper(DEFAULT_INSTANCE);
					}
				} else {
					return new KeyFormatProto();
				}
			} else {
				Object[] fieldNames = new Object[]{"bitField0_", "version_", "params_"};
				KeyFormatProto defaultInstance = DEFAULT_INSTANCE;
				return new SchemaInfo(defaultInstance, "", fieldNames);
			}
		} else {
			return (byte) 1;
		}
	}

	public final KeyParamsProto getParams() {
		KeyParamsProto params = this.params_;
		return params == null ? KeyParamsProto.getDefaultInstance() : params;
	}

	public final int getVersion() {
		return this.version_;
	}
}
