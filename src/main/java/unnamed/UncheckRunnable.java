/*
 * Unchecks the given CheckBox when run; every kind value, 0, 1 or any other, leads to the same
 * call.
 */
package unnamed;

import android.widget.CheckBox;

public final class UncheckRunnable implements Runnable {
	public final int kind;
	public final CheckBox box;
	public UncheckRunnable(CheckBox target, int kind) {
		this.kind = kind;
		box = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: box.setChecked(false); break;
			case 1: box.setChecked(false); break;
			default: box.setChecked(false); break;
		}
	}
}
