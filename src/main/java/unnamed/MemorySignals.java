/*
 * Holds four optional memory readings, each mapped to a JSON field name by @JsonField, with
 * value-based equality. equals compares the fields pairwise through ArrayUtils.equal.
 */
package unnamed;

public final class MemorySignals {

    @JsonField("runtime_free") public Long runtimeFree = null;
    @JsonField("runtime_max") public Long runtimeMax = null;
    @JsonField("runtime_total") public Long runtimeTotal = null;
    @JsonField("web_view_count") public Integer webViewCount = null;

    public MemorySignals() {
        this(0);
    }

    /**
     * The int parameter is ignored; both constructors leave every field null.
     */
    public MemorySignals(int i) {
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MemorySignals)) {
            return false;
        }
        final MemorySignals memorySignals = (MemorySignals)other;
        return ArrayUtils.equal(this.runtimeFree, memorySignals.runtimeFree)
            && ArrayUtils.equal(this.runtimeMax, memorySignals.runtimeMax)
            && ArrayUtils.equal(this.runtimeTotal, memorySignals.runtimeTotal)
            && ArrayUtils.equal(this.webViewCount, memorySignals.webViewCount);
    }

    @Override
    public final int hashCode() {
        // Null counts as 0 and each step multiplies by 31. All null gives 0; only runtimeFree = 1L
        // gives 1 × 31³ = 29791.
        return (((((((this.runtimeFree == null) ? 0 : this.runtimeFree.hashCode()) * 31) + ((this.runtimeMax == null) ? 0 : this.runtimeMax.hashCode())) * 31) + ((this.runtimeTotal == null) ? 0 : this.runtimeTotal.hashCode())) * 31) + ((this.webViewCount == null) ? 0 : this.webViewCount.hashCode());
    }

    @Override
    public final String toString() {
        // The labels differ from the field names, for example runtimeFreeMemory for runtimeFree.
        return "MemorySignals(runtimeFreeMemory=" + this.runtimeFree + ", runtimeMaxMemory=" + this.runtimeMax + ", runtimeTotalMemory=" + this.runtimeTotal + ", webviewCount=" + this.webViewCount + ")";
    }

}
