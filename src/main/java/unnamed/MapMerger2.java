/*
 * Merges the second ProtoMap into the first, copying the first only when it is immutable; an empty
 * second map returns the first unchanged.
 */
package unnamed;

public final class MapMerger2
{
    public static ProtoMap merge(final Object o, final Object o2) {
        ProtoMap mutableCopy = (ProtoMap)o;
        final ProtoMap protoMap = (ProtoMap)o2;
        if (!protoMap.isEmpty()) {
            if (!(mutableCopy.mutable ? true : false)) {
                mutableCopy = mutableCopy.mutableCopy();
            }
            mutableCopy.checkMutable();
            if (!protoMap.isEmpty()) {
                mutableCopy.putAll(protoMap);
            }
        }
        return mutableCopy;
    }
}
