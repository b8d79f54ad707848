package unnamed;

import android.view.View;

/**
 * Abstract base that only passes the item view on to ViewHolderBase.
 */
public abstract class BaseViewHolder extends ViewHolderBase {

    public BaseViewHolder(View view) {
        super(view);
    }
}
