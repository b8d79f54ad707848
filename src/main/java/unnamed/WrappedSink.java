/*
 * Adapts writes to a ByteSink in one of two modes chosen by kind. Kind 0 forwards write, flush and
 * close to a delegate WrappedSink between enter and exit calls on an AsyncIoTimeout, splitting
 * writes into chunks of about 64 KiB. Any other kind copies buffer segments straight to an
 * OutputStream, checking an IoTimeout deadline before each segment. Every method passes any
 * Throwable through sneakyThrow, so checked exceptions escape undeclared.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class WrappedSink implements ByteSink {
    /**
     * 0 selects the timeout-wrapping mode; every other value selects the OutputStream mode.
     */
    public final int kind;
    /**
     * In kind 0, primary is the AsyncIoTimeout and secondary is the delegate WrappedSink;
     * otherwise primary is the OutputStream and secondary is the IoTimeout.
     */
    public final Object primary;
    public final Object secondary;

    public WrappedSink(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void write(SegmentBuffer source, long byteCount) {
        try {
            int kind = this.kind;
            Object primary = this.primary;
            Object secondary = this.secondary;
            switch (kind) {
                case 0:
                    // Called with the source size, offset 0 and byteCount before any bytes move.
                    IoChecks.checkRange(source.size, 0L, byteCount);
                    while (byteCount > 0L) {
                        // The head is re-read on each pass because the delegate's write consumes
                        // bytes from the front of source.
                        BufferSegment segment = source.head;
                        segment.getClass();
                        long toWrite = 0L;
                        // Collect up to 64 KiB of segments per timed write
                        while (true) {
                            if (toWrite < 65536L) {
                                // A chunk can pass 64 KiB by up to one segment. With 8192-byte
                                // segments and byteCount 100000, eight segments reach 65536 and
                                // that chunk is written; the remaining 34464 becomes the next
                                // chunk once five segments reach 40960.
                                toWrite += (long) (segment.limit - segment.pos);
                                if (toWrite < byteCount) {
                                    segment = segment.next;
                                    segment.getClass();
                                    continue;
                                }
                                // Reaching byteCount clamps the chunk so that no more than was
                                // requested is written.
                                toWrite = byteCount;
                            }
                            AsyncIoTimeout timeout = (AsyncIoTimeout) primary;
                            WrappedSink sink = (WrappedSink) secondary;
                            // Each chunk gets its own enter/exit pair, so the deadline applies per
                            // chunk, not to the whole call.
                            timeout.enterTimeout();
                            try {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    sink.write(source, toWrite);
                                } catch (IOException e) {
                                    // An IOException becomes the timeout's exception when
                                    // exitTimeout reports the deadline passed; otherwise it is
                                    // rethrown unchanged.
                                    throw timeout.exitTimeout() ? timeout.timeoutException(e) : e;
                                }
                            } catch (Throwable e) {
                                timeout.exitTimeout();
                                throw e;
                            }
                            // A write that completed after the deadline still fails, with a
                            // timeout exception that has no cause.
                            if (timeout.exitTimeout()) {
                                throw timeout.timeoutException(null);
                            }
                            byteCount -= toWrite;
                            break;
                        }
                    }
                    return;
                default:
                    IoChecks.checkRange(source.size, 0L, byteCount);
                    // checkDeadline runs before each segment's write, so an expired deadline stops
                    // the loop between segments, not during one.
                    while (byteCount > 0L) {
                        ((IoTimeout) secondary).checkDeadline();
                        BufferSegment segment = source.head;
                        segment.getClass();
                        // Writes at most the rest of the head segment: byteCount 10000 with 8192
                        // bytes left writes 8192 and pops that segment, then writes 1808 from the
                        // next segment and leaves it partly read.
                        int count = (int) Math.min(byteCount, segment.limit - segment.pos);
                        ((OutputStream) primary).write(segment.data, segment.pos, count);
                        int newPos = segment.pos += count;
                        long written = count;
                        byteCount -= written;
                        // pos and source.size move together, so the buffer's size keeps matching
                        // the bytes left in its segments.
                        source.size -= written;
                        if (newPos == segment.limit) {
                            // Fully written segments are unlinked from source and handed back to
                            // SegmentRecycler.
                            source.head = segment.pop();
                            SegmentRecycler.recycle(segment);
                        }
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        try {
            int kind = this.kind;
            Object primary = this.primary;
            switch (kind) {
                case 0:
                    {
                        AsyncIoTimeout timeout = (AsyncIoTimeout) primary;
                        WrappedSink sink = (WrappedSink) this.secondary;
                        // In kind 0, close and flush use the same enter/exit timeout pattern as
                        // write.
                        timeout.enterTimeout();
                        try {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                sink.close();
                            } catch (IOException e) {
                                throw timeout.exitTimeout() ? timeout.timeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            timeout.exitTimeout();
                            throw e;
                        }
                        if (timeout.exitTimeout()) {
                            throw timeout.timeoutException(null);
                        }
                        return;
                    }
                // The OutputStream mode closes the stream directly, with no deadline check.
                default:
                    ((OutputStream) primary).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void flush() {
        try {
            int kind = this.kind;
            Object primary = this.primary;
            switch (kind) {
                case 0:
                    {
                        AsyncIoTimeout timeout = (AsyncIoTimeout) primary;
                        WrappedSink sink = (WrappedSink) this.secondary;
                        timeout.enterTimeout();
                        try {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                sink.flush();
                            } catch (IOException e) {
                                throw timeout.exitTimeout() ? timeout.timeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            timeout.exitTimeout();
                            throw e;
                        }
                        if (timeout.exitTimeout()) {
                            throw timeout.timeoutException(null);
                        }
                        return;
                    }
                default:
                    ((OutputStream) primary).flush();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final IoTimeout timeout() {
        // Returns whichever field holds the timeout for this kind, matching the layout set in the
        // constructor.
        switch (kind) {
            case 0:
                return (AsyncIoTimeout) primary;
            default:
                return (IoTimeout) secondary;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "AsyncTimeout.sink(" + (WrappedSink) secondary + ")";
            default:
                return "sink(" + (OutputStream) primary + ")";
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
