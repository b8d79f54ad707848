/*
 * Presents the groups of the regex Matcher held in matcherHolder as a list of strings. Index 0 is
 * the whole match, and indexes up to groupCount are the capture groups. A group that took no part
 * in the match reads as an empty string.
 */
package unnamed;

import java.util.regex.Matcher;

public final class MatcherGroups extends ListBase {
    public final StyleAttributes matcherHolder;

    public MatcherGroups(StyleAttributes matcherHolder) {
        super(0);
        this.matcherHolder = matcherHolder;
    }

    @Override
    public final int getSize() {
        // groupCount excludes group 0, hence the +1: a pattern with two groups gives a size of 3.
        return ((Matcher) matcherHolder.matcher).groupCount() + 1;
    }

    @Override
    public final boolean contains(Object seen) {
        // A non-string argument can never equal an element, so it returns false, or -1 in the
        // index methods, without a scan.
        if (seen instanceof String) {
            return super.contains((String) seen);
        }
        return false;
    }

    @Override
    public final Object get(int index) {
        String matched = ((Matcher) matcherHolder.matcher).group(index);
        return matched == null ? "" : matched;
    }

    @Override
    public final int indexOf(Object o) {
        if (o instanceof String) {
            return super.indexOf((String) o);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof String) {
            return super.lastIndexOf((String) o);
        }
        return -1;
    }
}
