/*
 * Keeps a List stored in an object at a given offset; it reads the list with wv3.j and stores
 * replacements with wv3.p. c and d make sure the stored list can take additions and return it, b
 * appends another object's list to it, and a turns it into an unmodifiable form.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class b72 extends d72 {

    /**
     * Runtime class of an unmodifiable empty list; a list of this class is left as it is by a and
     * copied before use by d.
     */
    public static final Class c = Collections.unmodifiableList(Collections.EMPTY_LIST).getClass();

    @Override
    public final List c(Object plaintext, long offset) {
        // Reserves room for 10 more elements.
        return d(plaintext, offset, 10);
    }

    @Override
    public final void b(long offset, Object plaintext, Object b) {
        List<?> c = (List)wv3.j(b, offset);
        List mutableList = d(plaintext, offset, c.size());

        int plaintextSize = mutableList.size();
        int bSize = c.size();

        // Elements are appended only when both lists are non-empty. If the own list is empty, the
        // other object's list instance itself is stored, not a copy.
        if (plaintextSize > 0 && bSize > 0) mutableList.addAll(c);

        wv3.p(offset, plaintext, plaintextSize > 0 ? mutableList : c);
    }

    @Override
    public final void a(Object plaintext, long offset) {
        List<?> list = (List)wv3.j(plaintext, offset);
        List<?> immutableList;

        if (list instanceof s42) immutableList = ((s42)list).H();
        else {
            // A list that is already unmodifiable needs no replacement.
            if (c.isAssignableFrom(list.getClass())) return;
            if (list instanceof lu2 && list instanceof s0) {
                s0 ls = (s0)list;
                // For an s0 list, only the flag a is cleared, and the list is kept in place.
                if (ls.a) ls.a = false;
                return;
            }
            immutableList = Collections.unmodifiableList(list);
        }

        wv3.p(offset, plaintext, immutableList);
    }

    /**
     * An empty list is replaced by a new one of a matching kind with capacity ciphertextSize. An
     * unmodifiable list is copied; for example, 3 elements plus 10 gives an ArrayList of capacity
     * 13. An iv3 list is copied into a q42. An s0 list with a cleared flag is replaced by b(size +
     * extra). Any other list is returned unchanged.
     */
    public static List d(Object plaintext, long offset, int ciphertextSize) {
        List list = (List)wv3.j(plaintext, offset);

        if (list.isEmpty()) {
            List immutableList;

            if (list instanceof s42) immutableList = new q42(ciphertextSize);
            else if (list instanceof lu2 && list instanceof s0) {
                immutableList = ((s0)list).b(ciphertextSize);
            }
            else immutableList = new ArrayList(ciphertextSize);

            wv3.p(offset, plaintext, immutableList);
            return immutableList;
        }

        if (c.isAssignableFrom(list.getClass())) {
            List mutableList = new ArrayList(list.size() + ciphertextSize);
            mutableList.addAll(list);
            wv3.p(offset, plaintext, mutableList);
            return mutableList;
        }

        if (list instanceof iv3) {
            iv3 lazyList = (iv3)list;
            q42 mutableList = new q42(lazyList.a.size() + ciphertextSize);
            mutableList.addAll(lazyList);
            wv3.p(offset, plaintext, mutableList);
            return mutableList;
        }

        if (!(list instanceof lu2) || !(list instanceof s0)) return list;

        s0 ls = (s0)list;
        // An s0 list whose flag a is set is returned without being replaced.
        if (ls.a) return list;
        list = ls.b(list.size() + ciphertextSize);
        wv3.p(offset, plaintext, list);
        return list;
    }
}
