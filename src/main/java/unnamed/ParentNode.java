/*
 * A ChildNode that also exposes its own children as a ChildNode array.
 */
package unnamed;

public interface ParentNode extends ChildNode {
	public ChildNode[] getChildren();
}
