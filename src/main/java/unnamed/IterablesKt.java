/*
 * Two helpers over a SimpleIterable, each walking its iterator once: one joins the elements into a
 * string and one copies them into a list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterablesKt extends BaseIterable {
    /**
     * A separator goes before each element after the first, so three elements get two separators
     * and an empty sequence gives an empty string; Appender.append writes each element.
     */
    public static String joinToString(SimpleIterable sequence, String separator) {
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        int count = 0;
        for (Iterator it = sequence.iterator(); it.hasNext();) {
            Object element = it.next();
            count++;
            if (count > 1) {
                sb.append((CharSequence) separator);
            }
            Appender.append(sb, element, null);
        }
        sb.append((CharSequence) "");
        return sb.toString();
    }

    /**
     * Returns ws0.a for no elements, ErrorReporter.singletonList for exactly one, and a new
     * ArrayList in iteration order for two or more.
     */
    public static List toList(SimpleIterable sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return ws0.a;
        }
        Object first = it.next();
        if (!it.hasNext()) {
            return ErrorReporter.singletonList(first);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(first);
        do {
            arrayList.add(it.next());
        } while (it.hasNext());
        return arrayList;
    }
}
