/*
 * Splits a CharSequence into lines lazily, ending a line at "\n", "\r" or "\r\n". hasNext scans
 * ahead and caches the line's end and the break length. next returns that slice and moves start
 * past the break, calling hasNext itself.
 */
package unnamed;

import java.util.Iterator;

public final class CharSequenceLineIterator implements Iterator, MappedMarker {

    /**
     * 0 means the next line is not scanned yet, 1 that end and nextDelimiterIndex hold a scanned
     * line, and 2 that the text is used up.
     */
    public int state;
    public int start;
    public int end;
    public int nextDelimiterIndex;
    public final CharSequence text;

    public CharSequenceLineIterator(CharSequence text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        int nextDelimiterIndex = this.nextDelimiterIndex;
        // length of the line break found: 2 for "\r\n", 1 for a single one, -1 at the end of the text
        int newDelimiterIndex = 2;
        if (nextDelimiterIndex < 0) {
            this.state = 2;
            return false;
        }
        CharSequence text = this.text;
        int end = text.length();
        int start = this.start;
        int strLen = text.length();
        while (true) {
            if (start >= strLen) {
                newDelimiterIndex = -1;
                break;
            }
            char ch = text.charAt(start);
            if (ch != '\n' && ch != '\r') {
                start++;
                continue;
            }
            int newEnd;
            // A "\r" followed by "\n" keeps the length 2, and any other break counts as one char.
            // For "a\r\nb" the first line ends at 1 and the next starts at 3.
            if (ch != '\r' || (newEnd = start + 1) >= text.length() || text.charAt(newEnd) != '\n') {
                newDelimiterIndex = 1;
            }
            end = start;
            break;
        }
        this.state = 1;
        this.nextDelimiterIndex = newDelimiterIndex;
        this.end = end;
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 0;
            int end = this.end;
            int start = this.start;
            // Once the last line has run to the end, the stored -1 makes the next hasNext return
            // false. A trailing break, as in "a\n", yields a final empty line, and empty text
            // yields one empty string.
            this.start = nextDelimiterIndex + end;
            return text.subSequence(start, end).toString();
        } else {
            Preconditions.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
