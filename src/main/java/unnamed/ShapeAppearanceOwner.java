/*
 * Implemented by objects that accept a DimensionResolver as their shape appearance model.
 */
package unnamed;

public interface ShapeAppearanceOwner {
    void setShapeAppearanceModel(DimensionResolver shapeAppearanceModel);
}
