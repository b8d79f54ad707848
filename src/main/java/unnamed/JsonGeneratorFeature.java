/*
 * Generator features as bit masks by position: CAN_WRITE_BINARY_NATIVELY is 1,
 * CAN_WRITE_FORMATTED_NUMBERS is 2, both disabled by default.
 */
package unnamed;

public enum JsonGeneratorFeature implements MaskedFeature {
    CAN_WRITE_BINARY_NATIVELY,
    CAN_WRITE_FORMATTED_NUMBERS;

    public final int bitFlag = 1 << ordinal();

    JsonGeneratorFeature()
    {
    }
    @Override
    public final boolean isEnabled() { return false; }
    @Override
    public final int getMask() { return bitFlag; }
}
