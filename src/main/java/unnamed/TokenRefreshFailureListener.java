/*
 * Responds to a failed token refresh, handling only network failures. It backs off the refresher's
 * delay, stores the next refresh time, logs it and reposts the refresher's runnable on its
 * handler.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.FirebaseNetworkException;

public final class TokenRefreshFailureListener implements OnFailureListener
{
    public final RefreshRequest tokenRefresher;

    public TokenRefreshFailureListener(RefreshRequest tokenRefresher)
    {
        this.tokenRefresher = tokenRefresher;
    }

    @Override
    public final void onFailure(Exception e)
    {
        // Any other exception type falls through with no retry scheduled.
        if (e instanceof FirebaseNetworkException)
        {
            final LogWriter logger = TokenRefresher.logger;
            logger.log("Failure to refresh token; scheduling refresh after failure");
            final TokenRefresher refresher = (TokenRefresher) tokenRefresher.target;
            // Truncated to int for the match; e.g. 240 becomes 480, 960 stays 960, and 45 resets
            // to 30.
            final int seconds = (int) refresher.delaySeconds;
            //Doubles the delay from 30 up to 960 seconds, keeps 960 and restarts at 30 for any other value
            if (seconds == 30 || seconds == 60 || seconds == 120 || seconds == 240 || seconds == 480)
            {
                refresher.delaySeconds = (2 * refresher.delaySeconds);
            }
            else
            {
                if (seconds == 960)
                {
                    refresher.delaySeconds = (960);
                }
                else
                {
                    refresher.delaySeconds = 30;
                }
            }
            refresher.nextRefreshMillis = (System.currentTimeMillis() + (refresher.delaySeconds * 1000));
            logger.log(StringUtils.prefixed(refresher.nextRefreshMillis, "Scheduling refresh for "));
            // The same delay in milliseconds, e.g. 480000 for 480 s, posts the runnable, so the
            // stored next time matches when it runs.
            refresher.handler.postDelayed(refresher.refreshRunnable, refresher.delaySeconds * 1000);
        }
    }
}
