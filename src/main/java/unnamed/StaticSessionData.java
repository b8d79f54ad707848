/*
 * Immutable holder that groups app, OS and device session data, with value-based equality and a
 * readable toString.
 */
package unnamed;

public final class StaticSessionData {
  public final SessionAppData appData;
  public final SessionOsData osData;

  public final SessionDeviceData deviceData;

  public StaticSessionData(SessionAppData appData, SessionOsData osData, SessionDeviceData deviceData) {
    this.appData = appData;
    this.osData = osData;
    this.deviceData = deviceData;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof StaticSessionData)) {
      return false;
    }

    StaticSessionData other = (StaticSessionData) obj;
    // Calls equals on each of this object's fields, so none of them may be null; the same holds
    // for hashCode.
    return this.appData.equals(other.appData)
            && this.osData.equals(other.osData)
            && this.deviceData.equals(other.deviceData);
  }

  @Override
  public final int hashCode() {
    // Mixes the three field hashes by XOR and by multiplying by 1000003. Int overflow simply
    // wraps, which is harmless for a hash.
    return (((this.appData.hashCode() ^ 1000003) * 1000003 ^ this.osData.hashCode()) * 1000003)
            ^ this.deviceData.hashCode();
  }

  @Override
  public final String toString() {
    return "StaticSessionData{appData="
            + this.appData
            + ", osData="
            + this.osData
            + ", deviceData="
            + this.deviceData
            + "}";
  }
}
