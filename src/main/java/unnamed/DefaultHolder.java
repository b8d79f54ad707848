/*
 * Builds BaseOptions from OptionsConfigs.DEFAULT by default, or from a supplied config.
 */
package unnamed;

public final class DefaultHolder extends BaseOptions {

    public DefaultHolder() {
        super(OptionsConfigs.DEFAULT);
    }

    public DefaultHolder(OptionsConfig holderArgs) {
        super(holderArgs);
    }
}
