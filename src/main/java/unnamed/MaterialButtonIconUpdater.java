/*
 * Runnable that sets a stored drawable as a MaterialButton's icon each time it runs.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonIconUpdater implements Runnable {
    public final MaterialButton button;
    public final Drawable newIcon;
    public final int type;

    public MaterialButtonIconUpdater(MaterialButton materialButton, Drawable drawable, int i) {
        this.type = i;
        this.button = materialButton;
        this.newIcon = drawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches make the same setIcon call, so the type value does not change the result.
        switch (this.type) {
            case 0: {
                int[] stateSet = MaterialButton.N;
                this.button.setIcon(this.newIcon);
                return;
            }
            default: {
                int[] stateSet = MaterialButton.N;
                this.button.setIcon(this.newIcon);
                return;
            }
        }
    }
}
