/*
 * One hook returns its argument unchanged; the other steps 4000 characters ahead.
 */
package unnamed;

// splits the input into chunks of 4000 characters
public final class FixedWidthSplitIterator extends rg3 {
    @Override
    public final int a(int position) {
        return position;
    }

    @Override
    public final int b(int start) {
        int nextChunk = start + 4000;
        // For length 9000: start 4000 gives 8000; start 8000 gives -1.
        return nextChunk < this.c.length() ? nextChunk : -1;
    }

    public FixedWidthSplitIterator(tg3 splitter, CharSequence input) {
        super(splitter, input);
    }
}
