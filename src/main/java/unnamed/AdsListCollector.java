/*
 * Adds the non-null elements of a given list to a list held by the built message, first swapping
 * in a copy through F when the current list's flag a is false.
 */
package unnamed;

import java.util.ArrayList;

public final class AdsListCollector extends dramerex.xs0 {

    public AdsListCollector(dramerex.zs0 builder) {
        super(builder);
    }

    public final void collectItems(ArrayList items) {
        this.b();
        dramerex.eu0 message = (dramerex.eu0)this.b;
        ProtoList current = dramerex.eu0.p(message);
        // Replace an immutable list with a larger mutable copy before adding
        if (!((dramerex.j)current).a) {
            dramerex.xj1 copy = (dramerex.xj1)current;
            // The copy is requested at twice the current c, so a c of 8 passes 16 to a.
            dramerex.eu0.F(message, copy.a(copy.c * 2));
        }

        CollectionFiller.addAllNonNull(items, dramerex.eu0.p(message));
    }
}
