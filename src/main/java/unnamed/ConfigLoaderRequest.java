/*
 * Immutable request with seven fields, each serialized under the name given by its @JsonKey.
 * equals compares all seven fields, hashCode folds them with a multiplier of 31, and toString
 * labels them for logs.
 */
package unnamed;

public final class ConfigLoaderRequest {
    @JsonKey("app_id")
    public final String appId;
    @JsonKey("ad_unit_id")
    public final String adUnitId;
    @JsonKey("is_init")
    public final boolean isInit;
    @JsonKey("pn")
    public final String packageName;
    @JsonKey("version")
    public final Integer versionCode;
    @JsonKey("js")
    public final String javascript;
    @JsonKey("experiment_ids")
    public final String experimentIds;

    public ConfigLoaderRequest(String appId, String adUnitId, boolean isInit, String packageName, Integer versionCode, String javascript, String experimentIds) {
        // getClass() serves as a null check: appId, javascript and experimentIds must be non-null,
        // which lets hashCode call hashCode on appId and experimentIds directly; the other three
        // may be null.
        appId.getClass();
        javascript.getClass();
        experimentIds.getClass();
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.isInit = isInit;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.javascript = javascript;
        this.experimentIds = experimentIds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigLoaderRequest)) {
            return false;
        }
        ConfigLoaderRequest configLoaderRequest = (ConfigLoaderRequest) obj;
        // The boolean is compared directly; every other field goes through ArrayUtils.areEqual,
        // including the nullable adUnitId, packageName and versionCode.
        return ArrayUtils.areEqual(this.appId, configLoaderRequest.appId) && ArrayUtils.areEqual(this.adUnitId, configLoaderRequest.adUnitId) && this.isInit == configLoaderRequest.isInit && ArrayUtils.areEqual(this.packageName, configLoaderRequest.packageName) && ArrayUtils.areEqual(this.versionCode, configLoaderRequest.versionCode) && ArrayUtils.areEqual(this.javascript, configLoaderRequest.javascript) && ArrayUtils.areEqual(this.experimentIds, configLoaderRequest.experimentIds);
    }

    @Override
    public final int hashCode() {
        // Each step adds a field's hash and then multiplies by 31; the nullable adUnitId and
        // versionCode add 0 when null, and the last field, experimentIds, is added without a final
        // multiply.
        int hashCode = this.appId.hashCode() * 31;
        String adUnitId = this.adUnitId;
        int withAdUnit = (hashCode + (adUnitId == null ? 0 : adUnitId.hashCode())) * 31;
        int initFlag = this.isInit ? 1 : 0;
        // The conditional always yields initFlag itself, so a true isInit adds 1 and a false one
        // adds 0 before the multiply.
        int withInit = (withAdUnit + (initFlag != 0 ? 1 : initFlag)) * 31;
        int withPackage = AppUtils.hashWithSeed(this.packageName, withInit);
        Integer versionCode = this.versionCode;
        int withVersion = (withPackage + (versionCode != null ? versionCode.hashCode() : 0)) * 31;
        int withJavascript = AppUtils.hashWithSeed(this.javascript, withVersion);
        return this.experimentIds.hashCode() + withJavascript;
    }

    @Override
    public final String toString() {
        String appId = this.appId;
        String adUnitId = this.adUnitId;
        boolean isInit = this.isInit;
        String packageName = this.packageName;
        Integer versionCode = this.versionCode;
        String javascript = this.javascript;
        String experimentIds = this.experimentIds;
        // The log labels differ from the field names: isInit prints as isCalledFromInit and
        // javascript as afmaVersion.
        StringBuilder builder = StringUtils.builderOf("ConfigLoaderRequest(appId=", appId, "", adUnitId, ", isCalledFromInit=");
        builder.append(isInit);
        builder.append(", packageName=");
        builder.append(packageName);
        builder.append(", versionCode=");
        builder.append(versionCode);
        builder.append(", afmaVersion=");
        builder.append(javascript);
        builder.append(", experimentIds=");
        return StringUtils.appendAndClose(experimentIds, ")", builder);
    }
}
