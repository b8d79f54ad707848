/*
 * Static one-call wrappers over Android APIs. They cover the music stream's minimum volume, the
 * required network on a JobInfo.Builder (set by two identical methods) and a DisplayCutout's
 * bottom safe inset.
 */
package unnamed;

import android.app.job.JobInfo;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.DisplayCutout;

public abstract class SystemApiHelper {
	
	public static int getMinStreamVolume(AudioManager m)
	{
		return m.getStreamMinVolume(AudioManager.STREAM_MUSIC);
	}
	
	public static void setNetworkRequirement(JobInfo.Builder builder, NetworkRequest r)
	{
		builder.setRequiredNetwork(r);
	}
	
	public static void setRequiredNetworkCompat(JobInfo.Builder builder, NetworkRequest r)
	{
		builder.setRequiredNetwork(r);
	}
	
	public static void readSafeInsetBottom(DisplayCutout dc)
	{
		dc.getSafeInsetBottom();
	}
	
}
