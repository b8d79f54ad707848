/*
 * Stateless encoder, shared through INSTANCE, that writes a bv2 record as four keyed values. Field
 * a becomes processName, b becomes pid, c becomes importance and d becomes defaultProcess.
 */
package unnamed;

import java.io.IOException;

public final class ProcessInfoEncoder implements sm2 {
    public static final ProcessInfoEncoder INSTANCE = new ProcessInfoEncoder();
    public static final ay0 PROCESS_NAME_KEY = ay0.a("processName");
    public static final ay0 PID_KEY = ay0.a("pid");
    public static final ay0 IMPORTANCE_KEY = ay0.a("importance");
    public static final ay0 DEFAULT_PROCESS_KEY = ay0.a("defaultProcess");

    @Override
    public final void a(Object input1, Object input2) throws IOException {
        bv2 processDetails = (bv2)input1;
        ValueWriter writer = (ValueWriter)input2;
        // The writer method chosen for each key fixes the value types: one object, two ints and
        // one boolean.
        writer.writeObject(PROCESS_NAME_KEY, processDetails.a);
        writer.writeInt(PID_KEY, processDetails.b);
        writer.writeInt(IMPORTANCE_KEY, processDetails.c);
        writer.writeBoolean(DEFAULT_PROCESS_KEY, processDetails.d);
    }
}
