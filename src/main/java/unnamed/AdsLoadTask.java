/*
 * Runs one of two calls on the given provider when executed, and mode picks which: mode 0 returns
 * adProvider.e(), and every other mode returns adProvider.d().
 */
package unnamed;

import java.util.concurrent.Callable;

public final class AdsLoadTask implements Callable {
    public final int mode;
    public final dramerex.c73 adProvider;
    public AdsLoadTask(dramerex.c73 adProvider, int mode) {
        this.mode = mode;
        this.adProvider = adProvider;
    }
    @Override
    public final Object call() {
        int mode = this.mode;
        dramerex.c73 adProvider = this.adProvider;
        switch (mode) {
            case 0:
                return adProvider.e();
            default:
                return adProvider.d();
        }
    }
}
