/*
 * Immutable snapshot of battery level and velocity, proximity, orientation and RAM and disk usage.
 * Every field is compared in equals and mixed into hashCode with the multiplier 1000003.
 */
package unnamed;

public final class DeviceState extends AbstractDevice {
    /**
     * Boxed so it may be null; equals treats two nulls as equal, and hashCode counts null as 0.
     */
    public final Double batteryLevel;
    public final int batteryVelocity;
    public final boolean proximityOn;
    public final int orientation;
    public final long ramUsed;
    public final long diskUsed;

    public DeviceState(Double batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long ramUsed, long diskUsed) {
        this.batteryLevel = batteryLevel;
        this.batteryVelocity = batteryVelocity;
        this.proximityOn = proximityOn;
        this.orientation = orientation;
        this.ramUsed = ramUsed;
        this.diskUsed = diskUsed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AbstractDevice) {
            AbstractDevice other = (AbstractDevice) obj;
            Double level = this.batteryLevel;
            if (level == null ? ((DeviceState) other).batteryLevel == null : level.equals(((DeviceState) other).batteryLevel)) {
                DeviceState device = (DeviceState) other;
                if (this.batteryVelocity == device.batteryVelocity && this.proximityOn == device.proximityOn && this.orientation == device.orientation && this.ramUsed == device.ramUsed && this.diskUsed == device.diskUsed) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Double level = this.batteryLevel;
        // The proximity flag hashes as 1231 for true and 1237 for false, the values
        // Boolean.hashCode uses.
        int hash = ((((((((level == null ? 0 : level.hashCode()) ^ 1000003) * 1000003) ^ this.batteryVelocity) * 1000003) ^ (this.proximityOn ? 1231 : 1237)) * 1000003) ^ this.orientation) * 1000003;
        long ram = this.ramUsed;
        // Folds the long into an int by xoring its high and low halves, as Long.hashCode does; for
        // example, 4294967297 (2^32 + 1) folds to 1 ^ 1 = 0.
        int ramHash = (int) (ram ^ (ram >>> 32));
        long disk = this.diskUsed;
        return ((hash ^ ramHash) * 1000003) ^ ((int) (disk ^ (disk >>> 32)));
    }

    @Override
    public final String toString() {
        // Fields appear in the text in the constructor's parameter order.
        return StringBuilderUtils.appendAndBuild(new StringBuilder("Device{batteryLevel=").append(this.batteryLevel).append(", batteryVelocity=").append(this.batteryVelocity).append(", proximityOn=").append(this.proximityOn).append(", orientation=").append(this.orientation).append(", ramUsed=").append(this.ramUsed).append(", diskUsed="), this.diskUsed, "}");
    }
}
