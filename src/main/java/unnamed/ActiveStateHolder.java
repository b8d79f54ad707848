/*
 * Wraps a LiveData observer for the given owner and always reports it as active, whatever the
 * owner's state.
 */
package unnamed;

public final class ActiveStateHolder extends LiveDataObserverWrapper {

    public ActiveStateHolder(androidx.lifecycle.b owner,
                      androidx.lifecycle.Observer observer) {
        super(owner, observer);
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
