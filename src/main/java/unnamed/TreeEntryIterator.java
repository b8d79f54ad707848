/*
 * Walks a binary tree in order, or in reverse order, with an explicit stack instead of recursion,
 * yielding each node's key and value as a map entry. The constructor pushes the path to the first
 * node. Each call to next pops one node and pushes the path to its successor.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.Iterator;

public final class TreeEntryIterator implements Iterator
{
    public final ArrayDeque stack;
    public final boolean reverse;
    
    public TreeEntryIterator(TreeNode node, final Comparator comparator, final boolean reverse) {
        this.stack = new ArrayDeque();
        this.reverse = reverse;
        // Pushes the leftmost spine (the rightmost when reverse), so the top of the stack is the
        // first node to yield. An empty tree leaves the stack empty, and hasNext returns false.
        while (!node.isEmpty()) {
            this.stack.push((ValueNode)node);
            if (reverse) {
                node = node.getRight();
            }
            else {
                node = node.getLeft();
            }
        }
    }
    
    @Override
    public final boolean hasNext() {
        return this.stack.size() > 0;
    }
    
    @Override
    public final Object next() {
        try {
            final ValueNode valueNode = (ValueNode)this.stack.pop();
            final AbstractMap.SimpleEntry simpleEntry = new AbstractMap.SimpleEntry(valueNode.key, valueNode.value);
            TreeNode node;
            // The successor of a popped node is the extreme node of its opposite subtree; for a
            // forward walk, that is the leftmost node of its right subtree. E.g. popping 2, whose
            // right child 4 has left child 3, pushes 4 then 3, so 3 comes next.
            if (this.reverse) {
                node = valueNode.left;
                while (!node.isEmpty()) {
                    this.stack.push((ValueNode)node);
                    node = node.getRight();
                }
            }
            else {
                node = valueNode.right;
                while (!node.isEmpty()) {
                    this.stack.push((ValueNode)node);
                    node = node.getLeft();
                }
            }
            return simpleEntry;
        }
        catch (EmptyStackException ex) {
            Preconditions.throwNoSuchElement();
            return null;
        }
    }
    
    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove called on immutable collection");
    }
}
