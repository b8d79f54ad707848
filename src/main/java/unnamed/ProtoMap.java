/*
 * LinkedHashMap that can be frozen and that compares and hashes byte[] keys and values by content.
 * Every mutating override calls checkMutable first, so a frozen map rejects changes through
 * MutabilityChecks.throwUnsupported. EMPTY is the shared frozen instance, and mutableCopy gives an
 * editable map from any ProtoMap. put and putAll also reject null keys and values.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ProtoMap extends LinkedHashMap  {

	public static final ProtoMap EMPTY;

	static {
		ProtoMap adapterMap = new ProtoMap();
		EMPTY = adapterMap;
		adapterMap.mutable = false;
	}

	public boolean mutable;

	public ProtoMap() {
		this.mutable = true;
	}

	/**
	 * mutable stays false here, so the copy is frozen unless the caller sets the flag, as
	 * mutableCopy does.
	 */
	public ProtoMap(Map map) {
		super(map);
	}

	public final void checkMutable() {
		if (!this.mutable) {
			MutabilityChecks.throwUnsupported();
		}
	}

	public final ProtoMap mutableCopy() {
		if (this.isEmpty()) {
			return new ProtoMap();
		}
		ProtoMap adapterMap = new ProtoMap(this);
		adapterMap.mutable = true;
		return adapterMap;
	}

	@Override
	public final void clear() {
		this.checkMutable();
		super.clear();
	}

	@Override
	public final Set entrySet() {
		return this.isEmpty() ? Collections.EMPTY_SET : super.entrySet();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			if (this == map) {
				return true;
			}
			if (this.size() != map.size()) {
				return false;
			}
			for (Map.Entry entry : (Set<Map.Entry>) this.entrySet()) {
				if (!map.containsKey(entry.getKey())) {
					return false;
				}
				Object e = entry.getValue();
				Object value = map.get(entry.getKey());
				// byte[] values are compared with Arrays.equals because array equals only checks
				// identity; every other value uses its own equals.
				if (!(e instanceof byte[] && value instanceof byte[])) {
					if (!e.equals(value)) {
						return false;
					}
				} else if (!Arrays.equals((byte[]) e, (byte[]) value)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int i = 0;
		for (Map.Entry entry : (Set<Map.Entry>) this.entrySet()) {
			Object key = entry.getKey();
			int valueHash = 1;
			int keyHash;
			if (key instanceof byte[]) {
				byte[] bytes = (byte[]) key;
				int length = bytes.length;
				Charset charset = ProtoEncoding.charset;
				// The content hash is seeded with the length, and a result of 0 becomes 1.
				// Example: {1, 2} starts at 2, then 2*31+1 = 63, then 63*31+2 = 1955.
				keyHash = length;
				for (int j = 0; j < length; j++) {
					keyHash = keyHash * 31 + bytes[j];
				}
				if (keyHash == 0) {
					keyHash = 1;
				}
			} else {
				keyHash = key.hashCode();
			}
			Object value = entry.getValue();
			if (value instanceof byte[]) {
				byte[] bytes = (byte[]) value;
				int length = bytes.length;
				Charset charset = ProtoEncoding.charset;
				int hash = length;
				for (int j = 0; j < length; j++) {
					hash = hash * 31 + bytes[j];
				}
				if (hash != 0) {
					valueHash = hash;
				}
			} else {
				valueHash = value.hashCode();
			}
			// Each entry adds key-hash XOR value-hash to the sum, so the result does not depend on
			// iteration order.
			i += keyHash ^ valueHash;
		}
		return i;
	}

	@Override
	public final Object put(Object key, Object value) {
		this.checkMutable();
		Charset charset = ProtoEncoding.charset;
		// getClass on a null key or value throws NullPointerException before anything is stored.
		key.getClass();
		value.getClass();
		return super.put(key, value);
	}

	@Override
	public final void putAll(Map map) {
		this.checkMutable();
		for (Object key : map.keySet()) {
			Charset charset = ProtoEncoding.charset;
			key.getClass();
			map.get(key).getClass();
		}
		super.putAll(map);
	}

	@Override
	public final Object remove(Object key) {
		this.checkMutable();
		return super.remove(key);
	}

}
