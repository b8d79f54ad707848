/*
 * Contract for producing DataNode results: applying a change against a Child, building a result
 * from paths and a ResponseTransformer, and merging two results under a NodeDescriptor.
 */
package unnamed;

public interface TransactionTransformer {
  DataNode applyChange(DataNode dataNode, Child node);

  Index getIndex();

  NodeDescriptor createDescriptor();

  boolean isEnabled();

  DataNode buildResult(
      DataNode dataNode, Path3 path3, Child node, Path2 path2, ResponseTransformer transformer,
      NodeDescriptor descriptor);

  DataNode mergeResults(DataNode left, DataNode right, NodeDescriptor descriptor);
}
