/*
 * Single-method callback that receives a ConsentFormError when an update fails.
 */
package unnamed;

public interface ConsentInfoUpdateListener
{
    void onConsentInfoUpdateFailure(final ConsentFormError p0);
}
