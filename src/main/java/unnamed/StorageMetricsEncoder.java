/*
 * Writes a MetricsRecord's storageMetrics value through a ValueWriter under one shared field
 * descriptor named "storageMetrics", which carries a ProtoFieldImpl built with 1; callers use the
 * single INSTANCE.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements MessageEncoder {
  public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
  public static final FieldSpec storageMetricsDescriptor;

  static {
    ProtoFieldImpl protoField = new ProtoFieldImpl(1);
    HashMap map = new HashMap<>();
    map.put(ProtoField.class, protoField);
    // The annotation map is copied and wrapped unmodifiable, so the descriptor's map cannot change
    // afterwards.
    storageMetricsDescriptor = new FieldSpec(Collections.unmodifiableMap(new HashMap<>(map)), "storageMetrics");
  }

  @Override
  public void encode(Object value, Object object) throws IOException {
    MetricsRecord record = (MetricsRecord) value;
    ((ValueWriter) object).writeObject(storageMetricsDescriptor, record.storageMetrics);
  }
}
