/*
 * Factory whose create builds a BaseFactory from an owner, an int source and an ImageConfig.
 */
package unnamed;

public interface ComponentFactory2 extends BaseFactory {

  BaseFactory create(OwnerRef owner, int source, ImageConfig config);

}
