/*
 * Emits three fixed-shape statsd atoms, ids 762, 704 and 703, one per static method. Each method
 * gets a new StatsEvent.Builder, sets the atom id, writes fields in strict positional order, adds
 * one boolean annotation, switches to a pooled buffer and hands the built event to StatsLog.write.
 * The write order is the field layout, so reordering, adding or dropping a write changes what a
 * reader finds at each position. Gaps in the parameter numbering mark positions that are filled
 * with constants instead of arguments.
 */
package unnamed;

import android.util.StatsEvent;
import android.util.StatsLog;

public abstract class StatsEventWriter
{
    /**
     * Writes exactly its 14 arguments in order: one long, then thirteen ints.
     */
    public static void writeAtom762(long field1, int field2, int field3, int field4, int field5, int field6, int field7, int field8, int field9, int field10, int field11, int field12, int field13, int field14) {
        final StatsEvent.Builder obtain = StatsEvent.newBuilder();
        obtain.setAtomId(762);
        obtain.writeLong(field1);
        obtain.writeInt(field2);
        obtain.writeInt(field3);
        obtain.writeInt(field4);
        obtain.writeInt(field5);
        obtain.writeInt(field6);
        obtain.writeInt(field7);
        obtain.writeInt(field8);
        obtain.writeInt(field9);
        obtain.writeInt(field10);
        obtain.writeInt(field11);
        obtain.writeInt(field12);
        obtain.writeInt(field13);
        obtain.writeInt(field14);
        // A Builder annotation attaches to the field written just before it, here field14; moving
        // this call changes which field is annotated.
        obtain.addBooleanAnnotation((byte)1, true);
        // Chosen after all writes and right before build; the builder is not touched again once
        // the event is built.
        obtain.usePooledBuffer();
        StatsLog.write(obtain.build());
    }
    
    /**
     * Takes 22 arguments but writes 32 fields; positions 10, 11, 15, 16, 22, 23 and 29 to 32
     * always get constants.
     */
    public static void writeAtom704(long field1, int field2, int field3, int field4, int field5, int field6, long field7, int field8, int field9, int field12, int field13, int field14, int field17, int field18, int field19, int field20, int field21, int field24, int field25, int field26, String field27, int field28) {
        final StatsEvent.Builder obtain = StatsEvent.newBuilder();
        obtain.setAtomId(704);
        obtain.writeLong(field1);
        obtain.writeInt(field2);
        obtain.writeInt(field3);
        obtain.writeInt(field4);
        obtain.writeInt(field5);
        obtain.writeInt(field6);
        obtain.writeLong(field7);
        obtain.writeInt(field8);
        obtain.writeInt(field9);
        // Positions 10 and 11 are always false; callers cannot set them.
        obtain.writeBoolean(false);
        obtain.writeBoolean(false);
        obtain.writeInt(field12);
        obtain.writeInt(field13);
        obtain.writeInt(field14);
        // Positions 15 and 16 are always -1.
        obtain.writeLong(-1L);
        obtain.writeLong(-1L);
        obtain.writeInt(field17);
        obtain.writeInt(field18);
        obtain.writeInt(field19);
        obtain.writeInt(field20);
        obtain.writeInt(field21);
        // Placed mid-stream, so this annotation belongs to field21, not to the final field as in
        // the other two methods.
        obtain.addBooleanAnnotation((byte)1, true);
        // Positions 22 and 23 are always zero.
        obtain.writeInt(0);
        obtain.writeInt(0);
        obtain.writeInt(field24);
        obtain.writeInt(field25);
        obtain.writeInt(field26);
        obtain.writeString(field27);
        obtain.writeInt(field28);
        // The four trailing longs, positions 29 to 32, are always -1.
        obtain.writeLong(-1L);
        obtain.writeLong(-1L);
        obtain.writeLong(-1L);
        obtain.writeLong(-1L);
        obtain.usePooledBuffer();
        StatsLog.write(obtain.build());
    }
    
    /**
     * Takes 36 arguments and writes 37 fields; position 13 is the only one filled with a constant.
     */
    public static void writeAtom703(long field1, int field2, int field3, int field4, int field5, int field6, boolean field7, boolean field8, int field9, boolean field10, boolean field11, boolean field12, String field14, int field15, int field16, int field17, int field18, int field19, int field20, int field21, int field22, int field23, int field24, int field25, int field26, int field27, int field28, int field29, int field30, int field31, int field32, int field33, int field34, int field35, long field36, int field37) {
        final StatsEvent.Builder obtain = StatsEvent.newBuilder();
        obtain.setAtomId(703);
        obtain.writeLong(field1);
        obtain.writeInt(field2);
        obtain.writeInt(field3);
        obtain.writeInt(field4);
        obtain.writeInt(field5);
        obtain.writeInt(field6);
        obtain.writeBoolean(field7);
        obtain.writeBoolean(field8);
        obtain.writeInt(field9);
        obtain.writeBoolean(field10);
        obtain.writeBoolean(field11);
        obtain.writeBoolean(field12);
        // Position 13 is always zero, which is why the parameter list jumps from field12 to
        // field14.
        obtain.writeInt(0);
        obtain.writeString(field14);
        obtain.writeInt(field15);
        obtain.writeInt(field16);
        obtain.writeInt(field17);
        obtain.writeInt(field18);
        obtain.writeInt(field19);
        obtain.writeInt(field20);
        obtain.writeInt(field21);
        obtain.writeInt(field22);
        obtain.writeInt(field23);
        obtain.writeInt(field24);
        obtain.writeInt(field25);
        obtain.writeInt(field26);
        obtain.writeInt(field27);
        obtain.writeInt(field28);
        obtain.writeInt(field29);
        obtain.writeInt(field30);
        obtain.writeInt(field31);
        obtain.writeInt(field32);
        obtain.writeInt(field33);
        obtain.writeInt(field34);
        obtain.writeInt(field35);
        obtain.writeLong(field36);
        obtain.writeInt(field37);
        // Annotates field37, the last field written.
        obtain.addBooleanAnnotation((byte)1, true);
        obtain.usePooledBuffer();
        StatsLog.write(obtain.build());
    }
}
