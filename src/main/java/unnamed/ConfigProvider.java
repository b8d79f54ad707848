/*
 * Extends SdkComponent with getters for a tf0 config and provider settings.
 */
package unnamed;

public interface ConfigProvider extends SdkComponent {
    dramerex.tf0 getConfig();

    ProviderSettings getSettings();
}
