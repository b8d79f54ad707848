/*
 * Stateless encoder, shared through INSTANCE, that writes a SignalInfo's name, code and address
 * under three fixed keys. a casts its first argument to KeyedValue and then to SignalInfo, and its
 * second to ValueWriter, so other argument types throw ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class ErrorInfoEncoder implements sm2 {
    public static final ErrorInfoEncoder INSTANCE = new ErrorInfoEncoder();
    public static final ay0 NAME_KEY = ay0.a("name");
    public static final ay0 CODE_KEY = ay0.a("code");
    public static final ay0 ADDRESS_KEY = ay0.a("address");

    @Override
    public final void a(Object input1, Object input2) throws IOException {
        KeyedValue value = (KeyedValue)input1;
        ValueWriter writer = (ValueWriter)input2;
        writer.writeObject(NAME_KEY, ((SignalInfo)value).name);
        writer.writeObject(CODE_KEY, ((SignalInfo)value).code);
        writer.writeLong(ADDRESS_KEY, ((SignalInfo)value).address);
    }
}
