/*
 * Registry of every constructed instance. Each constructor call appends itself to INSTANCES, so
 * after class initialization the array holds 0, 75, 201, 202 and -1 in that order.
 */
package unnamed;

public final class CodedValue {
    public static CodedValue[] INSTANCES = new CodedValue[0];
    public static final CodedValue ZERO = new CodedValue(0);
    public final int value;

    // Further instances only register themselves in INSTANCES.
    static {
        new CodedValue(75);
        new CodedValue(201);
        new CodedValue(202);
        new CodedValue(-1);
    }

    public CodedValue(int value2) {
        this.value = value2;
        CodedValue[] oldInstances = INSTANCES;
        // Each instance copies the whole array into one a slot longer.
        INSTANCES = new CodedValue[(oldInstances.length + 1)];
        System.arraycopy(oldInstances, 0, INSTANCES, 0, oldInstances.length);
        INSTANCES[oldInstances.length] = this;
    }
}
