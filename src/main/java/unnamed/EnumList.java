/*
 * Presents an array of enum constants as a read-only random-access list. contains, indexOf and
 * lastIndexOf each find an element by reading constants[ordinal] and comparing by identity,
 * instead of scanning the array, so they rely on every constant sitting at its own ordinal. get
 * checks its index against the array length and reports a bad index through LogUtils.fail.
 */
package unnamed;

import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumList
        extends ReadOnlyList
        implements NamedList, RandomAccess, Serializable {
    public final Enum[] constants;

    public EnumList(Enum[] constants) {
        super(0);
        constants.getClass(); // Null check
        this.constants = constants;
    }

    @Override
    public final int getSize() {
        return constants.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Enum) {
            Enum enumValue = (Enum) element;
            int ordinal = enumValue.ordinal();
            Enum[] localConstants = this.constants;
            localConstants.getClass();
            // An ordinal past the end, for example ordinal 5 with 3 constants, yields null and so
            // false, rather than an index error.
            boolean exists = ordinal >= 0 && ordinal < localConstants.length;
            Enum constant = exists ? localConstants[ordinal] : null;
            // The comparison is by identity, so a constant of another enum type with the same
            // ordinal gives false.
            return constant == enumValue;
        }
        return false;
    }

    @Override
    public final Object get(int index) {
        Enum[] localConstants;
        Enum result;
        int size = (localConstants = this.constants).length;

        if (index >= 0 && index < size) {
            result = localConstants[index];
        } else {
            // An index outside 0 to size-1, for example 3 when size is 3, is reported with the
            // index and the size. If LogUtils.fail returns, null is the result.
            LogUtils.fail(StringUtils.joinInts("index: ", index, size, ", size: "));
            result = null;
        }

        return result;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enumValue = (Enum) element;
        int ordinal = enumValue.ordinal();
        Enum[] localConstants = this.constants;
        localConstants.getClass();

        boolean exists = ordinal >= 0 && ordinal < localConstants.length;
        Enum constant = exists ? localConstants[ordinal] : null;
        // The ordinal is the index, because each constant is expected at its ordinal. Anything
        // else gives -1.
        int result = constant == enumValue ? ordinal : -1;
        return result;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enumValue = (Enum) element;
        int ordinal = enumValue.ordinal();
        Enum[] localConstants = this.constants;
        localConstants.getClass();
        boolean exists = ordinal >= 0 && ordinal < localConstants.length;
        Enum constant = exists ? localConstants[ordinal] : null;
        return constant == enumValue ? ordinal : -1;
    }
}
