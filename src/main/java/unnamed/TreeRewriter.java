package unnamed;

import java.util.HashMap;

public final class TreeRewriter extends TreeVisitor {
    public final Analytics owner;
    public final HashMap replacements;
    public final MultiTypeCallback resultHolder;

    /**
     * Creates a rewriter with the used environment.
     */
    public TreeRewriter(
            Analytics owner,
            HashMap replacements,
            MultiTypeCallback resultHolder) {
        this.owner = owner;
        this.replacements = replacements;
        this.resultHolder = resultHolder;
    }

    /**
     * Replaces the visited node in the result when the transformation changes it.
     *
     * @param context node being visited
     */
    @Override
    public final void visitNode(NodeContext context, Child node) {
        Child transformed = CommonUtils.transform(
                node,
                owner.lookup(context),
                replacements);
        // Reference comparison: an unchanged node, returned as the same instance, leaves the
        // result alone.
        if (transformed != node) {
            Path2 path = new Path2(context.element);
            MultiTypeCallback holder = resultHolder;
            // Each change stores a new tree in the holder, so later visits build on earlier
            // replacements. target must already hold a Child.
            holder.target =
                    ((Child) holder.target)
                            .replaceAt(path, transformed);
        }
    }


}
