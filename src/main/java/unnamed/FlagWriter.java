/*
 * Writer that starts with the default table and a limit of 65520, then accumulates flag bits by
 * OR.
 */
package unnamed;

public final class FlagWriter extends BaseWriter {
    public FlagWriter(OutputTarget writer, WriteContext context)
    {
        super(writer, context);
        table = DEFAULT_TABLE;
        limit = 65520;
    }
    public final void addFlags(int flags) {
        this.flags |= flags;
    }

    public final void markRequired() {
        required = true;
        features |= 0x80;
    }

}
