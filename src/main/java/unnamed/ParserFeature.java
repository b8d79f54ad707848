/*
 * Parser options where a returns false for every constant. Each constant owns one bit taken from
 * its ordinal: DUPLICATE_PROPERTIES 1, SCALARS_AS_OBJECTS 2, UNTYPED_SCALARS 4, EXACT_FLOATS 8.
 */
package unnamed;

public enum ParserFeature implements dy1 {
    DUPLICATE_PROPERTIES,
    SCALARS_AS_OBJECTS,
    UNTYPED_SCALARS,
    EXACT_FLOATS;

    public final int mask;

    ParserFeature() {
        this.mask = 1 << this.ordinal();
    }

    @Override
    public final boolean a() {
        return false;
    }

    @Override
    public final int b() {
        return this.mask;
    }
}
