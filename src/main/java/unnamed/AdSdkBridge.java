/*
 * Final subclass handing its AdSdkConfig unchanged to the dramerex.c41 constructor.
 */
package unnamed;

public final class AdSdkBridge extends dramerex.c41 {
  public AdSdkBridge(AdSdkConfig config) {
    super(config);
  }
}
