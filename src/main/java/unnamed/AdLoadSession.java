/*
 * Contract for an ad load session: it processes input into an outcome, loads through a
 * continuation and holds response info.
 */
package unnamed;

public interface AdLoadSession {
    dramerex.gd3 getAdInfo();

    AdOutcome process(AdInput input);

    Object load(AdContinuation continuation);

    void setResponseInfo(AdResponseInfo responseInfo);

    dramerex.a2 getAdComponent();

    void destroy();

    JsonData getJsonData();

    AdResponseInfo getResponseInfo();
}
