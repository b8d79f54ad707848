package unnamed;

import java.util.ArrayList;

/** Receives the bank connections read from the bank-sync backend (/connection/list): the list and true, or null and false. */
public interface ConnectionResultCallback {
    void onResult(ArrayList connections, boolean success);
}
