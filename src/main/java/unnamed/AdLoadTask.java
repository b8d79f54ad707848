/*
 * Wraps one load request as a Callable so it can be submitted to an executor. The constructor
 * captures the loader and four arguments, and call() forwards those arguments to the loader's e
 * method for mode 0 or its f method for any other mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import dramerex.bg1;
import dramerex.m03;
import dramerex.rj3;

import java.util.concurrent.Callable;

public final class AdLoadTask implements Callable {
    public final int mode;
    public final m03 loader;
    public final Context context;
    public final String adUnitId;
    public final View view;
    public final Activity activity;

    public AdLoadTask(m03 adLoader, Context context, String adUnitId, View view, Activity activity, int mode) {
        this.mode = mode;
        this.loader = adLoader;
        this.context = context;
        this.adUnitId = adUnitId;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final Object call() throws bg1, rj3 {
        int mode = this.mode;
        Activity activity = this.activity;
        View view = this.view;
        String adUnitId = this.adUnitId;
        Context context = this.context;
        m03 loader = this.loader;
        switch (mode) {
            case 0: {
                return loader.e(context, adUnitId, view, activity);
            }
            default: {
                return loader.f(context, adUnitId, view, activity);
            }
        }
    }
}
