/*
 * Mutable builder for StackFrame; build treats bits 1, 2 and 4 of flags as pc, offset and
 * importance having been set and also needs a non-null symbol, while file may stay null.
 */
package unnamed;

public final class StackFrameBuilder {
    public long pc;
    public String symbol;
    public String file;
    public long offset;
    public int importance;
    public byte flags;

    public final StackFrame build() {
        String symbol;
        if (this.flags == 7 && (symbol = this.symbol) != null) {
            return new StackFrame(this.pc, symbol, this.file, this.offset, this.importance);
        }
        // Otherwise every missing property is named, e.g. flags 5 with a symbol yields " offset",
        // which goes to LogUtils.fail, and null is returned if that call returns.
        StringBuilder sb = new StringBuilder();
        if ((this.flags & 1) == 0) {
            sb.append(" pc");
        }
        if (this.symbol == null) {
            sb.append(" symbol");
        }
        if ((this.flags & 2) == 0) {
            sb.append(" offset");
        }
        if ((this.flags & 4) == 0) {
            sb.append(" importance");
        }
        LogUtils.fail(BundleUtils.concat("Missing required properties:", sb));
        return null;
    }
}
