/*
 * Base for serializers whose a and i calls forward to the abstract deserializeValue and
 * serializeValue. It also has a static helper that reads a ".tag" field.
 */
package unnamed;

public abstract class TaggedTypeSerializer extends li3 {
    // Reads the value of a ".tag" field if the parser is positioned on it
    public static String readTypeTag(m12 parser) {
        String tag;
        // Returns null when the current token is not FIELD_NAME or the name is not ".tag". On a
        // match it calls n, reads the tag with li3.g, and calls n again before returning it.
        if(((bq2)parser).b != t12.FIELD_NAME) {
            return null;
        } else {
            tag = parser.g();
            if(".tag".equals(tag)) {
                parser.n();
                tag = li3.g(parser);
                parser.n();
                return tag;
            } else {
                return null;
            }
        }
    }

    @Override
    public Object a(m12 parser) {
        return this.deserializeValue(parser);
    }

    @Override
    public void i(Object value, z02 generator) {
        this.serializeValue(value, generator);
    }

    public abstract Object deserializeValue(m12 parser);
    public abstract void serializeValue(Object value, z02 generator);
}
