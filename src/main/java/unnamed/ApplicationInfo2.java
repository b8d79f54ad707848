/*
 * Value object for application state: an execution record, custom attribute and internal key
 * lists, a background flag, current and per-process details, and a UI orientation. equals and
 * hashCode both cover every field and treat null as matching only null, so instances with equal
 * contents compare and hash alike. toString lists each field by name inside Application{...}.
 */
package unnamed;

import java.util.List;

public final class ApplicationInfo2 extends wa0 {
    public final zk execution;
    public final List customAttributes;
    public final List internalKeys;
    public final Boolean background;
    public final va0 currentProcessDetails;
    public final List appProcessDetails;
    public final int uiOrientation;

    /**
     * execution must be non-null, because equals and hashCode call methods on it directly; every
     * other reference argument may be null.
     */
    public ApplicationInfo2(zk execution, List customAttributes, List internalKeys, Boolean background, va0 currentProcessDetails,
                            List appProcessDetails, int uiOrientation) {
        this.execution = execution;
        this.customAttributes = customAttributes;
        this.internalKeys = internalKeys;
        this.background = background;
        this.currentProcessDetails = currentProcessDetails;
        this.appProcessDetails = appProcessDetails;
        this.uiOrientation = uiOrientation;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof wa0) {
                ApplicationInfo2 i = (ApplicationInfo2)((wa0) o);
                // Fields are compared in declaration order, and evaluation stops at the first
                // mismatch. Nullable fields match when both are null or equals agrees, and
                // uiOrientation is compared as a primitive.
                return this.execution.equals(i.execution) &&
                        (this.customAttributes == null ? i.customAttributes == null : this.customAttributes.equals(i.customAttributes)) &&
                        (this.internalKeys == null ? i.internalKeys == null : this.internalKeys.equals(i.internalKeys)) &&
                        (this.background == null ? i.background == null : this.background.equals(i.background)) &&
                        (this.currentProcessDetails == null ? i.currentProcessDetails == null : this.currentProcessDetails.equals(i.currentProcessDetails)) &&
                        (this.appProcessDetails == null ? i.appProcessDetails == null : this.appProcessDetails.equals(i.appProcessDetails)) &&
                        this.uiOrientation == i.uiOrientation;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int n = this.execution.hashCode();
        int n2 = this.customAttributes == null ? 0 : this.customAttributes.hashCode();
        int n3 = this.internalKeys == null ? 0 : this.internalKeys.hashCode();
        int n4 = this.background == null ? 0 : this.background.hashCode();
        int n5 = this.currentProcessDetails == null ? 0 : this.currentProcessDetails.hashCode();
        int n6 = this.appProcessDetails == null ? 0 : this.appProcessDetails.hashCode();
        int uiOrientation = this.uiOrientation;
        // Starts from the execution hash XOR 1000003. For each later field it multiplies by
        // 1000003 and XORs in that field's hash, counting null as 0. Example: an execution hash of
        // 1 gives 1 ^ 1000003 = 1000002 for the first step, and overflow wraps silently in int
        // arithmetic.
        return ((((((n ^ 1000003) * 1000003 ^ n2) * 1000003 ^ n3) * 1000003 ^ n4) * 1000003 ^ n5) * 1000003 ^ n6) * 1000003 ^ uiOrientation;
    }

    @Override
    public final String toString() {
        // StringBuilder.append prints null for null fields. The builder, the orientation and the
        // closing brace are then passed to ComputeUtils.appendIntAndString to finish the text.
        return ComputeUtils.appendIntAndString(
                new StringBuilder("Application{execution=")
                        .append(this.execution)
                        .append(", customAttributes=")
                        .append(this.customAttributes)
                        .append(", internalKeys=")
                        .append(this.internalKeys)
                        .append(", background=")
                        .append(this.background)
                        .append(", currentProcessDetails=")
                        .append(this.currentProcessDetails)
                        .append(", appProcessDetails=")
                        .append(this.appProcessDetails)
                        .append(", uiOrientation="),
                this.uiOrientation,
                "}"
        );
    }
}
