/*
 * Interface that adds no members to ListSink; implementers only provide ListSink's contract.
 */
package unnamed;

public interface MessageOptions extends ListSink {}
