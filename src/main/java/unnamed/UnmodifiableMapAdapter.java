/*
 * Returns from d() the map produced by dramerex.g1.p from the inherited b, wrapped so that callers
 * cannot modify it.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class UnmodifiableMapAdapter extends dramerex.xs0 {

    public UnmodifiableMapAdapter(dramerex.zs0 source) {
        super(source);
    }

    public final Map d() {
        Map map = dramerex.g1.p(((dramerex.g1) super.b));

        return Collections.unmodifiableMap(Collections.unmodifiableMap(map));
    }
}
