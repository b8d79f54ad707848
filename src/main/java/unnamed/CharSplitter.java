/*
 * Supplies the character-matching strategy for a split iterator. findMatch scans the input from a
 * start index for the first character the delegate predicate accepts, and getNextIndex steps past
 * exactly that one separator character.
 */
package unnamed;

public final class CharSplitter extends SplitIterator {
    public final DelegatingCallback charMatcher;

    public CharSplitter(DelegatingCallback charMatcher, TextSplitter splitter, CharSequence charSequence) {
        super(splitter, charSequence);
        this.charMatcher = charMatcher;
    }

    @Override
    public final int getNextIndex(int i) {
        return i + 1;
    }

    @Override
    public final int findMatch(int i) {
        // The delegate must hold a CharPredicate, or this cast fails.
        CharPredicate matcher = (CharPredicate) this.charMatcher.delegate;
        CharSequence input = this.input;
        int length = input.length();
        Checks.checkPositionIndex(i, length);
        // When i equals the length the loop does not run, and -1 reports that no separator is
        // left.
        while (i < length) {
            if (matcher.matches(input.charAt(i))) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
