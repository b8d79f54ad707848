/*
 * Holder for one int that defaults to -256 when built with no argument.
 */
package unnamed;

public final class ValueHolder extends BaseHolder {
    public final int value;

    public ValueHolder() {
        this(-256);
    }

    public ValueHolder(int value) {
        this.value = value;
    }
}
