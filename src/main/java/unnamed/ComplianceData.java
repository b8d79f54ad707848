/*
 * Value object keyed by a privacy context, whose product id origin is fixed, so equality turns on
 * the context alone. Hashing and the text form both fold in that fixed EVENT_OVERRIDE origin.
 */
package unnamed;

public final class ComplianceData extends ComplianceBase {

  public final PrivacyContext privacyContext;

  // The product id origin is always EVENT_OVERRIDE.
  public ComplianceData(PrivacyContext privacyContext) {
    this.privacyContext = privacyContext;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ComplianceBase) {
      PrivacyContext otherContext = ((ComplianceData) o).privacyContext;
      if (this.privacyContext.equals(otherContext)) {
        ProductIdOrigin origin = ProductIdOrigin.EVENT_OVERRIDE;
        if (origin.equals(origin)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies the context hash XOR 1000003 by 1000003, then XORs in the fixed origin's hash, so
    // equal contexts always give equal hashes.
    return (privacyContext.hashCode() ^ 1000003) * 1000003 ^ ProductIdOrigin.EVENT_OVERRIDE.hashCode();
  }

  @Override
  public String toString() {
    return "ComplianceData{privacyContext=" + privacyContext + ", productIdOrigin="
        + ProductIdOrigin.EVENT_OVERRIDE + "}";
  }

}
