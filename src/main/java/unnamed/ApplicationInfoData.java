/*
 * Value object pairing an app id with Android app details. It renders them with the device model,
 * OS release and a fixed production log environment. Equality compares the app id and the app
 * info, while hashCode and toString also fold in the current build's model and release.
 */
package unnamed;

import android.os.Build;

public final class ApplicationInfoData
{
    public final String appId;
    public final AndroidAppInfo androidAppInfo;

    public ApplicationInfoData(String appId, AndroidAppInfo androidAppInfo)
    {
        this.appId = appId;
        this.androidAppInfo = androidAppInfo;
    }

    @Override
    public final boolean equals(Object other)
    {
        // A same-reference comparison returns true without looking at any field.
        if (this != other)
        {
            if (other instanceof ApplicationInfoData)
            {
                ApplicationInfoData data = (ApplicationInfoData) other;

                return ArrayUtils.equal(this.appId, data.appId) && ArrayUtils.equal(Build.MODEL, Build.MODEL)
                        && ArrayUtils.equal(Build.VERSION.RELEASE, Build.VERSION.RELEASE)
                        && this.androidAppInfo.equals(data.androidAppInfo);
            }

            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public final int hashCode()
    {
        int i = this.appId.hashCode() * 31;
        // Build.MODEL and Build.VERSION.RELEASE are the same for every instance in a process, so
        // they shift all hashes alike and never separate two instances.
        int i1 = StringUtils.combineHash(((Build.MODEL.hashCode() + i) * 31 + 48517565) * 31, 31, Build.VERSION.RELEASE);
        int i2 = (LogEnvironment.LOG_ENVIRONMENT_PROD.hashCode() + i1) * 31;

        return this.androidAppInfo.hashCode() + i2;
    }

    @Override
    public final String toString()
    {
        return "ApplicationInfo(appId=" + this.appId + ", deviceModel=" + Build.MODEL + ", sessionSdkVersion=3.0.6, osVersion=" + Build.VERSION.RELEASE + ", logEnvironment=" + LogEnvironment.LOG_ENVIRONMENT_PROD + ", androidAppInfo=" + this.androidAppInfo + ")";
    }
}
