/*
 * Maps a Node at an Index to a Node and is told whether the input was a default.
 */
package unnamed;

public interface ResponseTransformer {
	public Node transform(Index index, Node node, boolean wasDefault);
}
