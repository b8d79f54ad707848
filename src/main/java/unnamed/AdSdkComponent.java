/*
 * A final subclass of dramerex.sm that adds no behavior of its own; its one constructor hands all
 * sixteen dependencies to the superclass unchanged and in the same order.
 */
package unnamed;

public final class AdSdkComponent extends dramerex.sm {
    /**
     * The long and int parameters are forwarded as plain values, not as objects.
     */
    public AdSdkComponent(CacheDirectory ephemeralCacheDir, dramerex.c70 appFileCache, dramerex.jk3 persistentCache, LaunchControllerFactory launchControllerFactory, dramerex.vy0 fetchTaskFactory, dramerex.oi appMetadata, dramerex.gd3 clock, BackgroundExecutor backgroundExecutor, dramerex.dr2 metadataBackendRegistry, long appContext, int eventIDGenerator, dramerex.a2 configResolver, dramerex.gv gson, dramerex.px2 sdkEvents, String appBuildVersion, dramerex.sb2 featuresResolver) {
        super(ephemeralCacheDir, appFileCache, persistentCache, launchControllerFactory, fetchTaskFactory, appMetadata, clock, backgroundExecutor, metadataBackendRegistry, appContext, eventIDGenerator, configResolver, gson, sdkEvents, appBuildVersion, featuresResolver);
    }
}
