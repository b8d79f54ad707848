/*
 * Value type describing one loaded binary image by base address, size, name and optional uuid,
 * with field-by-field equality and a matching hash.
 */
package unnamed;

public final class BinaryImageInfo extends AbstractBinaryImage {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    public BinaryImageInfo(long baseAddress, long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AbstractBinaryImage) {
            BinaryImageInfo other = (BinaryImageInfo) (AbstractBinaryImage) obj;
            // name is compared with equals, so it must be non-null; uuid may be null, and a null
            // uuid equals only another null.
            if (this.baseAddress == other.baseAddress && this.size == other.size && this.name.equals(other.name)) {
                String otherUuid = other.uuid;
                String ownUuid = this.uuid;
                if (ownUuid == null ? otherUuid == null : ownUuid.equals(otherUuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long value = this.baseAddress;
        // Folds the 64-bit address into 32 bits: 0x100000002 XOR its high word 0x1 gives
        // 0x100000003, whose low 32 bits are 3.
        int hash = (int)(value ^ value >>> 32);
        value = this.size;
        hash = (hash ^ 1000003) * 1000003 ^ (int)(value ^ value >>> 32);
        hash = (hash ^ this.name.hashCode()) * 1000003;
        String uuid = this.uuid;
        // A null uuid contributes 0 to the final XOR.
        int uuidHash = uuid == null ? 0 : uuid.hashCode();

        return hash ^ uuidHash;
    }

    @Override
    public final String toString() {
        return "BinaryImage{baseAddress=" + this.baseAddress + ", size=" + this.size + ", name=" + this.name + ", uuid=" + this.uuid + "}";
    }
}
