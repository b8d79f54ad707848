/*
 * Converts between two four-valued prefix enumerations in both directions. When the class loads,
 * it also builds four registration objects for the AesCmacKey type URL and two classes, each
 * paired with an IndexedCallback numbered 4 to 7.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class PrefixTypeConverter
{
    /**
     * The static fields are final and have no initializers, so this block must assign every one of
     * them exactly once.
     */
    static
    {
        final TypeUrl of = TypeUrlUtil.of("type.googleapis.com/google.crypto.tink.AesCmacKey");
        final Class<m6> registeredType = m6.class;
        final IndexedCallback o = new IndexedCallback(4);
        primitiveRegistration = new PrimitiveRegistration(registeredType, o);
        final IndexedCallback o2 = new IndexedCallback(5);
        keyManagerRegistration = new KeyManagerRegistration(of, o2);
        final Class<g6> bindingType = g6.class;
        final IndexedCallback o3 = new IndexedCallback(6);
        parametersRegistration = new TypeBinding(bindingType, o3);
        final IndexedCallback o4 = new IndexedCallback(7);
        keyRegistration = new ModelBinding(of, o4);
    }

    public static final KeyManagerRegistration keyManagerRegistration;
    public static final ModelBinding keyRegistration;
    public static final TypeBinding parametersRegistration;
    public static final PrimitiveRegistration primitiveRegistration;

    public static OutputPrefixType2 toPrefixType(PlayCoreLogger c)
    {
        // Matches by identity against the four constants, so only those exact instances map.
        if(PlayCoreLogger.TINK_0 == c)
            return OutputPrefixType2.TINK;
        if(PlayCoreLogger.CRUNCHY_0 == c)
            return OutputPrefixType2.CRUNCHY;
        if(PlayCoreLogger.NO_PREFIX_0 == c)
            return OutputPrefixType2.RAW;
        if(PlayCoreLogger.LEGACY_0 == c)
            return OutputPrefixType2.LEGACY;

        // Unmatched variants, including null, reach this helper with an error prefix; if it
        // returns normally, the method returns null.
        TypeDispatcher.throwGeneralSecurity(c, "Unable to serialize variant: ");

        return null;
    }

    public static PlayCoreLogger toVariant(OutputPrefixType2 c) throws GeneralSecurityException
    {
        // Dispatches on declaration position, so reordering OutputPrefixType2 changes the mapping;
        // a null argument throws NullPointerException here.
        switch(c.ordinal())
        {
        case 1:
            return PlayCoreLogger.TINK_0;
        case 4:
            return PlayCoreLogger.CRUNCHY_0;
        case 3:
            return PlayCoreLogger.NO_PREFIX_0;
        case 2:
            return PlayCoreLogger.LEGACY_0;
        // Position 0 and any position above 4 have no variant and are rejected.
        default:
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + c.getName());
        }
    }
}
