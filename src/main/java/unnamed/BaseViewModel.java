/*
 * Subclass of androidx.lifecycle.b whose two constructors only forward to the matching superclass
 * constructors.
 */
package unnamed;

public class BaseViewModel extends androidx.lifecycle.b {

    public BaseViewModel() {

        super();
    }

    public BaseViewModel(int i) {
        super(i);
    }

}
