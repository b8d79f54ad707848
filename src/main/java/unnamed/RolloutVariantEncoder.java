/*
 * Writes a rollout assignment as two named fields, rolloutId then variantId, through the context.
 * The object must be a RolloutAssignmentValue and the context a ValueWriter, or the casts throw.
 * INSTANCE and both descriptors are shared constants.
 */
package unnamed;

import java.io.IOException;

/**
 * An {@link ObjectEncoder} for {@link RolloutAssignment} instances.
 */
public final class RolloutVariantEncoder implements ObjectEncoder {
  public static final RolloutVariantEncoder INSTANCE = new RolloutVariantEncoder();
  public static final FieldDescriptor ROLLOUT_ID = FieldDescriptor.of("rolloutId");
  public static final FieldDescriptor VARIANT_ID = FieldDescriptor.of("variantId");

  @Override
  public void encode(Object obj, Object objectEncoderContext)
      throws IOException {
    RolloutAssignment rolloutVariant = (RolloutAssignment) obj;
    ValueWriter dataEncoderContext = (ValueWriter) objectEncoderContext;
    dataEncoderContext.writeObject(ROLLOUT_ID,
        ((RolloutAssignmentValue) rolloutVariant).rolloutId);
    dataEncoderContext.writeObject(VARIANT_ID,
        ((RolloutAssignmentValue) rolloutVariant).variantId);
  }
}
