/*
 * Tests list items against a filter chosen by kind. Kinds 0 and 1 match items whose name lacks a
 * search text, and any other kind matches a category name exactly.
 */
package unnamed;

import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {
    public final int kind;
    public final Object options;

    public FilterPredicate(Object options, int kind) {
        this.kind = kind;
        this.options = options;
    }

    @Override
    public final boolean test(Object obj) {
        int k = this.kind;
        Object target = this.options;
        switch (k) {
            case 0:
                // True when the lowercased name does not contain the lowercased value. For
                // example, "Rent" against "en" gives false.
                return !((AccountListItem) obj).name.toLowerCase().contains(((AsyncListLoader) target).value.toLowerCase());
            case 1:
                return !((Template) obj).name.toLowerCase().contains(((AsyncListLoader) target).value.toLowerCase());
            default:
                // Any kind other than 0 or 1 expects a String in options and compares names
                // ignoring case.
                return ((Category) obj).name.equalsIgnoreCase((String) target);
        }
    }
}
