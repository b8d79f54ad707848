/*
 * Value object pairing a network type with a mobile subtype, either of which may be null, with
 * matching equals, hashCode and toString.
 */
package unnamed;

public final class ConnectionInfo extends AbstractConnectionInfo {
    public final ConnectionType networkType;
    public final MobileNetworkSubtype mobileSubtype;

    public ConnectionInfo(ConnectionType networkType, MobileNetworkSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AbstractConnectionInfo) {
            AbstractConnectionInfo other = (AbstractConnectionInfo) obj;
            ConnectionType type = this.networkType;
            // Each field matches when both sides are null or when equals() holds, so two instances
            // with all fields null compare equal.
            if (type == null ? ((ConnectionInfo) other).networkType == null : type.equals(((ConnectionInfo) other).networkType)) {
                MobileNetworkSubtype subtype = this.mobileSubtype;
                if (subtype == null ? ((ConnectionInfo) other).mobileSubtype == null : subtype.equals(((ConnectionInfo) other).mobileSubtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int typeHash;
        ConnectionType type = this.networkType;
        int subtypeHash = 0;
        if (type == null) {
            typeHash = 0;
        } else {
            typeHash = type.hashCode();
        }
        // Starts from the type's hash, xors it with 1000003 and multiplies by 1000003, then xors
        // in the subtype's hash; a null field contributes 0.
        int result = (typeHash ^ 1000003) * 1000003;
        MobileNetworkSubtype subtype = this.mobileSubtype;
        if (subtype != null) {
            subtypeHash = subtype.hashCode();
        }
        return result ^ subtypeHash;
    }

    @Override
    public final String toString() {
        // The text labels the class NetworkConnectionInfo.
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}
