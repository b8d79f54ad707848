/*
 * Contract for creating ad instances and loading ads through a callback, with an optional no-op
 * event hook.
 */
package unnamed;

public interface AdLoaderListener {
    AdInstance createAd(dramerex.px2 source, dramerex.a2 options, Object data);

    void loadAd(dramerex.px2 source, dramerex.a2 options, AdRequest adRequest, dramerex.z83 callback);

    default void onEvent(AdEvent adEvent) {
    }
}
