/*
 * Holds seven public mutable long counters and no behavior of its own.
 */
package unnamed;

public final class TimingStats {
    public long counterA;
    public long counterB;
    public long counterC;
    public long counterD;
    public long counterE;
    public long counterF;
    public long counterG;
}
