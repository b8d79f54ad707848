/*
 * Copies elements from an Iterable into an ElementList while rejecting nulls. On the first null
 * the list is cut back to its size before the copy and a NullPointerException is thrown, so those
 * paths leave no partial additions. Collections of known size pre-size the target first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public abstract class CollectionFiller implements Cloneable {

    // Rolls the list back to its size before the add and reports the null element.
    public static void failOnNullElement(int i, ElementList exactElementsOrNone) {
        // The reported index is the number of elements already copied, which is the null's
        // position in the source.
        String str = StringHelper.wrap(exactElementsOrNone.size() - i, "Element at index ", " is null.");
        // Removes from the end down to index i; e.g. start size 2 and three elements copied before
        // a null gives size 5, removes 4, 3 and 2, and reports index 3.
        for (int size = exactElementsOrNone.size() - 1; size >= i; size--) {
            exactElementsOrNone.remove(size);
        }
        throw new NullPointerException(str);
    }

    public static void addAllNonNull(Iterable iterable, ElementList iList) {
        dramerex.g91.a(iterable);
        // TrustedCollection instances are added in one bulk call, with no per-element null check.
        if (iterable instanceof TrustedCollection) {
            iList.addAll((Collection) iterable);
            return;
        }
        if (iterable instanceof Collection) {
            // Grows capacity once for the incoming size, so the adds below do not reallocate
            // repeatedly.
            int size = ((Collection) iterable).size();
            if (iList instanceof ArrayList) {
                ((ArrayList) iList).ensureCapacity(iList.size() + size);
            } else if (iList instanceof dramerex.ti2) {
                ((dramerex.ti2) iList).b(iList.size() + size);
            }
        }
        // Remembered so that a null found later can roll the list back to this size.
        int initialSize = iList.size();
        // Random-access lists are read by index rather than through an iterator.
        if ((iterable instanceof List) && (iterable instanceof RandomAccess)) {
            List list = (List) iterable;
            int size2 = list.size();
            for (int i = 0; i < size2; i++) {
                Object obj = list.get(i);
                if (obj == null) {
                    failOnNullElement(initialSize, iList);
                    throw null;
                }
                iList.add(obj);
            }
            return;
        }
        for (Object e : iterable) {
            if (e == null) {
                failOnNullElement(initialSize, iList);
                throw null;
            }
            iList.add(e);
        }
    }
}
