/*
 * Holds a message template together with its argument array, stored without copying.
 */
package unnamed;

public final class FormattedMessage {
    public final Object[] args;
    public final MessageTemplate format;

    public FormattedMessage(MessageTemplate format, Object... args) {
        this.format = format;
        this.args = args;
    }
}
