/*
 * Wraps one Android AttributionSource in a public final field that is set once by the constructor.
 */
package unnamed;

import android.content.AttributionSource;

/**
 * Holder for {@code android.content.AttributionSource}.
 */
public final class AttributionSourceHolder
{
    public final AttributionSource source;

    public AttributionSourceHolder(AttributionSource holder)
    {
        this.source = holder;
    }
}
