/*
 * When executed, launches the stored `Intent` through the `ResultLauncher` with request code 2; a
 * null intent makes `execute` do nothing.
 */
package unnamed;

import android.content.Intent;

public final class StartActivityAction extends Action {
    public final Intent intent;
    public final ResultLauncher launcher;

    public StartActivityAction(Intent intent, ResultLauncher launcher) {
        this.intent = intent;
        this.launcher = launcher;
    }

    @Override
    public final void execute() {
        Intent intent = this.intent;
        if(intent != null)
            launcher.startActivityForResult(intent, 2);
    }
}
