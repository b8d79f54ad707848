/*
 * Puts three chained calls behind one apply(): kinds 0 and 1 call a() on an e73 target with a ci2
 * argument and the incoming value cast to Void or List, and any other kind calls a() on a b7
 * target with a Context argument.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class FutureChainer implements pg {
        public final int kind;
        public final Object target;
        public final Object argument;

        public FutureChainer(int kind, Object target, Object argument) {
            this.kind = kind;
            this.target = target;
            this.argument = argument;
        }

        @Override
        public ListenableFuture apply(Object obj) {
            if (kind == 0) {
                return ((dramerex.e73) target).a((dramerex.ci2) argument, (Void) obj);
            } else if (kind == 1) {
                return ((dramerex.e73) target).a((dramerex.ci2) argument, (List) obj);
            } else {
                return ((dramerex.b7) target).a((Context) argument, (Void) obj);
            }
        }
    }
