/*
 * Applies one of thirteen fixed static functions to its argument, with the function picked by the
 * kind given at construction.
 */
package unnamed;

import java.util.List;

public final class MappingFunction implements ObjectFunction {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object p0) {
        // Each case casts the argument to the type its target expects, so a mismatched input
        // throws ClassCastException. Case 9 passes the raw Object unchanged.
        switch (this.kind) {
            case 0:
                return dramerex.e41.a((List) p0);
            case 1:
                return dramerex.fh2.a((Throwable) p0);
            case 2:
                return dramerex.fh2.b((Throwable) p0);
            case 3:
                return dramerex.fh2.c((Throwable) p0);
            case 4:
                return dramerex.i03.a((Throwable) p0);
            case 5:
                return dramerex.i03.b((Boolean) p0);
            case 6:
                return dramerex.m03.a((Throwable) p0);
            case 7:
                return dramerex.s43.a((Throwable) p0);
            case 8:
                return dramerex.sh3.a((Throwable) p0);
            case 9:
                return dramerex.sh3.a(p0);
            case 10:
                return dramerex.sh3.a((dramerex.ph3) p0);
            case 11:
                return dramerex.sh3.a((dramerex.qh3) p0);
            // Every kind outside 0 to 11, including negatives, falls through to this uh2 mapping.
            default:
                return dramerex.vh2.a((dramerex.uh2) p0);
        }
    }
}
