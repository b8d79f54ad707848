/*
 * Chooses platform helpers by Android SDK level. The constructor keeps Api34Helper.VERSION on SDK
 * 34 and up and LegacyApiHelper.VERSION below that. createPlatformInstance then picks a factory in
 * three tiers and passes it the stored version.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class PlatformProviderImpl implements PlatformProvider {
    public final SdkApiVersion platformHelper;

    public PlatformProviderImpl() {
        SdkApiVersion sdkApiVersion;
        if (Build.VERSION.SDK_INT >= 34) {
            sdkApiVersion = Api34Helper.VERSION;
        } else {
            sdkApiVersion = LegacyApiHelper.VERSION;
        }
        this.platformHelper = sdkApiVersion;
        CollectionsUtil.setOf(new Integer[0]);
    }

    public final PlatformInstance createPlatformInstance(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // For example, on SDK 31 the Api30Helper factory is used, but the helper passed to it is
        // still LegacyApiHelper.VERSION, since the constructor checks only for 34.
        return (sdkInt >= 34 ? Api34Helper.INSTANCE : sdkInt >= 30 ? Api30Helper.INSTANCE : LegacyApiHelper.INSTANCE)
                .create(context, this.platformHelper);
    }
}
