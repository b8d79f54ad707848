/*
 * Holds an ad's view, tracker and media, render and format adapters in public fields that the
 * constructor leaves null; only the config goes to AdTarget.
 */
package dramerex;

import android.view.View;

import unnamed.AdConfig;
import unnamed.AdViewContract;
import unnamed.FormatAdapter;
import unnamed.MediaAdapter;
import unnamed.RenderAdapter;
import unnamed.ViewTracker;

public final class AdViewHolder extends AdTarget implements AdViewContract {
    public View view;
    public ViewTracker tracker;
    public MediaAdapter mediaAdapter;
    public RenderAdapter renderAdapter;
    public FormatAdapter formatAdapter;

    public AdViewHolder(AdConfig config) {
        // Rejects a null config before the superclass constructor runs.
        config.getClass();
        super(config);
    }
}
