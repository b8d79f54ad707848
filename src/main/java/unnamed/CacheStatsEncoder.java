/*
 * Writes a CacheStats value's two byte counts as long fields through a ValueWriter context. It
 * uses one shared encoder instance and two field descriptors built once in the static block.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/** Encodes cache size stats. */
public final class CacheStatsEncoder implements ObjectEncoder {
  public static final CacheStatsEncoder instance = new CacheStatsEncoder();

  public static final FieldDescriptor CURRENT_CACHE_SIZE_BYTES;

  public static final FieldDescriptor MAX_CACHE_SIZE_BYTES;

  static {
    // Each descriptor pairs its field name with a ProtobufTag stored under the ProtobufProperty
    // key: the current size gets tag 1 and the maximum size gets tag 2.
    ProtobufTag currentTag = new ProtobufTag(1);
    HashMap<Class<?>, Object> currentProperties = new HashMap<>();
    currentProperties.put(ProtobufProperty.class, currentTag);
    CURRENT_CACHE_SIZE_BYTES = new FieldDescriptor(Collections.unmodifiableMap(new HashMap<>(currentProperties)), "currentCacheSizeBytes");
    ProtobufTag maxTag = new ProtobufTag(2);
    HashMap<Class<?>, Object> maxProperties = new HashMap<>();
    maxProperties.put(ProtobufProperty.class, maxTag);
    MAX_CACHE_SIZE_BYTES = new FieldDescriptor(Collections.unmodifiableMap(new HashMap<>(maxProperties)), "maxCacheSizeBytes");
  }

  @Override
  public void encode(Object value, Object context) throws IOException {
    // Both casts throw ClassCastException unless the arguments are a CacheStats and a ValueWriter.
    CacheStats stats = (CacheStats) value;
    ValueWriter objectEncoderContext = (ValueWriter) context;
    // The current size is written before the maximum.
    objectEncoderContext.writeLong(CURRENT_CACHE_SIZE_BYTES, stats.currentCacheSizeBytes);
    objectEncoderContext.writeLong(MAX_CACHE_SIZE_BYTES, stats.maxCacheSizeBytes);
  }
}
