/*
 * Request with the default network configuration and no body; the constructor argument is ignored.
 */
package unnamed;

public final class EmptyRequest extends BaseRequest {
    static {
        Bootstrap.init();
    }

    public EmptyRequest(RangeRules params) {
        super(NetworkConfig.DEFAULT_CONFIG);
    }

    @Override
    public final byte[] buildBody() {
        return null;
    }
}
