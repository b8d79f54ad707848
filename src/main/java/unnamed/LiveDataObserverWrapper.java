/*
 * Tracks one observer's active state against a LiveData and keeps that LiveData's active-observer
 * count in step. setActive changes the count only on a real transition and fires onActive or
 * onInactive when the count crosses zero. Once the wrapper is active, it asks the LiveData to
 * dispatch its value to it. Subclasses decide activity through isActive.
 */
package unnamed;

public abstract class LiveDataObserverWrapper {
	public boolean active;
	public final androidx.lifecycle.LiveData activeCounter;
	public int lastVersion;
	public final androidx.lifecycle.Observer owner;

	public LiveDataObserverWrapper(androidx.lifecycle.LiveData activeCounter, androidx.lifecycle.Observer owner) {
		this.activeCounter = activeCounter;
		lastVersion = -1;
		this.owner = owner;
	}

	public final void setActive(boolean z) {
		if (z != this.active) {
			this.active = z;
			int delta = z ? 1 : -1;
			androidx.lifecycle.LiveData liveData = this.activeCounter;
			int previousCount = liveData.mActiveCount;
			liveData.mActiveCount = delta + previousCount;
			if (!liveData.mChangingActiveState) {
				liveData.mChangingActiveState = true;
				try {
					while (true) {
						int currentCount = liveData.mActiveCount;
						// The count is read again until it stops changing, because the callbacks
						// may switch other observers. Example: 0 to 1 calls onActive, and if that
						// brings the count back to 0, the next pass calls onInactive.
						if (previousCount == currentCount) {
							break;
						}
						boolean becameInactive = previousCount > 0 && currentCount == 0;
						if (previousCount == 0 && currentCount > 0) {
							liveData.onActive();
						} else if (becameInactive) {
							liveData.onInactive();
						}
						previousCount = currentCount;
					}
				} finally {
					liveData.mChangingActiveState = false;
				}
			}
			if (this.active) {
				liveData.dispatchingValue(this);
			}
		}
	}

	public abstract boolean isActive();

	public boolean handleEvent(LifecycleHolder holder) {
		return false;
	}

	public void onActive() {
	}
}
